/*
 * Gson target carrying only a slide's id from the API.
 */
package pl.cysator.deepandroid.network.retrofit.model;

public class SlideAPI {

    private long id;

    public long getId() {
        return id;
    }
}
