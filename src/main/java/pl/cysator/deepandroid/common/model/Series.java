/*
 * Series model built from API data: a server id, a name and its books. fromAPISeries maps each API
 * series in order and converts its book list through Book.fromAPIBooks.
 */
package pl.cysator.deepandroid.common.model;

import java.util.ArrayList;
import java.util.List;

import pl.cysator.deepandroid.network.retrofit.model.SeriesAPI;

public class Series {

    private long serverId;

    private String name;

    private List<Book> books;

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    /**
     * A null input list throws NullPointerException; an empty one gives an empty list.
     */
    public static List<Series> fromAPISeries(List<SeriesAPI> seriesAPIs) {
        List<Series> seriesList = new ArrayList<>();
        for (SeriesAPI seriesAPI : seriesAPIs) {
            Series series = new Series();
            series.setServerId(seriesAPI.getId());
            series.setName(seriesAPI.getName());
            // Book conversion is delegated, so Book.fromAPIBooks decides what a missing book list
            // yields.
            series.setBooks(Book.fromAPIBooks(seriesAPI.getBooks()));
            seriesList.add(series);
        }
        return seriesList;
    }
}
