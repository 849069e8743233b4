/*
 * Word model that carries only a server id. Static converters move it between the API model, the
 * stored WordDB model and this class. Each builds a fresh list of new objects in input order and
 * copies only the id.
 */
package pl.cysator.deepandroid.common.model;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import pl.cysator.deepandroid.database.model.WordDB;
import pl.cysator.deepandroid.network.retrofit.model.WordAPI;

public class Word {

    private long serverId;

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    /**
     * An empty input gives an empty list; a null list throws NullPointerException.
     */
    public static List<Word> fromAPIWords(List<WordAPI> apis) {
        List<Word> list = new ArrayList<>();
        for (WordAPI api : apis) {
            Word item = new Word();
            item.setServerId(api.getId());
            list.add(item);
        }
        return list;
    }

    public static List<Word> fromDBWords(List<WordDB> dbs) {
        List<Word> list = new ArrayList<>();
        for (WordDB db : dbs) {
            Word item = new Word();
            item.setServerId(db.getServerId());
            list.add(item);
        }
        return list;
    }

    /**
     * The returned RealmList is created unmanaged, and its items are new objects not yet saved.
     */
    public static RealmList<WordDB> toDBWords(List<Word> items) {
        RealmList<WordDB> dbs = new RealmList<>();
        for (Word item : items) {
            WordDB db = new WordDB();
            db.setServerId(item.getServerId());
            dbs.add(db);
        }
        return dbs;
    }
}
