/*
 * Callback that passes the id of a clicked book item.
 */
package pl.cysator.deepandroid.common.callback;

public interface BookItemClickListener {
    void onBookItemClick(long bookId);
}
