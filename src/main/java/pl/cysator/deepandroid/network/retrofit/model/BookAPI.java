/*
 * Gson target for one book from the API. Under DataProvider's snake_case policy, a field such as
 * inAppId reads the JSON key in_app_id.
 */
package pl.cysator.deepandroid.network.retrofit.model;

import java.util.Date;

public class BookAPI {

    private long id;

    private String title;

    private String level;

    private String inAppId;

    private String coverUrl;

    private int unitsCount;

    private int modulesCount;

    /**
     * Parsed with the pattern yyyy-MM-dd'T'HH:mm:ssX, so the JSON value must carry a zone offset.
     */
    private Date lastChangedAt;

    private boolean bought;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLevel() {
        return level;
    }

    public String getInAppId() {
        return inAppId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getUnitsCount() {
        return unitsCount;
    }

    public int getModulesCount() {
        return modulesCount;
    }

    public Date getLastChangedAt() {
        return lastChangedAt;
    }

    public boolean isBought() {
        return bought;
    }
}
