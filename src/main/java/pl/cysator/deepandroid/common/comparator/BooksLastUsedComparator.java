/*
 * Orders books by last usage date, most recent first, and places undated books after all dated
 * ones. Comparing book2 to book1 reverses the order into a descending sort.
 */
package pl.cysator.deepandroid.common.comparator;

import java.util.Comparator;

import pl.cysator.deepandroid.common.model.Book;

public class BooksLastUsedComparator implements Comparator<Book> {

    @Override
    public int compare(Book book1, Book book2) {
        if (book1.getLastUsageDate() == null
                && book2.getLastUsageDate() == null) {
            return 0;
        } else if (book1.getLastUsageDate() == null) {
            return 1;
        } else if (book2.getLastUsageDate() == null) {
            return -1;
        }
        return book2.getLastUsageDate().compareTo(book1.getLastUsageDate());
    }
}
