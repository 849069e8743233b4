/*
 * ButterKnife binder for the book screen. The constructor looks up each @BindView field of the
 * activity in the given root view, and findRequiredViewAsType throws when a view is missing or has
 * the wrong type. It also attaches click listeners that call the activity's @OnClick methods.
 * unbind reverses this exactly once.
 */
package pl.cysator.deepandroid.book_details;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.cysator.deepandroid.R;

/**
 * Binder that fills BookDetailsActivity's views and wires its three buttons.
 */
public class BookDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks bindings that are already released.
   */
  private BookDetailsActivity target;

  @UiThread
  public BookDetailsActivity_ViewBinding(final BookDetailsActivity target, View source) {
    this.target = target;

    // The quoted text only names the field in the error raised for a missing view.
    target.languageSpinner = Utils.findRequiredViewAsType(source, R.id.language_spinner, "field 'languageSpinner'", Spinner.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.levelTv = Utils.findRequiredViewAsType(source, R.id.level_tv, "field 'levelTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
    target.buyBtn = Utils.findRequiredViewAsType(source, R.id.buy_btn, "field 'buyBtn'", Button.class);
    target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadBtn'", Button.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", Button.class);
    // DebouncingOnClickListener drops a click that follows another in the same frame, so a double
    // tap starts one purchase, not two.
    target.buyBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyClicked();
      }
    });
    target.downloadBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClicked();
      }
    });
    target.deleteBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDetailsActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are cleared while the button fields still point at the views; nulling the fields
    // first would leave the listeners unreachable.
    target.buyBtn.setOnClickListener(null);
    target.downloadBtn.setOnClickListener(null);
    target.deleteBtn.setOnClickListener(null);
    target.languageSpinner = null;
    target.titleTv = null;
    target.levelTv = null;
    target.statusTv = null;
    target.buyBtn = null;
    target.downloadBtn = null;
    target.deleteBtn = null;
  }
}
