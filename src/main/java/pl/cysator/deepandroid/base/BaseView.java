/*
 * Contract a presenter calls on its screen. The overloads let callers pass either literal text or
 * string resource ids.
 */
package pl.cysator.deepandroid.base;

import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;

import pl.cysator.deepandroid.general.DialogsManager;

/**
 * What every screen offers its presenter: dialogs, quick info and closing.
 */
public interface BaseView {
    void showLoadingDialog();

    void showLoadingDialog(String msg);

    void showLoadingDialog(@StringRes int msgRes);

    void hideLoadingDialog();

    /**
     * Callers pass null for onPositivePress when nothing should follow the button press.
     */
    void showDialogWithMessage(String title, String message, MaterialDialog.SingleButtonCallback onPositivePress);

    void showDialogWithMessage(@StringRes int title, String message, MaterialDialog.SingleButtonCallback onPositivePress);

    void showDialogWithMessage(@StringRes int title, @StringRes int message, MaterialDialog.SingleButtonCallback onPositivePress);

    /**
     * isCancelable decides whether the dialog may be dismissed without pressing its button.
     */
    void showDialogWithMessage(@StringRes int title, @StringRes int message, MaterialDialog.SingleButtonCallback onPositivePress, boolean isCancelable);

    /**
     * The id lets one handler tell confirmation dialogs apart.
     */
    void showDialogWithConfirmation(String title, String message, int id, DialogsManager.ConfirmationDialogListener handler);

    void close();

    void showQuickInfo(String message);
}
