/*
 * Gson target for a series, which carries its id, name and books; the purchases-restore call
 * returns a list of these.
 */
package pl.cysator.deepandroid.network.retrofit.model;

import java.util.List;

public class SeriesAPI {

    private long id;

    private String name;

    private List<BookAPI> books;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<BookAPI> getBooks() {
        return books;
    }
}
