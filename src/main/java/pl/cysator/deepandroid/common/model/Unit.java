/*
 * Model that holds only a server id, with plain accessors.
 */
package pl.cysator.deepandroid.common.model;

public class Unit {

    private long serverId;

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }
}
