/*
 * Holds the server-side id of a word row as a plain mutable bean.
 */
package pl.cysator.deepandroid.database.model;

public class WordDB {

    private long serverId;

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }
}
