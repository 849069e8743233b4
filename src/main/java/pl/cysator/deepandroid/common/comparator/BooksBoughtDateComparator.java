/*
 * Orders books by purchase date, newest first, and places books without a date before all dated
 * ones. The method compares book2 to book1 to reverse the natural order, so a date one day later
 * sorts earlier.
 */
package pl.cysator.deepandroid.common.comparator;

import java.util.Comparator;

import pl.cysator.deepandroid.common.model.Book;

public class BooksBoughtDateComparator implements Comparator<Book> {

    @Override
    public int compare(Book book1, Book book2) {
        if (book1.getPurchase().getPurchaseDate() == null
                && book2.getPurchase().getPurchaseDate() == null) {
            return 0;
        } else if (book1.getPurchase().getPurchaseDate() == null) {
            return -1;
        } else if (book2.getPurchase().getPurchaseDate() == null) {
            return 1;
        }
        return book2.getPurchase().getPurchaseDate().compareTo(book1.getPurchase().getPurchaseDate());
    }
}
