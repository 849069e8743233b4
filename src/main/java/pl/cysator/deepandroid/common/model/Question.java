/*
 * Question model that carries only a server id. Static converters move it between the API model,
 * the stored QuestionDB model and this class. Each converter builds a new list of new objects in
 * input order and copies just the id.
 */
package pl.cysator.deepandroid.common.model;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import pl.cysator.deepandroid.database.model.QuestionDB;
import pl.cysator.deepandroid.network.retrofit.model.QuestionAPI;

public class Question {

    private long serverId;

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    /**
     * An empty input gives an empty list; a null list throws NullPointerException in the loop.
     */
    public static List<Question> fromAPIQuestions(List<QuestionAPI> apis) {
        List<Question> list = new ArrayList<>();
        for (QuestionAPI api : apis) {
            Question item = new Question();
            item.setServerId(api.getId());
            list.add(item);
        }
        return list;
    }

    public static List<Question> fromDBQuestions(List<QuestionDB> dbs) {
        List<Question> list = new ArrayList<>();
        for (QuestionDB db : dbs) {
            Question item = new Question();
            item.setServerId(db.getServerId());
            list.add(item);
        }
        return list;
    }

    /**
     * The returned RealmList is created unmanaged, and its items are new objects not yet saved.
     */
    public static RealmList<QuestionDB> toDBQuestions(List<Question> items) {
        RealmList<QuestionDB> dbs = new RealmList<>();
        for (Question item : items) {
            QuestionDB db = new QuestionDB();
            db.setServerId(item.getServerId());
            dbs.add(db);
        }
        return dbs;
    }
}
