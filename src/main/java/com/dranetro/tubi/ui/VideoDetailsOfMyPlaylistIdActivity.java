/*
 * Shows the videos saved in one local playlist, chosen by the playlistId extra, and lets the user
 * empty it. loadPlaylistVideos reads the list on a background task, then updates the adapter, the
 * empty view and the clear menu item. The clear menu item opens a confirmation dialog.
 * clearPlaylistTask then uses deletePlaylistEntries to remove the playlist's join rows, reset the
 * playlist record and broadcast a refresh. refreshReceiver answers that broadcast, from here or
 * elsewhere, by loading the list again.
 */
package com.dranetro.tubi.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;
import com.dranetro.tubi.model.MyPlayListObject;
import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.ClearPlaylistListener;
import unnamed.PlayerLauncher;
import unnamed.PlaylistDbHelper;
import unnamed.PlaylistRepository;
import unnamed.PlaylistVideoAdapter;
import unnamed.SettingsStore;
import unnamed.ThemeConfig;
import unnamed.VideoFetcher;
import unnamed.VideoStore;
import unnamed.BackgroundTask;

public class VideoDetailsOfMyPlaylistIdActivity extends BaseAppCompatActivity {
    public Toolbar toolbar;
    /**
     * Null until onCreateOptionsMenu runs; the load callback checks for null because loading can
     * finish before the menu is created.
     */
    public MenuItem clearMenuItem;
    public PlaylistVideoAdapter adapter;
    public SettingsStore settings;
    public ArrayList<VideoObject> videos;
    public View emptyView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyText;
    /**
     * Only loadPlaylistVideos stores its task here and cancels the earlier one; the clear task is
     * not tracked.
     */
    public BackgroundTask currentTask;
    /**
     * Stays 0 when the extra is missing, and the title is then left unset.
     */
    public int playlistId = 0;
    public Activity hostActivity;
    public PlaylistDbHelper dbHelper;
    public VideoStore videoStore;
    public PlaylistRepository playlistRepo;
    /**
     * Reloads the list whenever a playlist refresh broadcast arrives, including the one
     * deletePlaylistEntries sends after a clear.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.playmp3.tubefree.ACTION_REFRESH_MYPLAYLIST")) {
                VideoDetailsOfMyPlaylistIdActivity.refreshPlaylist (VideoDetailsOfMyPlaylistIdActivity.this);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_toolbar_recycleview);
        toolbar = findViewById (R.id.toolbar);
        setSupportActionBar (toolbar);
        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
        toolbar.setNavigationOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                finish ();
                overridePendingTransition (R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        hostActivity = this;

        settings = new SettingsStore (hostActivity);
        videoStore = new VideoStore (hostActivity);
        playlistRepo = new PlaylistRepository (hostActivity);
        dbHelper = new PlaylistDbHelper (hostActivity);
        Bundle bundle = getIntent ().getExtras ();
        if (bundle != null) {
            if (bundle.containsKey ("playlistId")) {
                // playlistName is read only when playlistId is present.
                this.playlistId = bundle.getInt ("playlistId");
                setTitle (bundle.getString ("playlistName"));
            }
        }

        adapter = new PlaylistVideoAdapter (this);
        // Created here so onCreateOptionsMenu can read its size even before the first load
        // finishes.
        videos = new ArrayList<> ();
        recyclerView = findViewById (R.id.recycle_view);
        recyclerView.setHasFixedSize (true);
        LinearLayoutManager layoutManager = new LinearLayoutManager (hostActivity);
        recyclerView.setLayoutManager (layoutManager);

        adapter.onItemClickListener = new PlaylistVideoAdapter.OnItemClickListener () {
        };
        recyclerView.setAdapter (adapter);
        progressBar = findViewById (R.id.progressbar);
        progressBar.setVisibility (View.GONE);
        findViewById (R.id.view_root);
        emptyView = findViewById (R.id.view_empty);
        emptyView.setVisibility (View.GONE);
        emptyText = findViewById (R.id.txt_empty);
        emptyText.setText ("No result");
        ThemeConfig themeConfig = settings.getThemeConfig ();
        toolbar.setBackgroundColor (themeConfig.toolbarColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow ();
            window.addFlags (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor (themeConfig.statusBarColor);
        }
        IntentFilter intentFilterRefresh = new IntentFilter ();
        intentFilterRefresh.addAction ("action.playmp3.tubefree.ACTION_REFRESH_MYPLAYLIST");
        registerReceiver (refreshReceiver, intentFilterRefresh);
        loadPlaylistVideos ();
    }

    /**
     * Static bridge that reloads the given activity; the receiver calls it with this activity.
     */
    public static void refreshPlaylist(VideoDetailsOfMyPlaylistIdActivity activity) {
        activity.loadPlaylistVideos ();
    }

    /**
     * Runs the clear without asking; the confirmation happens in onOptionsItemSelected.
     */
    public static void clearPlaylist(VideoDetailsOfMyPlaylistIdActivity activity) {
        activity.clearPlaylistTask ();
    }

