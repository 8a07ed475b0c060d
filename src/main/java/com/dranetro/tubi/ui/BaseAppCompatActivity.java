/*
 * Base screen that ties each subclass to app-wide broadcasts. onCreate builds a SettingsStore,
 * paints the status bar from its theme, registers a HardwareReceiver whose action callback
 * finishes the activity, and registers actionReceiver. actionReceiver turns named actions into
 * window changes (fullscreen flags, orientation lock or toggle, status bar color) or into shutdown
 * (stop PlayerServiceOnline and finish, or end the process). isScreen and isScreenLock hold the
 * state shared by the receiver, changeIsScreen and changeOrientation. Volume keys act on
 * STREAM_MUSIC, and the new level is broadcast so other components can follow it.
 */
package com.dranetro.tubi.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dranetro.tubi.player.PlayerServiceOnline;
import com.dranetro.tubi.utils.HardwareReceiver;

import unnamed.BackgroundTask;
import unnamed.SettingsStore;
import unnamed.PlayerLauncher;
import unnamed.ThemeConfig;

@SuppressLint("LongLogTag")
public class BaseAppCompatActivity extends AppCompatActivity implements HardwareReceiver.OnHardwareListener {

    /**
     * Set to this in onCreate and used as the Context for PlayerLauncher and for toasts.
     */
    public Activity activity;
    /**
     * Null until onCreate creates it, which happens before changeStatusBarColor runs because that
     * method reads the theme from it.
     */
    public SettingsStore settingsStore;
    public HardwareReceiver hardwareReceiver;

    /**
     * Looked up in initAudioStream during onCreate; onKeyDown depends on it, so volume keys need
     * onCreate to have run.
     */
    public AudioManager audioManager;

    /**
     * Holds the last value of the "isScreen" extra; changeIsScreen hides the status bar only when
     * this is true and the screen is landscape.
     */
    public boolean isScreen = false;
    /**
     * True while the lock action has pinned the orientation. changeOrientation refuses to rotate
     * while it is set, and a second lock action or the back-rotate action clears it.
     */
    public boolean isScreenLock = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        settingsStore = new SettingsStore(this);

        // Must come after the SettingsStore is created above, since changeStatusBarColor reads the
        // theme from settingsStore.
        changeStatusBarColor();

        // The null check prevents registering a second HardwareReceiver; onDestroy unregisters it
        // and resets the field to null.
        if (hardwareReceiver == null) {
            hardwareReceiver = new HardwareReceiver(this);
            hardwareReceiver.setListener(this);
            hardwareReceiver.register();
        }

        registerActionReceiver();

        initAudioStream();

