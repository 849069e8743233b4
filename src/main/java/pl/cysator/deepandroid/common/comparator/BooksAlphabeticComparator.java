/*
 * Orders books by title with String.compareTo, so the order is case-sensitive and a null title
 * throws.
 */
package pl.cysator.deepandroid.common.comparator;

import java.util.Comparator;

import pl.cysator.deepandroid.common.model.Book;

public class BooksAlphabeticComparator implements Comparator<Book> {

    @Override
    public int compare(Book book1, Book book2) {
        return book1.getTitle().compareTo(book2.getTitle());
    }
}
