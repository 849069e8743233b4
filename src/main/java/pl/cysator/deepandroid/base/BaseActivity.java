/*
 * Gives each screen a common base that pairs the activity with a presenter of type P. onCreate
 * sets the layout from getLayout and runs init, which binds views and then creates the presenter
 * and a DialogsManager; only after that is the activity attached as the presenter's view, and
 * onDestroy detaches it. The BaseView dialog, loading and toast calls are forwarded to the
 * DialogsManager, and string-resource overloads are turned into text first. The base context gets
 * a font wrapper first and then a language wrapper before the activity uses it.
 */
package pl.cysator.deepandroid.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import pl.cysator.deepandroid.DeepApplication;
import pl.cysator.deepandroid.general.DialogsManager;
import pl.cysator.deepandroid.general.language.LanguageContextWrapper;

import pub.devrel.easypermissions.EasyPermissions;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity<T extends BaseView, P extends BasePresenter> extends AppCompatActivity implements BaseView {

    private DialogsManager dialogsManager;
    private P presenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before init, because ButterKnife.bind injects views out of the
        // content view that is set here.
        setContentView(getLayout());
        init();
        // The attach comes after init so that the presenter already exists; a subclass overriding
        // init has to call super, as @CallSuper signals, or presenter is still null at this point.
        presenter.attachView(this);
    }

    @CallSuper
    protected void init() {
        ButterKnife.bind(this);
        initModels();
    }

    private void initModels() {
        // createPresenter runs only while no presenter is set, so a repeated init keeps the same
        // presenter instance.
        if (presenter == null)
            presenter = createPresenter();

        dialogsManager = new DialogsManager(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The Calligraphy wrapper sits inside the language wrapper. Because attachBaseContext runs
        // before onCreate, DeepApplication.getInstance must already return the application here.
        super.attachBaseContext(LanguageContextWrapper.wrap(CalligraphyContextWrapper.wrap(base), DeepApplication.getInstance().getUserLanguage()));
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @LayoutRes
    protected abstract int getLayout();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each non-null fragment receives every result, whatever its request code, before the
        // activity handles it itself.
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null)
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sends its granted and denied callbacks to the object passed last, which
        // is this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void showLoadingDialog() {
        dialogsManager.showLoadingDialog();
    }

    @Override
    public void showLoadingDialog(String msg) {
        dialogsManager.showLoadingDialog(msg);
    }

    @Override
    public void showLoadingDialog(@StringRes int msgRes) {
        dialogsManager.showLoadingDialog(getString(msgRes));
    }

    @Override
    public void hideLoadingDialog() {
        dialogsManager.hideLoadingDialog();
    }

    private void showDialogWithMessage(String title, String message, MaterialDialog.SingleButtonCallback onPositivePress, boolean isCancelable) {
        dialogsManager.showDialogWithMessage(title, message, onPositivePress, isCancelable);
    }

    @Override
    public void showDialogWithMessage(String title, String message, MaterialDialog.SingleButtonCallback onPositivePress) {
        // Dialogs opened without an explicit flag can be cancelled.
        showDialogWithMessage(title, message, onPositivePress, true);
    }

    @Override
    public void showDialogWithMessage(@StringRes int title, String message, MaterialDialog.SingleButtonCallback onPositivePress) {
        // A title resource id of 0 or less means no title. For example, title 0 passes null and
        // the dialog shows only the message.
        showDialogWithMessage(title > 0 ? getResources().getString(title) : null, message, onPositivePress);
    }

    @Override
    public void showDialogWithMessage(@StringRes int title, @StringRes int message, MaterialDialog.SingleButtonCallback onPositivePress) {
        showDialogWithMessage(title > 0 ? getResources().getString(title) : null, getResources().getString(message), onPositivePress);
    }

    @Override
    public void showDialogWithMessage(@StringRes int title, @StringRes int message, MaterialDialog.SingleButtonCallback onPositivePress, boolean isCancelable) {
        showDialogWithMessage(title > 0 ? getResources().getString(title) : null, getResources().getString(message), onPositivePress, isCancelable);
    }

    @Override
    public void showDialogWithConfirmation(String title, String message, int id, DialogsManager.ConfirmationDialogListener handler) {
        dialogsManager.showDialogWithConfirmation(title, message, id, handler);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Open dialogs are dismissed on every pause, so none stays attached to an activity that is
        // leaving the foreground.
        dialogsManager.dismissAllDialogs();
    }

    @Override
    public void close() {
        // Closing the view ends the activity.
        finish();
    }

    @Override
    public void showQuickInfo(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
