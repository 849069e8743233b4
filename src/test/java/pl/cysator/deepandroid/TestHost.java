package pl.cysator.deepandroid;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import apiserver.ApiStandInServer;
import pl.cysator.deepandroid.general.PersistenceStorage;

/**
 * The host's part that Robolectric leaves out, for the tests and the start: the API stand-in
 * server, Picasso's provider, FileDownloader's service binding and the device's storage.
 */
public final class TestHost {
    private static IBinder fileDownloaderBinder;

    private TestHost() {
    }

    public static ApiStandInServer start() throws IOException {
        DeepApplication app = DeepApplication.getInstance();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // FileDownloader stays connected to its first service for the whole JVM: keep that one.
        if (fileDownloaderBinder == null) {
            fileDownloaderBinder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), fileDownloaderBinder);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        ApiStandInServer server = ApiStandInServer.start();
        new PersistenceStorage(app).setApiUrl(server.getBaseUrl());
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for at most about 15 seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The shown dialog with an OK or Yes button, or null.
     */
    public static MaterialDialog buttonDialog() {
        if (ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()) {
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            return dialog.getActionButton(DialogAction.POSITIVE).getVisibility() == android.view.View.VISIBLE ? dialog : null;
        }
        return null;
    }
}
