/*
 * Lists a playlist's videos read from the local database rather than from the network, using the
 * same toolbar-and-list layout as the online playlist screen. The playlist comes from the
 * "playlistObject" extra and sets the title, falling back to "PlayLists". startLoader runs a
 * DataBaseVideoLoader in the background. There is no scroll listener, so nothing pages. The ads
 * receiver is registered in onCreate and unregistered in onDestroy. Back broadcasts the float
 * count while it is above 0 and otherwise finishes with a slide animation.
 */
package com.dranetro.tubi.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;
import com.dranetro.tubi.model.PlaylistObject;
import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;

import unnamed.BackgroundTask;
import unnamed.DataBaseHelper;
import unnamed.DataBaseVideoLoader;
import unnamed.PlayerLauncher;
import unnamed.SettingsStore;
import unnamed.StrUtil;
import unnamed.ThemeConfig;
import unnamed.VideoAdapter;

public class VideoByPlaylistIdFromDataBaseActivity extends BaseAppCompatActivity {
    public PlaylistObject playlist;
    public Activity activity;
    public SettingsStore settings;
    public ArrayList<VideoObject> videos;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public BackgroundTask loader;
    public ProgressBar progressBar;
    public View emptyView;
    public TextView emptyText;
    public DataBaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycleview);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            VideoByPlaylistIdFromDataBaseActivity.this.finish();
                VideoByPlaylistIdFromDataBaseActivity.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        this.activity = this;
        // The helper has to exist before the next lines, which log the database's count at error
        // level under a fixed tag.
        this.dbHelper = new DataBaseHelper(this.activity);
        StringBuilder stringBuilder = StrUtil.newBuilder("onCreate()--->getCountDatabase() : ");
        stringBuilder.append(this.dbHelper.database.getCount());
        Log.e("VideoByDataBaseActivity", stringBuilder.toString());
        if (getIntent().hasExtra("playlistObject")) {
            // Without the extra, an empty PlaylistObject is used and the title stays "PlayLists".
            this.playlist = getIntent().getParcelableExtra("playlistObject");
        } else {
            this.playlist = new PlaylistObject();
        }
        String title = "PlayLists";
        if (!TextUtils.isEmpty(this.playlist.getTitle())) {
            title = this.playlist.getTitle();
        }
        setTitle(title);
        this.settings = new SettingsStore(this.activity);
        this.adapter = new VideoAdapter(this);
        this.recyclerView = findViewById(R.id.recycle_view);
        this.recyclerView.setHasFixedSize(true);
        // No scroll listener is attached, so the list shows only what the database loader
        // provides.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter.onItemClickListener = new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Passes the whole adapter list and the tapped position to the player launcher.
                PlayerLauncher.launch(VideoByPlaylistIdFromDataBaseActivity.this.activity, adapter.items, position);
            }
        };
        this.recyclerView.setAdapter(this.adapter);
        this.progressBar = findViewById(R.id.progressbar);
        this.progressBar.setVisibility(View.GONE);
        this.emptyView = findViewById(R.id.view_empty);
        this.emptyView.setVisibility(View.GONE);
        this.emptyText = findViewById(R.id.txt_empty);
        this.emptyText.setText("No result");
        // Theme colours are applied to the toolbar and, on Lollipop and later, to the status bar.
        ThemeConfig config = this.settings.getTheme();
        this.toolbar.setBackgroundColor(config.toolbarColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(config.statusBarColor);
        }
        // Runs after the views are looked up, because startLoader shows the progress bar straight
        // away.
        startLoader();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.playmp3.tubefree.INTENT_HIDDEN_ADS_WHEN_PLAYING");
        // Paired with the unregisterReceiver in onDestroy; registering twice or skipping the
        // unregister would throw or leak.
        registerReceiver(this.adsReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.adsReceiver);
        if (this.loader != null) {
            this.loader.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // While the stored float count is above 0, Back broadcasts it and keeps this screen open
        // instead of finishing.
        if (this.settings.getFloatCount() > 0) {
            Intent intent = new Intent("action.playmp3.tubefree.INTENT_FLOAT_SHOW");
            intent.putExtra("showFloat", this.settings.getFloatCount());
            sendBroadcast(intent);
            return;
        }
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public BroadcastReceiver adsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.playmp3.tubefree.INTENT_HIDDEN_ADS_WHEN_PLAYING".equals(intent.getAction())) {
            }
        }
    };

    /**
     * Cancels any earlier loader so two cannot run at once, resets videos to an empty list and
     * shows the spinner before starting the database loader.
     */
    public void startLoader() {
        if (this.loader != null) {
            this.loader.cancel();
        }
        this.videos = new ArrayList<>();
        this.progressBar.setVisibility(View.VISIBLE);
        this.loader = new DataBaseVideoLoader(this, this);
        this.loader.start();
    }
}