    /**
     * Deletion runs in the background, then the list is replaced with an empty one, so the empty
     * view always ends up visible here. The menu item is hidden later by the reload that the
     * refresh broadcast triggers.
     */
    public final void clearPlaylistTask() {
        new BackgroundTask (this) {
            @Override
            public void loadInBackground() {
                deletePlaylistEntries ();
            }

            @Override
            public void onPostExecute() {
                videos = new ArrayList<> ();
                adapter.items = videos;
                adapter.notifyDataSetChanged ();
                if (videos.size () > 0) {
                    emptyView.setVisibility (View.GONE);
                } else {
                    emptyView.setVisibility (View.VISIBLE);
                }
            }
        }.start ();
    }

    /**
     * Cancels any earlier load so that two reads cannot race to set videos and the adapter.
     */
    public final void loadPlaylistVideos() {
        if (currentTask != null) {
            currentTask.cancel ();
        }
        progressBar.setVisibility (View.VISIBLE);
        videos = new ArrayList<> ();
        currentTask = new BackgroundTask (this) {

            @Override
            public void loadInBackground() {
                // Only the database read runs off the main thread; all view updates wait for
                // onPostExecute.
                videos = videoStore.store.getVideosByPlaylist(playlistId);
            }


            @Override
            public void onPostExecute() {
                progressBar.setVisibility (View.GONE);
                adapter.items = videos;
                adapter.notifyDataSetChanged ();
                // The clear item is shown only when there is something to clear.
                if (videos.size () > 0) {
                    emptyView.setVisibility (View.GONE);
                    if (clearMenuItem != null) {
                        clearMenuItem.setVisible (true);
                    }
                } else {
                    emptyView.setVisibility (View.VISIBLE);
                    if (clearMenuItem != null) {
                        clearMenuItem.setVisible (false);
                    }
                }
            }
        };
        currentTask.start ();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver (refreshReceiver);
        // Releases and nulls hardwareReceiver so the unregister runs at most once.
        if (hardwareReceiver != null) {
            hardwareReceiver.unregister ();
            hardwareReceiver = null;
        }
        super.onDestroy ();
    }

    /**
     * Called from clearPlaylistTask's background step, so the database work and the broadcast run
     * off the main thread.
     */
    public void deletePlaylistEntries() {
        SQLiteDatabase db = VideoFetcher.openDatabase(dbHelper.context);
        // Locale.US keeps the digits ASCII whatever the device locale; playlist 7 gives the clause
        // playlistId = 7.
        String deleteQuery = String.format (Locale.US, "playlistId = %d", this.playlistId);
        // A failed delete is only printed; the playlist record is still reset and the refresh is
        // still broadcast.
        try {
            db.delete ("joinTable", deleteQuery, null);
        } catch (Exception e) {
            e.printStackTrace ();
        }
        // Writes the playlist back with this id, empty text fields and a zero number.
        playlistRepo.updatePlaylist(new MyPlayListObject (this.playlistId, "", "", 0));
        Intent intent = new Intent ("action.playmp3.tubefree.ACTION_REFRESH_MYPLAYLIST");
        hostActivity.sendBroadcast (intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater ().inflate (R.menu.menu_action_clear, menu);
        clearMenuItem = menu.findItem (R.id.action_menu);
        // Menu creation can happen before or after the first load, so visibility is set here as
        // well as in onPostExecute.
        if (videos.size () > 0) {
            if (clearMenuItem != null) {
                clearMenuItem.setVisible (true);
            }
        } else {
            if (clearMenuItem != null) {
                clearMenuItem.setVisible (false);
            }
        }
        return super.onCreateOptionsMenu (menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId () == R.id.action_menu) {
            AlertDialog.Builder alertDialogBuilder = PlayerLauncher.createDialogBuilder(hostActivity);
            alertDialogBuilder.setTitle (getResources ().getString (R.string.confirm));
            alertDialogBuilder.setMessage (getResources ().getString (R.string.message_confirm_delete_all_item_of_playlist));
            alertDialogBuilder.setCancelable (true);
            alertDialogBuilder.setNegativeButton ("Cancel", null);
            // The positive button hands this activity to ClearPlaylistListener; Cancel just closes
            // the dialog.
            alertDialogBuilder.setPositiveButton ("Ok", new ClearPlaylistListener(this));
            AlertDialog alertDialog = alertDialogBuilder.create ();
            alertDialog.show ();
            // The buttons are coloured after show, because AlertDialog creates them only when it
            // is shown and getButton returns null before then.
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(settings.getThemeConfig ().accentColor);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(settings.getThemeConfig ().accentColor);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilterRefresh = new IntentFilter();
        intentFilterRefresh.addAction("action.playmp3.tubefree.ACTION_REFRESH_MYPLAYLIST");
        registerReceiver(refreshReceiver, intentFilterRefresh);
    }

    @Override
    public void onBackPressed() {
        // A positive float setting broadcasts that value instead of finishing; finishing here
        // plays no slide animation.
        if (settings.getShowFloat()  > 0) {
            Intent intent = new Intent ("action.playmp3.tubefree.INTENT_FLOAT_SHOW");
            intent.putExtra ("showFloat", settings.getShowFloat()  );
            sendBroadcast (intent);
        } else {
            VideoDetailsOfMyPlaylistIdActivity.this.finish ();
        }
    }
}
