/*
 * Slide model that carries only a server id. Static converters move it between the API model, the
 * stored SlideDB model and this class. Each builds a fresh list of new objects in input order and
 * copies just the id.
 */
package pl.cysator.deepandroid.common.model;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import pl.cysator.deepandroid.database.model.SlideDB;
import pl.cysator.deepandroid.network.retrofit.model.SlideAPI;

public class Slide {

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
    public static List<Slide> fromAPISlides(List<SlideAPI> apis) {
        List<Slide> list = new ArrayList<>();
        for (SlideAPI api : apis) {
            Slide item = new Slide();
            item.setServerId(api.getId());
            list.add(item);
        }
        return list;
    }

    public static List<Slide> fromDBSlides(List<SlideDB> dbs) {
        List<Slide> list = new ArrayList<>();
        for (SlideDB db : dbs) {
            Slide item = new Slide();
            item.setServerId(db.getServerId());
            list.add(item);
        }
        return list;
    }

    /**
     * The returned RealmList is created unmanaged, and its items are new objects not yet saved.
     */
    public static RealmList<SlideDB> toDBSlides(List<Slide> items) {
        RealmList<SlideDB> dbs = new RealmList<>();
        for (Slide item : items) {
            SlideDB db = new SlideDB();
            db.setServerId(item.getServerId());
            dbs.add(db);
        }
        return dbs;
    }
}
