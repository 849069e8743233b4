/*
 * Wipes local user data once per install. The first call to cleanDataAfterUpdate logs the user
 * out, deletes downloaded book content files and clears the database, then stores a flag in
 * private shared preferences so later calls do nothing. The flag lives in its own preferences
 * file, so clearing the app's data resets it and the wipe runs again.
 */
package pl.cysator.deepandroid.common;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

import pl.cysator.deepandroid.database.DatabaseStorage;
import pl.cysator.deepandroid.general.PersistenceStorage;
import pl.cysator.deepandroid.general.content.DeepContentManager;

public class DeepUpdateDataCleaner {
    private static final String PREFS_NAME = "DeepUpdateDataCleaner";
    private static final String KEY_UPDATE_STATE = "KEY_UPDATE_STATE";

    private final PersistenceStorage persistenceStorage;
    private final DeepContentManager deepContentManager;
    private final DatabaseStorage databaseStorage;

    private final SharedPreferences sharedPreferences;

    @Inject
    DeepUpdateDataCleaner(Context context, PersistenceStorage persistenceStorage,
                          DeepContentManager deepContentManager, DatabaseStorage databaseStorage) {
        this.persistenceStorage = persistenceStorage;
        this.deepContentManager = deepContentManager;

        this.databaseStorage = databaseStorage;

        this.sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void cleanDataAfterUpdate() {
        if (getUpdateState()) {
            persistenceStorage.logoutUser();
            deepContentManager.deleteAllBookContentFiles();
            databaseStorage.removeAllData();
            // The flag is written last, so if any earlier step throws, the whole wipe runs again
            // on the next call.
            setUpdateState();
        }
    }

    private boolean getUpdateState() {
        // The default of true means a missing key, as on a fresh install, triggers the wipe.
        return sharedPreferences.getBoolean(KEY_UPDATE_STATE, true);
    }

    private void setUpdateState() {
        sharedPreferences.edit().putBoolean(KEY_UPDATE_STATE, false).apply();
    }
}
