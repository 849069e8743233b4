/*
 * Builds MaterialDialogs from the given context, shows them at once and records each in a list, so
 * dismissAllDialogs can close whatever is still open. At most one loading dialog is tracked:
 * showing another first hides the previous one.
 */
package pl.cysator.deepandroid.general;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import pl.cysator.deepandroid.R;

/**
 * Shows a screen's dialogs and remembers them, so that all can be dismissed at once.
 */
public class DialogsManager {

    private final Context context;
    /**
     * Only hideLoadingDialog and dismissAllDialogs remove entries. A dialog closed by its own
     * button therefore stays listed until dismissAllDialogs runs.
     */
    private final List<MaterialDialog> dialogs = new ArrayList<>();
    /**
     * The current loading dialog, or null; while it is set, it is also in dialogs.
     */
    private MaterialDialog loadingDialog;

    public DialogsManager(Context context) {
        this.context = context;
    }

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(String message) {
        // Hiding first keeps a second call from stacking two spinners and losing the reference to
        // the first one.
        hideLoadingDialog();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .progress(true, 0)
                .cancelable(false);
        if (message != null) {
            builder.content(message);
        }
        loadingDialog = show(builder);
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Also removed from the list, so a later dismissAllDialogs does not dismiss it a
            // second time.
            dialogs.remove(loadingDialog);
            loadingDialog = null;
        }
    }

    /**
     * The title may be null; the positive button calls onPositivePress.
     */
    public void showDialogWithMessage(String title, String message, MaterialDialog.SingleButtonCallback onPositivePress, boolean isCancelable) {
        show(new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(android.R.string.ok)
                .onPositive(onPositivePress)
                .cancelable(isCancelable));
    }

    public void showDialogWithConfirmation(String title, String message, int id, ConfirmationDialogListener handler) {
        show(new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive((dialog, which) -> handler.onConfirmed(id)));
    }

    public void dismissAllDialogs() {
        for (MaterialDialog dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
        // Reset because the loading dialog was dismissed along with the rest.
        loadingDialog = null;
    }

    private MaterialDialog show(MaterialDialog.Builder builder) {
        MaterialDialog dialog = builder.show();
        dialogs.add(dialog);
        return dialog;
    }

    public interface ConfirmationDialogListener {
        void onConfirmed(int dialogId);
    }
}
