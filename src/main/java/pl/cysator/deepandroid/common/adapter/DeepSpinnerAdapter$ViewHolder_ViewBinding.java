/*
 * Connects a DeepSpinnerAdapter view holder to its views for ButterKnife. The constructor finds
 * R.id.language_tv in the given view and stores it on the holder, and unbind sets it back to null.
 */
package pl.cysator.deepandroid.common.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.cysator.deepandroid.R;

public class DeepSpinnerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeepSpinnerAdapter.ViewHolder target;

  @UiThread
  public DeepSpinnerAdapter$ViewHolder_ViewBinding(DeepSpinnerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.languageTv = Utils.findRequiredViewAsType(source, R.id.language_tv,
        "field 'languageTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeepSpinnerAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.languageTv = null;
  }
}
