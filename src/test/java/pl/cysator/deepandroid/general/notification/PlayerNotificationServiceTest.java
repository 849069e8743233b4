package pl.cysator.deepandroid.general.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import pl.cysator.deepandroid.DeepApplication;
import pl.cysator.deepandroid.R;
import pl.cysator.deepandroid.TestHost;
import pl.cysator.deepandroid.book_details.BookDetailsActivity;

/**
 * Runs PlayerNotificationService under Robolectric, sends it player action intents and inspects
 * the foreground notification it posts. The tests look at the notification's channel, its custom
 * view, the play button's icon and click, and the intent that opens the book. A local receiver
 * records the "action" extra of each broadcast sent with the playerStartForeground intent action,
 * which is how player commands are seen leaving the service. Other tests cover a null start
 * intent, stopping the service, and stopping before the cover image has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerNotificationServiceTest {
    private final DeepApplication app = DeepApplication.getInstance();
    private final List<String> broadcasts = new ArrayList<>();
    private ServiceController<PlayerNotificationService> controller;

    @Before
    public void setUp() {
        // Registers Picasso's provider so Picasso.get() has a context in this test process.
        Robolectric.setupContentProvider(PicassoProvider.class);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("action"));
            }
        }, new IntentFilter("playerStartForeground"));
        // create() runs onCreate only; each send then delivers one onStartCommand.
        controller = Robolectric.buildService(PlayerNotificationService.class).create();
    }

    /**
     * Every sent intent carries book 101, its book and unit names and a file cover URL. Idling the
     * main looper lets posted work run before the last foreground notification is read. Its
     * RemoteViews are then applied into a real View so the texts and buttons can be checked.
     */
    private View send(String action) {
        Intent intent = new Intent(action).putExtra("bookId", 101L).putExtra("bookNameKey", "First Steps")
                .putExtra("unitNameKey", "Unit 1").putExtra("coverUrlKey", "file:///cover.png");
        controller.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("DEFAULT_DEEP_CHANNEL", notification.getChannelId());
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static int playIcon(View view) {
        // Identifies the drawable by the resource it was created from, so it can be compared with
        // the platform play and pause icons.
        return shadowOf(((ImageView) view.findViewById(R.id.play_iv)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicking the button fires its pending intent, which starts a service. That service's action
     * is the command the button sends.
     */
    private String clickPlay(View view) {
        view.findViewById(R.id.play_iv).performClick();
        return shadowOf(app).getNextStartedService().getAction();
    }

    @Test
    public void notificationShowsBookAndRelaysCommands() {
        View view = send("playerStartForeground");
        assertEquals("First Steps", ((TextView) view.findViewById(R.id.book_name_tv)).getText().toString());
        assertEquals("Unit 1", ((TextView) view.findViewById(R.id.unit_name_tv)).getText().toString());
        // Right after start the player counts as paused: the play icon is shown and a click sends
        // playerPlay.
        assertEquals(android.R.drawable.ic_media_play, playIcon(view));
        assertEquals("playerPlay", clickPlay(view));

        // The notification's content intent opens BookDetailsActivity for book 101 with playing
        // marked as available.
        Intent opened = shadowOf(shadowOf(controller.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(BookDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101L, opened.getLongExtra("bookId", -1));
        assertTrue(opened.getBooleanExtra("isPlayingAvailable", false));

        // Play shows the pause icon and pause shows play; playerNext and, below, playerPrevious
        // both leave the player playing.
        view = send("playerPlay");
        assertEquals(android.R.drawable.ic_media_pause, playIcon(view));
        assertEquals("playerPause", clickPlay(view));
        view = send("playerPause");
        assertEquals(android.R.drawable.ic_media_play, playIcon(view));
        assertEquals("playerPlay", clickPlay(view));
        view = send("playerNext");
        assertEquals(android.R.drawable.ic_media_pause, playIcon(view));
        assertEquals("playerPause", clickPlay(view));
        send("playerPause");
        assertEquals("playerPause", clickPlay(send("playerPrevious")));
        // playerStartForeground itself is not relayed, while each later command is relayed in the
        // order it was sent.
        assertEquals(List.of("playerPlay", "playerPause", "playerNext", "playerPause", "playerPrevious"), broadcasts);
    }

    @Test
    public void stopEndsServiceAndNullIntentKeepsIt() {
        // A null intent, as after a sticky restart, is answered with START_STICKY and does not
        // stop the service.
        assertEquals(android.app.Service.START_STICKY, controller.get().onStartCommand(null, 0, 1));
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        send("playerStartForeground");
        // playerStopForeground makes the service stop itself.
        controller.withIntent(new Intent("playerStopForeground")).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void stopBeforeCoverLoadsLeavesNoNotification() throws Exception {
        // Uses a real app drawable, so the cover load can succeed after the service is gone.
        String cover = "android.resource://" + app.getPackageName() + "/" + R.drawable.app_logo;
        controller.withIntent(new Intent("playerStartForeground").putExtra("coverUrlKey", cover)).startCommand(0, 1);
        controller.withIntent(new Intent("playerStopForeground")).startCommand(0, 2);
        controller.destroy();
        // A second load of the same cover is delivered no earlier than the first.
        boolean[] loaded = {false};
        // NO_CACHE forces a real load instead of a memory hit, so this callback marks when the
        // earlier load has finished too.
        Picasso.get().load(cover).memoryPolicy(MemoryPolicy.NO_CACHE).fetch(new Callback.EmptyCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }
        });
        TestHost.idleUntil(() -> loaded[0]);
        assertTrue(loaded[0]);
        // No notification remains, so a cover arriving after the stop did not post it again.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
