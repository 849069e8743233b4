/*
 * Screen methods the book presenter needs beyond BaseView. recreate and both getString overloads
 * share the signatures of Activity methods, so an activity already has them.
 */
package pl.cysator.deepandroid.book_details;

import androidx.annotation.StringRes;

import pl.cysator.deepandroid.base.BaseView;
import pl.cysator.deepandroid.common.model.Book;

public interface BookDetailsView extends BaseView {
    void showBook(Book book);

    void showStatus(String status);

    void showActions(boolean canBuy, boolean canDownload, boolean canDelete);

    void recreate();

    String getString(@StringRes int resId);

    String getString(@StringRes int resId, Object... formatArgs);
}
