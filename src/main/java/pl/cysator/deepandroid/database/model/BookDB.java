/*
 * Stored form of a book: its catalogue data, reading progress and ownership. It is exposed only
 * through plain getters and setters, with no checks or conversion.
 */
package pl.cysator.deepandroid.database.model;

import java.util.Date;

public class BookDB {

    private long serverId;

    private String title;

    private String level;

    private String inAppId;

    private String coverUrl;

    /**
     * Both counts default to 0 until set.
     */
    private int unitsCount;

    private int modulesCount;

    /**
     * The Date fields are kept and returned by reference, so a caller changing a Date changes this
     * record too.
     */
    private Date lastUsageDate;

    private long lastCompletedUnit;

    private int completedUnitsCount;

    private Date updateAt;

    /**
     * Defaults to false and is set apart from purchase, so the two may disagree.
     */
    private boolean bought;

    /**
     * Null until set; held by reference, so later edits to the PurchaseDB show through this book.
     */
    private PurchaseDB purchase;

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getInAppId() {
        return inAppId;
    }

    public void setInAppId(String inAppId) {
        this.inAppId = inAppId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getUnitsCount() {
        return unitsCount;
    }

    public void setUnitsCount(int unitsCount) {
        this.unitsCount = unitsCount;
    }

    public int getModulesCount() {
        return modulesCount;
    }

    public void setModulesCount(int modulesCount) {
        this.modulesCount = modulesCount;
    }

    public Date getLastUsageDate() {
        return lastUsageDate;
    }

    public void setLastUsageDate(Date lastUsageDate) {
        this.lastUsageDate = lastUsageDate;
    }

    public long getLastCompletedUnit() {
        return lastCompletedUnit;
    }

    public void setLastCompletedUnit(long lastCompletedUnit) {
        this.lastCompletedUnit = lastCompletedUnit;
    }

    public int getCompletedUnitsCount() {
        return completedUnitsCount;
    }

    public void setCompletedUnitsCount(int completedUnitsCount) {
        this.completedUnitsCount = completedUnitsCount;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    /**
     * Uses the get prefix rather than is, so callers of this boolean call getBought.
     */
    public boolean getBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public PurchaseDB getPurchase() {
        return purchase;
    }

    public void setPurchase(PurchaseDB purchase) {
        this.purchase = purchase;
    }
}
