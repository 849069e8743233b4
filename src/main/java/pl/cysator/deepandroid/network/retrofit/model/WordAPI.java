/*
 * Gson target carrying only a word's id from the API.
 */
package pl.cysator.deepandroid.network.retrofit.model;

public class WordAPI {

    private long id;

    public long getId() {
        return id;
    }
}
