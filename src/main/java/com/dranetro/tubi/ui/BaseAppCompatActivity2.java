/*
 * Abstract screen base with the same broadcast-driven window handling as BaseAppCompatActivity
 * under other field names. onCreate creates settings, paints the status bar, and registers a
 * HardwareReceiver and actionReceiver. fullScreen and screenLocked are the state shared by
 * actionReceiver, applyFullScreenFlags and toggleOrientation. The receiver is unregistered in
 * onPause and registered again in onResume, so broadcasts reach only a screen in the foreground.
 * The OnHardwareListener callbacks are not implemented here, so each concrete subclass must supply
 * them.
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
import android.os.Build;
import android.os.Bundle;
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

/**
 * Variant of the base screen without audio or key handling.
 */
@SuppressLint("LongLogTag")
public abstract class BaseAppCompatActivity2 extends AppCompatActivity implements HardwareReceiver.OnHardwareListener {
    /**
     * Assigned this in onCreate and passed to PlayerLauncher and Toast as the Context.
     */
    public Activity hostActivity;
    /**
     * Must exist before changeStatusBarColor, which reads statusBarColor from its theme; onCreate
     * creates it first.
     */
    public SettingsStore settings;
    public HardwareReceiver hardwareReceiver;

    /**
     * Holds the last value of the "isScreen" extra; fullscreen flags are set only when this is
     * true and the screen is landscape.
     */
    public boolean fullScreen = false;
    /**
     * True while the lock action has pinned the orientation; toggleOrientation refuses to rotate
     * until it is cleared.
     */
    public boolean screenLocked = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = this;

        settings = new SettingsStore(this);

        changeStatusBarColor();

        // The null check keeps a second HardwareReceiver from being registered; onDestroy
        // unregisters it and nulls the field.
        if (hardwareReceiver == null) {
            hardwareReceiver = new HardwareReceiver(this);
            hardwareReceiver.setListener(this);
            hardwareReceiver.register();
        }

        registerActionReceiver();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that onPause already removed throws IllegalArgumentException.
        // The catch logs it so the HardwareReceiver teardown below still runs.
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
        // Matches the unregister in onPause, so broadcasts sent while the screen is paused are
        // missed.
        registerActionReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputed on every orientation change, since fullscreen depends on the new orientation.
        applyFullScreenFlags();
    }

    public final void applyFullScreenFlags() {
        // For example, fullScreen true in landscape sets FLAG_FULLSCREEN. fullScreen true in
        // portrait, or false in any orientation, clears it.
        if (fullScreen) {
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
        // Not exported, so only broadcasts sent from within this app arrive.
        ContextCompat.registerReceiver(this, actionReceiver, filters, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR".equals(action)) {

            } else if ("action.playmp3.tubefree.INTENT_IS_SCREEN".equals(action)) {
                // A missing extra reads as false and clears fullscreen.
                fullScreen = intent.getBooleanExtra("isScreen", false);
                applyFullScreenFlags();
            } else if ("action.playmp3.tubefree.INTENT_CHANGE_SCREEN".equals(action)) {
                boolean change = intent.getBooleanExtra("change", false);
                // The delayed broadcast from startScreenChangeDelay carries change=false, so it
                // lands here without starting another delay.
                if (change) {
                    startScreenChangeDelay(2000);
                }
            } else if ("action.floating.tube.INTENT_LOCK_SCREEN".equals(action)) {
                if (!screenLocked) {
                    // Lock the orientation to the one currently shown
                    int orientation = getResources().getConfiguration().orientation;
                    int rotation = getWindowManager().getDefaultDisplay().getOrientation();
                    // Rotation 0 or 90 uses the plain portrait or landscape constant, and 180 or
                    // 270 uses the reverse one. For example, rotation 180 in portrait requests
                    // REVERSE_PORTRAIT.
                    switch(rotation) {
                        case Surface.ROTATION_0 :
                        case Surface.ROTATION_90 :
                            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case Surface.ROTATION_180 :
                        case Surface.ROTATION_270 :
                            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                    }
                    // This is set even when the configuration was neither portrait nor landscape
                    // and no orientation was requested.
                    screenLocked = true;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    screenLocked = false;
                }
            } else if ("action.playmp3.tubefree.ACTION_NOTIFICATION_CLOSE".equals(action)) {
                try {
                    // A failing stopService is only logged, so finish still runs; the sleep-timer
                    // action below does the same.
                    stopService(new Intent(getApplicationContext(), PlayerServiceOnline.class));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finish();
            } else if ("action.playmp3.tubefree.INTENT_SLEEP_TIMER_CLOSE_APP".equals(action)) {
                try {
                    stopService(new Intent(getApplicationContext(), PlayerServiceOnline.class));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finish();
            } else if ("action.playmp3.tubefree.INTENT_BACK_ROTATE_SCREEN".equals(action)) {
                // The lock is released only when auto-rotate is on; otherwise screenLocked stays
                // true.
                if (PlayerLauncher.isAutoRotate(hostActivity)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    screenLocked = false;
                }
            } else if ("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE".equals(action)) {
                changeStatusBarColor();
            } else if ("action.playmp3.tubefree.INTENT_CHANGE_FULL_SCREEN".equals(action)) {
                toggleOrientation();
            } else if ("action.playmp3.tubefree.ACTION_FORCE".equals(action)) {
                finish();
                // Ends the whole process after finish, not just this screen.
                System.exit(0);
            }
        }
    };

    public final void toggleOrientation() {
        if (!screenLocked) {
            int orientation = getResources().getConfiguration().orientation;
            // From portrait this requests landscape and keeps it. From landscape it requests
            // portrait and then resets to unspecified, so nothing stays pinned.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else {
            Toast.makeText(hostActivity, "In lock screen mode", Toast.LENGTH_SHORT).show();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void changeStatusBarColor() {
        Window window = getWindow();
        // Both flags must be set this way for setStatusBarColor to take effect. Rereading the
        // theme on each call lets the color-style action repaint the bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(settings.getThemeConfig().statusBarColor);
    }

    public final void startScreenChangeDelay(final int delay) {
        // Thread.sleep in loadInBackground supplies the wait, for example 2000 ms, before
        // onPostExecute sends the change=false broadcast.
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
