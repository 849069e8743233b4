/*
 * Orders books by ascending server id using relational checks, so no subtraction can overflow.
 */
package pl.cysator.deepandroid.common.comparator;

import java.util.Comparator;

import pl.cysator.deepandroid.common.model.Book;

public class BooksIdComparator implements Comparator<Book> {

    @Override
    public int compare(Book book1, Book book2) {
        return book1.getServerId() < book2.getServerId() ? -1 : book1.getServerId() > book2.getServerId() ? 1 : 0;
    }
}
