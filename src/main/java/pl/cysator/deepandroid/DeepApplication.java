/*
 * Application subclass that starts the app's shared services once per process. onCreate stores
 * itself as a static instance, sets up the FileDownloader library, builds the Dagger component and
 * injects its own fields, registers a notification channel, and then runs post-update cleanup.
 * Other code reaches the component and the chosen language through getInstance().
 */
package pl.cysator.deepandroid;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.liulishuo.filedownloader.FileDownloader;

import java.util.Locale;

import javax.inject.Inject;

import pl.cysator.deepandroid.common.DeepUpdateDataCleaner;
import pl.cysator.deepandroid.di.AppComponent;
import pl.cysator.deepandroid.di.AppModule;
import pl.cysator.deepandroid.di.DaggerAppComponent;
import pl.cysator.deepandroid.general.PersistenceStorage;

public class DeepApplication extends Application {

    /**
     * Set in onCreate, so getInstance() returns null for any code that runs before it.
     */
    private static DeepApplication instance;

    private AppComponent appComponent;

    @Inject
    PersistenceStorage persistenceStorage;

    @Inject
    DeepUpdateDataCleaner deepUpdateDataCleaner;

    public static DeepApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set up before anything else, so no injected object can start a download without it.
        FileDownloader.setup(this);
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        // Both @Inject fields stay null until this call, so it must come before the cleaner is
        // used.
        appComponent.inject(this);
        createNotificationChannel();
        deepUpdateDataCleaner.cleanDataAfterUpdate();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * The language the user chose, else the device's.
     */
    public String getUserLanguage() {
        String language = persistenceStorage.getUserLanguage();
        // The device fallback is a language code from the default locale, and it is never saved.
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; on older devices nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications must use this id to land in the channel; low importance means they
            // make no sound.
            NotificationChannel channel = new NotificationChannel("DEFAULT_DEEP_CHANNEL",
                    getString(R.string.default_channel_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