        settingsStore.setActive(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPause already unregisters this receiver. Unregistering one that is not registered
        // throws IllegalArgumentException, which the catch absorbs, for example when onDestroy
        // follows onPause.
        try {
            if (actionReceiver != null)
                unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hardwareReceiver != null) {
            hardwareReceiver.unregister();
            hardwareReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts stop reaching this screen while it is in the background; onResume registers
        // the receiver again.
        try {
            if (actionReceiver != null)
                unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerActionReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHardwareAction() {
        // Any hardware action that HardwareReceiver reports closes this screen.
        finish();
    }

    @Override
    public void onHardwareReady() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes arrive here, so the fullscreen flag is recomputed for the new
        // orientation without waiting for another broadcast.
        changeIsScreen();
    }

    public final void changeIsScreen() {
        // Fullscreen applies only in landscape. If isScreen is true and the screen is landscape,
        // FLAG_FULLSCREEN is set. If isScreen is true in portrait, or false in any orientation,
        // the flag is cleared.
        if (isScreen) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void initAudioStream() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setVolumeControlStream(AudioManager.STREAM_RING);
        setVolumeControlStream(AudioManager.STREAM_ALARM);
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
        setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Builds a fresh filter on each call. The registration is not exported, so only broadcasts
     * sent from within this app are delivered. onResume calls this to match the unregister in
     * onPause.
     */
    public final void registerActionReceiver() {
        IntentFilter filters = new IntentFilter();
        filters.addAction("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR");
        filters.addAction("action.playmp3.tubefree.INTENT_IS_SCREEN");
        filters.addAction("action.playmp3.tubefree.INTENT_CHANGE_SCREEN");
        filters.addAction("action.floating.tube.INTENT_LOCK_SCREEN");
        filters.addAction("action.playmp3.tubefree.INTENT_BACK_ROTATE_SCREEN");
        filters.addAction("action.playmp3.tubefree.INTENT_CHANGE_FULL_SCREEN");
        filters.addAction("action.playmp3.tubefree.ACTION_FORCE");
        filters.addAction("action.playmp3.tubefree.ACTION_NOTIFICATION_CLOSE");
        filters.addAction("action.playmp3.tubefree.INTENT_SLEEP_TIMER_CLOSE_APP");
        filters.addAction("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE");
        ContextCompat.registerReceiver(this, actionReceiver, filters, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Dispatches on the intent action by exact string match; an unknown action matches no branch
     * and does nothing. It runs on the main thread, so the window and orientation calls act
     * directly on this activity.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR".equals(action)) {

            } else if ("action.playmp3.tubefree.INTENT_IS_SCREEN".equals(action)) {
                // A missing extra reads as false, which clears fullscreen.
                isScreen = intent.getBooleanExtra("isScreen", false);
                changeIsScreen();
            } else if ("action.playmp3.tubefree.INTENT_CHANGE_SCREEN".equals(action)) {
                boolean change = intent.getBooleanExtra("change", false);
                // Only change=true starts the delay. The broadcast that startChangeScreen sends
                // back carries change=false, so it arrives here without starting another round.
                if (change) {
                    startChangeScreen(2000);
                }
            } else if ("action.floating.tube.INTENT_LOCK_SCREEN".equals(action)) {
                // The first lock action pins the current orientation; the next one releases it to
                // unspecified.
                if (!isScreenLock) {
                    // Lock the orientation to the one currently shown
                    int uiOrientation = getResources().getConfiguration().orientation;
                    int rotation = getWindowManager().getDefaultDisplay().getOrientation();
                    // Rotations 0 and 90 map to the plain portrait and landscape constants, and
                    // 180 and 270 to the reverse ones. For example, rotation 270 with a landscape
                    // configuration requests REVERSE_LANDSCAPE.
                    switch (rotation) {
                        case Surface.ROTATION_0:
                        case Surface.ROTATION_90:
                            if (uiOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else if (uiOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                            break;
                        case Surface.ROTATION_180:
                        case Surface.ROTATION_270:
                            if (uiOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            } else if (uiOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            }
                            break;
                    }
                    // This is set even when the configuration is neither portrait nor landscape
                    // and nothing was requested, so the next lock action only resets to
                    // unspecified.
                    isScreenLock = true;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    isScreenLock = false;
                }
            } else if ("action.playmp3.tubefree.ACTION_NOTIFICATION_CLOSE".equals(action)) {
                try {
                    // A failure to stop the player service is only logged, so finish still runs.
                    stopService(new Intent(getApplicationContext(), PlayerServiceOnline.class));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finish();
            } else if ("action.playmp3.tubefree.INTENT_SLEEP_TIMER_CLOSE_APP".equals(action)) {
                // Same teardown as the notification-close action: stop the player service, then
                // finish.
                try {
                    stopService(new Intent(getApplicationContext(), PlayerServiceOnline.class));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finish();
            } else if ("action.playmp3.tubefree.INTENT_BACK_ROTATE_SCREEN".equals(action)) {
                // The lock is released only when PlayerLauncher reports auto-rotate for this
                // activity; otherwise the pinned orientation and isScreenLock stay as they are.
                if (PlayerLauncher.isAutoRotate(activity)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    isScreenLock = false;
                }
            } else if ("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE".equals(action)) {
                changeStatusBarColor();

            } else if ("action.playmp3.tubefree.INTENT_CHANGE_FULL_SCREEN".equals(action)) {
                changeOrientation();
            } else if ("action.playmp3.tubefree.ACTION_FORCE".equals(action)) {
                finish();
                // finish alone would close only this screen; System.exit(0) ends the whole
                // process, including any service running in it.
                System.exit(0);
            }
        }
    };


    public final void changeOrientation() {
        // While the orientation is locked, the request is refused and a toast is shown instead.
        if (!isScreenLock) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // From landscape this requests portrait and then immediately resets the request to
                // unspecified, so no orientation stays pinned. From portrait, the landscape
                // request stays in force.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else {
            Toast.makeText(activity, "In lock screen mode", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys are consumed by returning true, so the system does not adjust the volume a
        // second time. Both keys act on STREAM_MUSIC.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            // A positive setting changes the volume without showing the system volume panel
            if (settingsStore.getVolumeMode() > 0) {
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                );
            } else {
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI
                );
            }
            // Broadcasts the level read after the adjustment. For example, raising from 7 sends
            // volume 8 unless the stream is already at its maximum.
            Intent intent = new Intent("action.playmp3.tubefree.INTENT_VOLUME_CHANGE");
            intent.putExtra("volume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            BaseAppCompatActivity.this.sendBroadcast(intent);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (settingsStore.getVolumeMode() > 0) {
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                );
            } else {
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI
                );
            }

            Intent intent = new Intent("action.playmp3.tubefree.INTENT_VOLUME_CHANGE");
            intent.putExtra("volume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            BaseAppCompatActivity.this.sendBroadcast(intent);

            return true;

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is swallowed, so it triggers no default menu behaviour.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is routed to onBackPressed, so subclasses that override it receive the press.
            // Other keys return false without calling super.onKeyDown.
            onBackPressed();

            return true;
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void changeStatusBarColor() {
        Window window = getWindow();
        ThemeConfig themeConfig = settingsStore.getThemeConfig();
        // setStatusBarColor takes effect only with system-bar backgrounds drawn and translucent
        // status cleared. The color is read from the current theme, so calling this again after a
        // theme change repaints the bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(themeConfig.statusBarColor);
    }

    public final void startChangeScreen(final int delay) {
        // Thread.sleep in loadInBackground supplies the wait before onPostExecute sends the
        // change=false broadcast. For example, a delay of 2000 sends it about two seconds later.
        new BackgroundTask(this) {
            @Override
            public void loadInBackground() {
                try {
                    Thread.sleep(delay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                Intent intent = new Intent("action.playmp3.tubefree.INTENT_CHANGE_SCREEN");
                intent.putExtra("change", false);
                sendBroadcast(intent);
            }
        }.start();
    }
}
