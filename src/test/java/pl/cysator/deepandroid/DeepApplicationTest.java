/*
 * Checks two start-up behaviours of the application under Robolectric. First, a one-time clean-up
 * of data runs only when its own record in the "DeepUpdateDataCleaner" preferences is missing.
 * Second, a stored user language changes the locale of a wrapped context.
 */
package pl.cysator.deepandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.cysator.deepandroid.database.DatabaseStorage;
import pl.cysator.deepandroid.general.PersistenceStorage;
import pl.cysator.deepandroid.general.language.LanguageContextWrapper;

@RunWith(RobolectricTestRunner.class)
public class DeepApplicationTest {

    @Test
    public void startCleansDataOncePerDataLifetime() throws Exception {
        DeepApplication app = DeepApplication.getInstance();
        // getInstance returns an application whose start-up has already created this notification
        // channel.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("DEFAULT_DEEP_CHANNEL"));
        // A downloaded-book file, a download date for book 7 and a user flag are planted, so the
        // clean-up has something to remove.
        File bookFile = new File(app.getExternalFilesDir(null), "Android/data/eu.dllab.directlanguagelab/7/mp3/book_content_completed.zip");
        DatabaseStorage database = new DatabaseStorage(app);
        SharedPreferences userData = app.getSharedPreferences("PersistenceStorage.user", Context.MODE_PRIVATE);
        bookFile.getParentFile().mkdirs();
        assertTrue(bookFile.createNewFile());
        database.updateBookDownloadDateEntry(7, new DateTime());
        new PersistenceStorage(app).setShouldReloadDictionary(true);

        // This onCreate leaves everything in place because the clean-up's record from the earlier
        // start is still there.
        app.onCreate();
        assertTrue(bookFile.exists());
        assertNotNull(database.getBookDownloadDate(7));
        assertTrue(userData.contains("KEY_SHOULD_RELOAD_DICTIONARY"));

        // commit() writes synchronously, so the next onCreate already sees the record gone and
        // cleans again. It removes the file and the download date and empties the whole user
        // preferences file.
        app.getSharedPreferences("DeepUpdateDataCleaner", Context.MODE_PRIVATE).edit().clear().commit();
        app.onCreate();
        assertFalse(bookFile.exists());
        assertNull(database.getBookDownloadDate(7));
        assertTrue(userData.getAll().isEmpty());
    }

    @Test
    public void userLanguageReachesWrappedContext() {
        DeepApplication app = DeepApplication.getInstance();
        // With no language stored yet, the application reports en.
        assertEquals("en", app.getUserLanguage());
        new PersistenceStorage(app).setUserLanguage("pl");
        assertEquals("pl", app.getUserLanguage());
        Context wrapped = LanguageContextWrapper.wrap(app, app.getUserLanguage());
        // The wrapped context's first locale and its string resources follow the stored code, here
        // Polish.
        assertEquals("pl", wrapped.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Kup", wrapped.getString(R.string.buy));
    }
}
