/*
 * Foreground service that shows a media-player notification built from custom RemoteViews and
 * relays its button presses to the app. A "playerStartForeground" intent builds the layout, click
 * targets and builder, enters the foreground state and loads the cover with Picasso, posting the
 * notification again once the image arrives. The notification's own buttons send play, pause, next
 * or previous intents back here. Each is broadcast locally, then the stored view's play button
 * changes icon and target and the notification is posted again. The view, manager and builder
 * fields are set only in showNotification, so the button actions need it to have run first.
 */
package pl.cysator.deepandroid.general.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pl.cysator.deepandroid.R;
import pl.cysator.deepandroid.book_details.BookDetailsActivity;

public class PlayerNotificationService extends Service {

    private static final String TAG = "PlayerNotificationService";
    /**
     * Used by startForeground, every notify call and Picasso's target alike, so each update
     * replaces the single notification.
     */
    private static final int NOTIFICATION_ID = 101;
    /**
     * Kept between commands so button actions edit the existing layout and rebuild from the same
     * builder.
     */
    private RemoteViews view;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private LocalBroadcastManager broadcastManager;

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        stopServiceAndRemoveNotification();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A sticky service restarted by the system gets a null intent; it is ignored and the
        // service stays sticky.
        if (intent == null) {
            return START_STICKY;
        }
        String intentAction = intent.getAction();
        // Each button action forwards its name through LocalBroadcastManager, then sets the play
        // button: after pause it shows play and sends play; after play it shows pause and sends
        // pause.
        switch (intentAction) {
            case "playerStartForeground":
                showNotification(intent);
                break;
            case "playerStopForeground":
                stopServiceAndRemoveNotification();
                break;
            case "playerNext":
                broadcastManager.sendBroadcast(buildIntent("playerNext"));
                // The icon shows pause, so the button sends pause too, as after "playerPlay".
                view.setOnClickPendingIntent(R.id.play_iv, pendingPauseIntent());
                view.setImageViewResource(R.id.play_iv, android.R.drawable.ic_media_pause);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                break;
            case "playerPrevious":
                broadcastManager.sendBroadcast(buildIntent("playerPrevious"));
                view.setOnClickPendingIntent(R.id.play_iv, pendingPauseIntent());
                view.setImageViewResource(R.id.play_iv, android.R.drawable.ic_media_pause);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                break;
            case "playerPlay":
                broadcastManager.sendBroadcast(buildIntent("playerPlay"));
                view.setOnClickPendingIntent(R.id.play_iv, pendingPauseIntent());
                view.setImageViewResource(R.id.play_iv, android.R.drawable.ic_media_pause);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                break;
            case "playerPause":
                broadcastManager.sendBroadcast(buildIntent("playerPause"));
                view.setOnClickPendingIntent(R.id.play_iv, pendingPlayIntent());
                view.setImageViewResource(R.id.play_iv, android.R.drawable.ic_media_play);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                break;
        }
        return START_STICKY;
    }

    /**
     * Runs for the stop action and again from onDestroy.
     */
    private void stopServiceAndRemoveNotification() {
        // A cover still loading would post the notification again after the service is gone.
        if (view != null) {
            Picasso.get().cancelRequest(view, R.id.album_iv);
        }
        this.stopSelf();
    }

    private void showNotification(Intent intent) {
        // Using RemoteViews to bind custom layouts into Notification
        view = new RemoteViews(getPackageName(), R.layout.notification_player_info);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens book details for the starting intent's bookId, or -1 when
        // absent; FLAG_UPDATE_CURRENT lets a later start replace the extras of the existing
        // PendingIntent.
        Intent notificationIntent = new Intent(this, BookDetailsActivity.class);
        notificationIntent.putExtra("isPlayingAvailable", true);
        notificationIntent.putExtra("bookId", intent.getLongExtra("bookId", -1L));
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Service PendingIntents all use request code 0 and differ only by action, which keeps
        // them distinct because the action takes part in Intent matching.
        Intent previousIntent = new Intent(this, PlayerNotificationService.class);
        previousIntent.setAction("playerPrevious");
        PendingIntent pendingPreviousIntent = PendingIntent.getService(this,
                0,
                previousIntent,
                PendingIntent.FLAG_IMMUTABLE);

        Intent nextIntent = new Intent(this, PlayerNotificationService.class);
        nextIntent.setAction("playerNext");
        PendingIntent pendingNextIntent = PendingIntent.getService(this,
                0,
                nextIntent,
                PendingIntent.FLAG_IMMUTABLE);

        view.setOnClickPendingIntent(R.id.previous_iv, pendingPreviousIntent);
        view.setOnClickPendingIntent(R.id.next_iv, pendingNextIntent);

        // The initial state comes from the isPlayingKey extra, defaulting to not playing; icon and
        // target agree, so playing shows pause and sends pause.
        view.setOnClickPendingIntent(R.id.play_iv, isPlaying(intent) ? pendingPauseIntent() : pendingPlayIntent());

        //ustawić name unit i book name
        view.setTextViewText(R.id.book_name_tv, intent.getStringExtra("bookNameKey"));
        view.setTextViewText(R.id.unit_name_tv, intent.getStringExtra("unitNameKey"));
        view.setImageViewResource(R.id.play_iv, isPlaying(intent) ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);


        // Ongoing and not auto-cancelled so the player cannot be swiped away; on Android 8.0 and
        // later a channel with this id must exist for the notification to appear.
        notificationBuilder = new NotificationCompat.Builder(this, "DEFAULT_DEEP_CHANNEL")
                .setCustomContentView(view)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setSmallIcon(R.drawable.app_logo);
        // The decorated style wraps the custom view in the system header and is applied only on
        // Android 8.0 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

        }
        // Picasso loads the cover into the RemoteViews and posts the notification under this id;
        // startForeground runs right after without waiting for the image.
        Picasso.get()
                .load(intent.getStringExtra("coverUrlKey"))
                .into(view, R.id.album_iv, NOTIFICATION_ID, notificationBuilder.build(), null, coverLoadingCallback);
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * On success the notification is posted again from the builder; on error it is left as it is.
     */
    private Callback coverLoadingCallback = new Callback() {
        @Override
        public void onSuccess() {
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }

        @Override
        public void onError(Exception e) {
            // TODO: Add error handling
        }
    };

    /**
     * The local broadcast always uses the action "playerStartForeground" and carries the actual
     * command in the "action" extra, so receivers must read that extra.
     */
    private Intent buildIntent(String action) {
        Intent intent = new Intent("playerStartForeground");
        intent.putExtra("action", action);
        return intent;
    }

    private boolean isPlaying(Intent intent) {
        return intent.getBooleanExtra("isPlayingKey", false);
    }

    /**
     * Both factories use request code 0 with a distinct action, and FLAG_IMMUTABLE stops the
     * sender from changing the intent.
     */
    private PendingIntent pendingPauseIntent() {
        Intent pauseIntent = new Intent(this, PlayerNotificationService.class);
        pauseIntent.setAction("playerPause");
        return PendingIntent.getService(this, 0, pauseIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent pendingPlayIntent() {
        Intent playIntent = new Intent(this, PlayerNotificationService.class);
        playIntent.setAction("playerPlay");
        return PendingIntent.getService(this, 0, playIntent, PendingIntent.FLAG_IMMUTABLE);
    }

}
