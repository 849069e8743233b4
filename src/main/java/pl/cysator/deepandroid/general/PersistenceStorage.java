/*
 * Wraps two private SharedPreferences files. One holds per-user flags that logoutUser wipes
 * entirely; the other holds the app language and API base URL, which survive logout. Writes use
 * apply(), so they reach disk asynchronously but are visible to readers in the same process at
 * once.
 */
package pl.cysator.deepandroid.general;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.cysator.deepandroid.R;

/**
 * The user's data, cleared on logout, and the app's settings, which stay.
 */
@Singleton
public class PersistenceStorage {
    private static final String USER_PREFS_NAME = "PersistenceStorage.user";
    private static final String SETTINGS_PREFS_NAME = "PersistenceStorage.settings";
    private static final String KEY_SHOULD_RELOAD_DICTIONARY = "KEY_SHOULD_RELOAD_DICTIONARY";
    private static final String KEY_USER_LANGUAGE = "KEY_USER_LANGUAGE";
    private static final String KEY_API_URL = "KEY_API_URL";

    private final SharedPreferences userPreferences;
    private final SharedPreferences settings;
    private final String defaultApiUrl;

    @Inject
    public PersistenceStorage(Context context) {
        userPreferences = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        settings = context.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE);
        // Resolved once from resources; getApiUrl falls back to it until setApiUrl stores a value.
        defaultApiUrl = context.getString(R.string.api_base_url);
    }

    public void logoutUser() {
        // Clears the whole user file, including KEY_SHOULD_RELOAD_DICTIONARY, but never touches
        // settings.
        userPreferences.edit().clear().apply();
    }

    public void setShouldReloadDictionary(boolean shouldReloadDictionary) {
        userPreferences.edit().putBoolean(KEY_SHOULD_RELOAD_DICTIONARY, shouldReloadDictionary).apply();
    }

    /**
     * Null until the user chooses a language.
     */
    public String getUserLanguage() {
        return settings.getString(KEY_USER_LANGUAGE, null);
    }

    public void setUserLanguage(String language) {
        settings.edit().putString(KEY_USER_LANGUAGE, language).apply();
    }

    public String getApiUrl() {
        // A stored value always wins over the resource default. DataProvider reads this when it is
        // built and again for each content URL.
        return settings.getString(KEY_API_URL, defaultApiUrl);
    }

    public void setApiUrl(String apiUrl) {
        settings.edit().putString(KEY_API_URL, apiUrl).apply();
    }
}
