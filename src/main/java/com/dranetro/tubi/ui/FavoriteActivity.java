/*
 * Screen listing the stored favorite videos in a RecyclerView, with touch gestures handled by
 * ItemTouchCallback and item events routed to FavoriteItemListener. loadVideos reads all videos
 * from VideoStore in a BackgroundTask, hands the result to the adapter, and toggles the progress
 * bar and the empty-state text. refreshReceiver reloads the list or reapplies theme colors on
 * broadcast. It stays registered from onCreate until onDestroy, so it also acts while the screen
 * is paused.
 */
package com.dranetro.tubi.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;
import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;

import unnamed.VideoStore;
import unnamed.BackgroundTask;
import unnamed.SettingsStore;
import unnamed.VideoListAdapter;
import unnamed.ThemeConfig;
import unnamed.FavoriteListener;
import unnamed.ItemTouchCallback;
import unnamed.FavoriteItemListener;
import unnamed.BackClickListener;

public class FavoriteActivity extends BaseAppCompatActivity implements FavoriteListener {

    /**
     * Hides the activity field of BaseAppCompatActivity; both are set to this.
     */
    public Activity activity;

    /**
     * A separate SettingsStore from the inherited settingsStore; applyTheme reads its colors from
     * this one.
     */
    public SettingsStore settings;
    public VideoStore repository;

    public View rootView;
    public VideoListAdapter adapter;

    /**
     * Kept so that a new load can cancel one that is still running.
     */
    public BackgroundTask loadTask;
    public ArrayList<VideoObject> videos;

    public TextView emptyText;
    public ProgressBar progressBar;

    public ItemTouchHelper touchHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_activity);

        activity = this;
        repository = new VideoStore(activity);
        settings = new SettingsStore(activity);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new VideoListAdapter(activity);
        recyclerView.setAdapter(adapter);

        adapter.listener = new FavoriteItemListener(this);
        rootView = findViewById(R.id.view_root);
        progressBar = findViewById(R.id.progressBar);
        emptyText = findViewById(R.id.txt_empty);
        emptyText.setText("No result");

        ItemTouchHelper.Callback touchCallback = new ItemTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));

        // Runs after rootView, emptyText and adapter are assigned, since applyTheme uses all
        // three.
        applyTheme();

        // progressBar must be found before this call, which shows it immediately.
        loadVideos();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.playmp3.tubefree.ACTION_REFRESH_FAVORITE");
        intentFilter.addAction("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE");
        ContextCompat.registerReceiver(activity, refreshReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, which then removes the base class receivers.
        try {
            activity.unregisterReceiver(refreshReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.playmp3.tubefree.ACTION_REFRESH_FAVORITE".equals(action)) {
                loadVideos();
            } else if ("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE".equals(action)) {
                applyTheme();
            }
        }
    };

    public final void applyTheme() {
        ThemeConfig themeConfig = settings.getThemeConfig();

        rootView.setBackgroundColor(themeConfig.backgroundColor);

        emptyText.setTextColor(themeConfig.textColor);

        // Redraws the rows so the adapter can pick up the new colors.
        adapter.notifyDataSetChanged();
    }

    public final void loadVideos() {
        // Cancelling first keeps an older task from overwriting the list after a newer load
        // starts.
        if(loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        // The list is replaced, not cleared, and the task then swaps in the stored videos it read.
        videos = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new BackgroundTask(activity) {
            ArrayList<VideoObject> stored;

            @Override
            public void loadInBackground() {
                stored = repository.store.getAllVideos();
            }

            @Override
            public void onPostExecute() {
                videos = stored;
                progressBar.setVisibility(View.GONE);
                adapter.items = videos;
                adapter.notifyDataSetChanged();

                // An empty result shows "No result"; any stored video hides it.
                if(videos.size() > 0 ) {
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }

            }
        };
        loadTask.start();
    }
}
