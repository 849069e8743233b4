/*
 * Gson target carrying only a question's id from the API.
 */
package pl.cysator.deepandroid.network.retrofit.model;

public class QuestionAPI {

    private long id;

    public long getId() {
        return id;
    }
}
