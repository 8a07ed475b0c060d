/*
 * Keeps the play queue in a started, foreground service. onStartCommand takes the list and
 * position from PlayerLauncher's intent, picks the current video and posts the notification built
 * by buildNotification. That notification's Close button sends ACTION_NOTIFICATION_CLOSE only to
 * this package; closeReceiver, registered in onCreate, catches it and stops the service, and
 * onDestroy unregisters it and removes the notification.
 */
package com.dranetro.tubi.player;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import com.dranetro.tubi.R;
import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;

/**
 * The player service, started by PlayerLauncher.launch with the extras "videos" (the list) and
 * "position" (the video to play). It keeps the queue and the current video and shows the current
 * title in a notification whose Close action broadcasts ACTION_NOTIFICATION_CLOSE, on which it
 * stops itself, whether or not a screen is open.
 * Playing the stream itself needs YouTube's player, a renderer that is not rebuilt here, so this
 * service holds the queue and the notification only.
 */
public class PlayerServiceOnline extends Service {

    /**
     * Must match both the IntentFilter in onCreate and the Intent inside the Close button, or the
     * button stops nothing.
     */
    public static final String ACTION_NOTIFICATION_CLOSE = "action.playmp3.tubefree.ACTION_NOTIFICATION_CLOSE";
    public static final String CHANNEL_ID = "player";
    /**
     * Used by both startForeground and cancel, so each new start replaces the same notification
     * rather than adding one.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Starts empty, so the range check in onStartCommand yields null until a list arrives.
     */
    public ArrayList<VideoObject> queue = new ArrayList<>();
    public int position;
    /**
     * Null when position falls outside the queue; the notification then shows the app name.
     */
    public VideoObject current;

    public final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Not exported: only broadcasts from this app reach it, which is why the Close intent
        // names this package.
        ContextCompat.registerReceiver(this, closeReceiver, new IntentFilter(ACTION_NOTIFICATION_CLOSE),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent keeps the previous queue and position unchanged.
        if (intent != null) {
            ArrayList<VideoObject> videos = (ArrayList<VideoObject>) intent.getSerializableExtra("videos");
            // A missing list keeps the old queue, but position is still read and falls back to 0.
            if (videos != null) {
                queue = videos;
            }
            position = intent.getIntExtra("position", 0);
        }
        // With a queue of 3, positions 0 to 2 pick a video, while 3 or -1 give null.
        current = position >= 0 && position < queue.size() ? queue.get(position) : null;
        startForeground(NOTIFICATION_ID, buildNotification());
        // Not sticky: if the system kills the service, it is not restarted without a new start
        // request.
        return START_NOT_STICKY;
    }

    /**
     * The current title, and a Close action that broadcasts ACTION_NOTIFICATION_CLOSE to this app.
     */
    public android.app.Notification buildNotification() {
        // Called on every build; an existing channel with this id keeps the importance the user
        // gave it.
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(getString(R.string.app_name)).build());

        Intent close = new Intent(ACTION_NOTIFICATION_CLOSE);
        // Makes the broadcast explicit, so it can reach the receiver that is not exported.
        close.setPackage(getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 12 and later require PendingIntents to state whether they are mutable; the
            // flag exists from Android 6.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across every rebuild.
        PendingIntent closeIntent = PendingIntent.getBroadcast(this, 0, close, flags);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(current != null ? current.getTitle() : getString(R.string.app_name))
                .setContentText(current != null ? current.getChannelTitle() : null)
                .setOngoing(true)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close", closeIntent)
                .build();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would leak.
        unregisterReceiver(closeReceiver);
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
