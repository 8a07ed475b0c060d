/*
 * Shows a splash screen while a background loader runs, then leads into MainActivity. onCreate
 * fills in a default theme when none is stored, resets two counters, copies the bundled database
 * if the app has none yet, applies the theme colours and starts a SplashLoader. The handler reacts
 * to message value 1. If the KEY_AUTO_GO_HOME preference is 1 it opens MainActivity at once;
 * otherwise it swaps the spinner for a start button and lets a tap anywhere enter. Every route
 * into MainActivity passes versionApp as the "strVersionApp" extra and then finishes this screen.
 */
package com.dranetro.tubi.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.dranetro.tubi.MainActivity;
import com.dranetro.tubi.R;

import java.io.File;
import java.io.IOException;

import unnamed.BackgroundTask;
import unnamed.DataBaseLoader;
import unnamed.DatabaseHolder;
import unnamed.SettingsStore;
import unnamed.ThemeConfig;
import unnamed.VideoFetcher;
import unnamed.SplashLoader;

public class HomeActivity extends BaseAppCompatActivity implements View.OnTouchListener
{
    /**
     * Root view of the layout; this activity is its touch listener, so after loading a tap
     * anywhere on the screen can enter the app.
     */
    public View mainView;
    public ProgressBar progressBar;
    public BackgroundTask loader;
    public SettingsStore settings;
    /**
     * Starts empty; whatever it holds when MainActivity is opened is forwarded as the
     * "strVersionApp" extra.
     */
    public String versionApp = "";
    public Button startButton;
    /**
     * Set true only in the handler's manual-entry branch; until then onTouch ignores taps.
     */
    public boolean readyToEnter = false;
    /**
     * Created with only a callback, so it binds to the looper of the thread that builds the
     * activity (the main thread) and the callback may touch views directly.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 means the splash loading has finished
            if (msg.getData().getInt("message") == 1) {
                // A missing preference reads as 1, so auto-entry is the default until the setting
                // is stored as something else.
                if (settings.preferences.getInt("KEY_AUTO_GO_HOME", 1) == 1) {
                    openMainActivity(HomeActivity.this);
                } else {
                    progressBar.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                    readyToEnter = true;
                }
            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Wraps the value in a Bundle under the "message" key, which is the key the callback reads. It
     * can be called from any thread, and the callback still runs on the handler's thread.
     */
    public void postMessage(int what) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("message", what);
        msg.setData(bundle);
        this.handler.sendMessage(msg);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        this.settings = new SettingsStore(this);

        // A background colour of 0 is taken as "no theme stored yet", so the default theme is
        // written only on that first run.
        if (this.settings.getTheme().backgroundColor == 0) {
            this.settings.setDefaultTheme(VideoFetcher.defaultTheme());
        }
        // Both counters are reset to 0 each time this screen is created, so they count only from
        // the latest launch.
        this.settings.preferences.edit().putInt(this.settings.firstCounterKey, 0).apply();
        this.settings.preferences.edit().putInt(this.settings.secondCounterKey, 0).apply();
        ThemeConfig config = this.settings.getTheme();

        mainView = findViewById(R.id.view_main);
        mainView.setOnTouchListener(this);

        progressBar = findViewById(R.id.progressBar);
        // Tints the spinner white; SRC_IN keeps the drawable's shape and replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        startButton = findViewById(R.id.btn_start_app);
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HomeActivity.openMainActivity(HomeActivity.this);
            }
        });

        // Stored in a static holder so later screens can reach the same loader instance.
        DatabaseHolder.loader = new DataBaseLoader(this);
        String dbPath = getDatabasePath("DataOLDB.db").getPath();
        // Copies only when no file exists at the app's database path, so an existing database is
        // never overwritten. A failed copy is only logged and startup continues.
        if (!new File(dbPath).exists()) {
            try {
                DatabaseHolder.loader.copyDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mainView.setBackgroundColor(this.settings.getTheme().backgroundColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect with the first flag set and the second cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar colour shows only with system-bar drawing on and translucent status
            // off.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(config.statusBarColor);
        }
        if (this.loader != null) {
            this.loader.cancel();
            this.loader = null;
        }
        // The button stays hidden and the spinner visible until the handler decides between
        // auto-entry and manual entry.
        this.startButton.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.loader = new SplashLoader(this, this);
        this.loader.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recreated screen runs its own loader, so neither this one nor its pending completion
        // message may open MainActivity too.
        if (this.loader != null) {
            this.loader.cancel();
        }
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false in both branches, so the touch is never consumed.
        if (this.readyToEnter) {
            Intent mainActivity = new Intent(this, MainActivity.class);
            mainActivity.putExtra("strVersionApp", this.versionApp);
            startActivity(mainActivity);
            finish();
        }
        return false;
    }

    public static void openMainActivity(HomeActivity homeActivity) {
        homeActivity.startMainActivity();
    }

    /**
     * Calling finish takes the splash screen off the back stack, so Back from MainActivity does
     * not return here.
     */
    public final void startMainActivity() {
        Intent mainActivity = new Intent(this, MainActivity.class);
        mainActivity.putExtra("strVersionApp", this.versionApp);
        startActivity(mainActivity);
        finish();
    }
}
