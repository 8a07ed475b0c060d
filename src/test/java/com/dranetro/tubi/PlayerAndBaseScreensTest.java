/*
 * Robolectric tests of the player service and of the broadcast actions every base screen reacts
 * to. Actions go out as package-scoped broadcasts built from prefix P, and the main looper is
 * idled after each so receivers run before the assertions. The first test starts
 * PlayerServiceOnline from a tapped row and uses its close notification action. Later tests cover
 * full-screen, rotation and lock handling across two live activities, the colour and close-app
 * actions, noisy audio, and the volume keys in both volume modes.
 */
package com.dranetro.tubi;

import static com.dranetro.tubi.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dranetro.tubi.model.PlaylistObject;
import com.dranetro.tubi.model.VideoObject;
import com.dranetro.tubi.player.PlayerServiceOnline;
import com.dranetro.tubi.ui.FavoriteActivity;
import com.dranetro.tubi.ui.VideoByPlaylistIdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerAndBaseScreensTest {
    /**
     * The prefix shared by the app's action strings; the lock action uses another prefix and is
     * written out in full where it is sent.
     */
    static final String P = "action.playmp3.tubefree.";
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tapOnAVideoPlaysTheListFromThere() throws Exception {
        // The playlist screen loads PLhome's rows from this server.
        TestSupport.startServer();
        PlaylistObject home = new PlaylistObject();
        home.setPlaylistId("PLhome");
        VideoByPlaylistIdActivity a = Robolectric.buildActivity(VideoByPlaylistIdActivity.class,
                new Intent(app, VideoByPlaylistIdActivity.class).putExtra("playlistObject", home)).setup().get();
        // Waits for more than three laid-out rows, so that child 2 exists to be clicked.
        waitUntil(() -> a.recyclerView.getChildCount() > 3);
        a.recyclerView.getChildAt(2).performClick();
        // The tap starts a service, not an activity; its Intent is then used to build and start
        // the real service.
        Intent started = shadowOf(a).getNextStartedService();
        assertEquals(PlayerServiceOnline.class.getName(), started.getComponent().getClassName());
        // startCommand delivers that Intent with flags 0 and startId 1, and the service reads its
        // queue from it.
        PlayerServiceOnline s = Robolectric.buildService(PlayerServiceOnline.class, started).create().startCommand(0, 1).get();
        // The whole list is queued and the tapped row becomes current, so playback starts at index
        // 2 with the earlier rows still in the queue.
        assertEquals(a.adapter.items.size(), s.queue.size());
        VideoObject video = a.adapter.items.get(2);
        assertEquals(video.getVideoId(), s.current.getVideoId());
        assertEquals(video.getVideoId(), s.queue.get(2).getVideoId());
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(video.getTitle(), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The first notification action is a broadcast carrying the close action; sending it and
        // idling lets the screen's receiver finish the activity.
        Intent close = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertTrue(shadowOf(n.actions[0].actionIntent).isBroadcast());
        assertEquals(P + "ACTION_NOTIFICATION_CLOSE", close.getAction());
        n.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    void send(String action, String key, boolean value) {
        // setPackage limits delivery to this app's receivers. The idle runs their onReceive calls
        // before send returns.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(key, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // onCreate and onResume both register the action receiver; Android drops the second, equal
    // filter, Robolectric keeps both. A pause (which unregisters) and resume leave one, as on a device.
    Activity[] open() throws Exception {
        TestSupport.startServer();
        return new Activity[]{Robolectric.buildActivity(VideoByPlaylistIdActivity.class).setup().pause().resume().get(),
                Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get()};
    }

    boolean full(Activity a) {
        // Tests the FLAG_FULLSCREEN bit of the window's layout parameters.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void baseScreensHandleTheirActions() throws Exception {
        Activity[] s = open();
        Activity one = s[0], two = s[1];
        // In portrait, isScreen true leaves both windows without the full-screen flag; the same
        // action sets the flag later, once the configuration is landscape.
        send(P + "INTENT_IS_SCREEN", "isScreen", true);
        assertFalse(full(one) || full(two));

        send(P + "INTENT_CHANGE_SCREEN", "change", true);
        // Three CHANGE_SCREEN broadcasts are expected: the test's own and one from each of the two
        // open screens. The last one must carry change false.
        waitUntil(() -> shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().endsWith("CHANGE_SCREEN")).count() == 3);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertFalse(sent.get(sent.size() - 1).getBooleanExtra("change", true));

        // Lock (the first base screen: lockPinsTheScreenUntilTheNextLock), then the full screen switch is refused.
        send("action.floating.tube.INTENT_LOCK_SCREEN", "x", true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, two.getRequestedOrientation());
        // While locked, the full-screen switch shows a toast and leaves the orientation at
        // portrait.
        send(P + "INTENT_CHANGE_FULL_SCREEN", "full", true);
        assertEquals("In lock screen mode", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, two.getRequestedOrientation());
        // With auto-rotation off, back-rotate keeps portrait. Once ACCELEROMETER_ROTATION is 1, it
        // releases both screens to UNSPECIFIED.
        send(P + "INTENT_BACK_ROTATE_SCREEN", "x", true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, two.getRequestedOrientation());
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        send(P + "INTENT_BACK_ROTATE_SCREEN", "x", true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, two.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, one.getRequestedOrientation());
        // Two further locks leave the orientation unpinned.
        send("action.floating.tube.INTENT_LOCK_SCREEN", "x", true);
        send("action.floating.tube.INTENT_LOCK_SCREEN", "x", true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, two.getRequestedOrientation());

        // Switches the Robolectric configuration to landscape, which the isScreen handler checks
        // before setting full screen.
        RuntimeEnvironment.setQualifiers("+land");
        send(P + "INTENT_IS_SCREEN", "isScreen", true);
        assertTrue(full(one) && full(two));
        send(P + "INTENT_IS_SCREEN", "isScreen", false);
        assertFalse(full(one) || full(two));

        // The status bar colour stored in preferences is applied to both windows when the
        // colour-style action arrives.
        app.getSharedPreferences("MySharedPreferences", 0).edit().putInt("KEY_STATUS_BAR_COLOR", 0xFF123456).apply();
        send(P + "INTENT_CHANGE_COLOR_STYLE", "x", true);
        assertEquals(0xFF123456, one.getWindow().getStatusBarColor());
        assertEquals(0xFF123456, two.getWindow().getStatusBarColor());

        // The sleep-timer close finishes every open screen and stops the player service.
        send(P + "INTENT_SLEEP_TIMER_CLOSE_APP", "x", true);
        assertTrue(one.isFinishing() && two.isFinishing());
        assertEquals(PlayerServiceOnline.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // A fresh pair of screens, since the previous ones are finishing; the system's noisy-audio
        // broadcast finishes both of them too.
        Activity[] t = open();
        send(AudioManager.ACTION_AUDIO_BECOMING_NOISY, "x", true);
        assertTrue(t[0].isFinishing() && t[1].isFinishing());
    }

    @Test
    public void lockPinsTheScreenUntilTheNextLock() {
        // Paused and resumed, as in open, so only one action receiver stays registered.
        FavoriteActivity fav = Robolectric.buildActivity(FavoriteActivity.class).setup().pause().resume().get();
        // Without a lock, the full-screen switch forces landscape.
        send(P + "INTENT_CHANGE_FULL_SCREEN", "full", true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, fav.getRequestedOrientation());
        send("action.floating.tube.INTENT_LOCK_SCREEN", "x", true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, fav.getRequestedOrientation());
        send(P + "INTENT_CHANGE_FULL_SCREEN", "full", true);
        assertEquals("In lock screen mode", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, fav.getRequestedOrientation());
        send("action.floating.tube.INTENT_LOCK_SCREEN", "x", true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, fav.getRequestedOrientation());
    }

    @Test
    public void closeOnTheNotificationStopsThePlayerWithNoScreenInFront() throws Exception {
        // This screen was created, paused and stopped, so none is in front when close arrives; the
        // service must then stop itself.
        Robolectric.buildActivity(VideoByPlaylistIdActivity.class).setup().pause().stop();
        VideoObject video = new VideoObject();
        video.setTitle("Song");
        ServiceController<PlayerServiceOnline> player = Robolectric.buildService(PlayerServiceOnline.class,
                new Intent().putExtra("videos", new ArrayList<>(List.of(video)))).create().startCommand(0, 1);
        shadowOf(player.get()).getLastForegroundNotification().actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // After stopSelf and destroy, no notification may remain posted.
        assertTrue(shadowOf(player.get()).isStoppedBySelf());
        player.destroy();
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void volumeKeysChangeTheMusicVolume() {
        VideoByPlaylistIdActivity a = Robolectric.buildActivity(VideoByPlaylistIdActivity.class).setup().get();
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        // Both volume modes must move STREAM_MUSIC by one step per key and broadcast the new
        // level.
        for (int mode = 0; mode < 2; mode++) {
            app.getSharedPreferences("MySharedPreferences", 0).edit().putInt("KEY_VOLUME_MODE", mode).apply();
            // Starting at 5, one up gives 6 and then two downs give 4.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
            // A null event is passed, so the handler must decide from the keycode alone.
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
            assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(6, last().getIntExtra("volume", -1));
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
            assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(4, last().getIntExtra("volume", -1));
        }
    }

    Intent last() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest recorded broadcast must be the volume change; its volume extra carries the
        // level.
        Intent i = sent.get(sent.size() - 1);
        assertEquals(P + "INTENT_VOLUME_CHANGE", i.getAction());
        return i;
    }
}
