/*
 * Lists the videos of one playlist, passed as the "playlistObject" extra, and loads more as the
 * user nears the end. The source depends on settings.getMode(). Mode 0 uses the YouTubeFetcher
 * repository with retries, mode 1 uses VideoFetcher.loadPlaylistVideos, and both run inside a
 * BackgroundTask. Mode 2 uses VideoFetcher.fetchPlaylistVideos with a direct callback. The scroll
 * listener pages with the same mode switch. It appends a null placeholder row, starts the matching
 * loader and uses the loading flag to block repeat triggers, while the repository page token or
 * the continuation value marks whether another page exists. The ads receiver is registered in
 * onCreate and unregistered in onDestroy, so the two calls must stay paired.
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

import unnamed.ActivityBridge;
import unnamed.BackgroundTask;
import unnamed.ListenerAdapter;
import unnamed.LoadMoreListener;
import unnamed.NotifyInsertedRunnable;
import unnamed.PlayerLauncher;
import unnamed.PlaylistErrorReporter;
import unnamed.PlaylistRequester;
import unnamed.PlaylistVideoLoader;
import unnamed.RemoteVideoLoader;
import unnamed.ResultParser;
import unnamed.SettingsStore;
import unnamed.ThemeConfig;
import unnamed.UrlRequest;
import unnamed.VideoAdapter;
import unnamed.VideoFetcher;
import unnamed.VideoListCallback;
import unnamed.YouTubeFetcher;

public class VideoByPlaylistIdActivity extends BaseAppCompatActivity {
    public PlaylistObject playlist;
    public Activity activity;
    public SettingsStore settings;
    /**
     * While true, the scroll listener starts no further page. It is cleared only by startLoader
     * and by the mode-2 initial callback.
     */
    public boolean loading;
    /**
     * Number of rows left before the end that triggers the next page. With 20 items, loading
     * starts once the last visible position reaches 15, because 20 <= 15 + 5.
     */
    public int preloadThreshold = 5;
    public int itemCount;
    public int lastVisible;
    /**
     * After a load this is the same list object as adapter.items, so rows appended here, such as
     * the null placeholder, appear in the adapter once it is notified.
     */
    public ArrayList<VideoObject> videos;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public BackgroundTask loader;
    public ProgressBar progressBar;
    public View emptyView;
    public TextView emptyText;
    /**
     * Mode-0 data source; a null pageToken on it means no further page is fetched.
     */
    public YouTubeFetcher repository;
    /**
     * Next-page value for modes 1 and 2. Null or empty means the listener requests nothing more.
     */
    public String continuation;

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
            VideoByPlaylistIdActivity.this.finish();
                VideoByPlaylistIdActivity.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        this.activity = this;
        if (getIntent().hasExtra("playlistObject")) {
            // Without the extra, an empty PlaylistObject is used. Its empty id makes loadVideos do
            // nothing, so the list stays empty.
            this.playlist = getIntent().getParcelableExtra("playlistObject");
        } else {
            this.playlist = new PlaylistObject();
        }
        String title = "PlayLists";
        if (!TextUtils.isEmpty(this.playlist.getTitle())) {
            title = this.playlist.getTitle();
        }
        setTitle(title);
        repository = new YouTubeFetcher(this.activity);
        settings = new SettingsStore(this.activity);
        adapter = new VideoAdapter(this);
        this.recyclerView = findViewById(R.id.recycle_view);
        this.recyclerView.setHasFixedSize(true);
        // Final so the scroll listener can read item and visible-position counts from it.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                VideoByPlaylistIdActivity.this.itemCount = layoutManager.getItemCount();
                VideoByPlaylistIdActivity.this.lastVisible = layoutManager.findLastVisibleItemPosition();
                // Load the next page once the end of the list comes near
                if (!VideoByPlaylistIdActivity.this.loading && VideoByPlaylistIdActivity.this.itemCount <= VideoByPlaylistIdActivity.this.lastVisible + VideoByPlaylistIdActivity.this.preloadThreshold) {
                    // Set before any branch. When no next page exists it stays true, so later
                    // scrolls do not re-run the checks.
                    VideoByPlaylistIdActivity.this.loading = true;
                    // Mode 0 cancels any running loader before deciding whether the repository has
                    // another page.
                    if (VideoByPlaylistIdActivity.this.settings.getMode() == 0) {
                        if (VideoByPlaylistIdActivity.this.loader != null) {
                            VideoByPlaylistIdActivity.this.loader.cancel();
                        }
                        if (VideoByPlaylistIdActivity.this.repository == null) {
                            VideoByPlaylistIdActivity.this.loading = true;
                        } else if (VideoByPlaylistIdActivity.this.repository.pageToken == null) {
                            VideoByPlaylistIdActivity.this.loading = true;
                        } else {
                            // A null entry is added as the loading-row placeholder. The insert
                            // notification is posted rather than sent directly, because
                            // RecyclerView rejects adapter changes made inside a scroll callback.
                            VideoByPlaylistIdActivity.this.videos.add(null);
                            VideoByPlaylistIdActivity.this.recyclerView.post(new NotifyInsertedRunnable(VideoByPlaylistIdActivity.this));
                            VideoByPlaylistIdActivity.this.loader = new RemoteVideoLoader(VideoByPlaylistIdActivity.this, VideoByPlaylistIdActivity.this);
                            VideoByPlaylistIdActivity.this.loader.start();
                        }
                    } else if (VideoByPlaylistIdActivity.this.settings.getMode() == 1) {
                        if (VideoByPlaylistIdActivity.this.loader != null) {
                            VideoByPlaylistIdActivity.this.loader.cancel();
                        }
                        // Mode 1 fetches more only while a continuation value exists.
                        if (TextUtils.isEmpty(VideoByPlaylistIdActivity.this.continuation)) {
                            VideoByPlaylistIdActivity.this.loading = true;
                        } else {
                            VideoByPlaylistIdActivity.this.videos.add(null);
                            VideoByPlaylistIdActivity.this.recyclerView.post(new NotifyInsertedRunnable(VideoByPlaylistIdActivity.this));
                            VideoByPlaylistIdActivity.this.loader = new PlaylistVideoLoader(VideoByPlaylistIdActivity.this, VideoByPlaylistIdActivity.this.activity);
                            VideoByPlaylistIdActivity.this.loader.start();
                        }
                    } else if (VideoByPlaylistIdActivity.this.settings.getMode() == 2) {
                        // Mode 2 builds a request chain on the spot. The LoadMoreListener wraps
                        // this activity, the ListenerAdapter adapts it for the ResultParser and
                        // PlaylistRequester, and both share the ActivityBridge. The requester then
                        // gets either a built request or the exception that stopped the build.
                        Exception error = null;
                        if (TextUtils.isEmpty(VideoByPlaylistIdActivity.this.continuation)) {
                            VideoByPlaylistIdActivity.this.loading = true;
                        } else {
                            VideoByPlaylistIdActivity.this.videos.add(null);
                            VideoByPlaylistIdActivity.this.recyclerView.post(new NotifyInsertedRunnable(VideoByPlaylistIdActivity.this));
                            Activity context = VideoByPlaylistIdActivity.this.activity;
                            String continuationUrl = VideoByPlaylistIdActivity.this.continuation;
                            LoadMoreListener listener = new LoadMoreListener(VideoByPlaylistIdActivity.this);
                            ActivityBridge bridge = new ActivityBridge(context);
                            PlaylistErrorReporter reporter = new PlaylistErrorReporter(context);
                            ListenerAdapter listenerAdapter = new ListenerAdapter(listener);
                            ResultParser parser = new ResultParser(bridge, listenerAdapter);
                            PlaylistRequester requester = new PlaylistRequester(bridge, listenerAdapter, reporter, parser);
                            UrlRequest request;
                            try {
                                if (continuationUrl != null) {
                                    // Builds the request from the stored continuation value, which
                                    // the isEmpty check above guarantees is non-empty here.
                                    UrlRequest.Builder builder = new UrlRequest.Builder();
                                    builder.url(continuationUrl);
                                    request = builder.build();
                                } else {
                                    UrlRequest.Builder builder = new UrlRequest.Builder();
                                    builder.url("https://www.youtube.com/playlist?list=" + null);
                                    request = builder.build();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                error = e;
                                request = null;
                            }
                            requester.request(error, request);
                        }
                    }
                }
            }
        });
        this.adapter.onItemClickListener = new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Passes the whole adapter list and the tapped position, so the player gets the
                // playlist context and not just one video.
                PlayerLauncher.launch(VideoByPlaylistIdActivity.this.activity, adapter.items, position);
            }
        };
        this.recyclerView.setAdapter(this.adapter);
        this.progressBar = findViewById(R.id.progressbar);
        // The spinner and empty view both start hidden; loadVideos or startLoader decide which to
        // show.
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
        loadVideos();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.playmp3.tubefree.INTENT_HIDDEN_ADS_WHEN_PLAYING");
        // Registered here and unregistered in onDestroy; a second registration or a missing
        // unregister would throw or leak.
        registerReceiver(this.adsReceiver, filter);
    }

    public void loadVideos() {
        // Loads only when the playlist has a non-empty id, and does nothing for any mode other
        // than 0, 1 or 2.
        if (!TextUtils.isEmpty(this.playlist.getPlaylistId())) {
            // Modes 0 and 1 share startLoader, which checks the mode again inside the background
            // task.
            if (this.settings.getMode() == 0) {
                startLoader();
            } else if (this.settings.getMode() == 1) {
                startLoader();
            } else if (this.settings.getMode() == 2) {
                // Mode 2 hides the list and the empty view while the fetch runs, and the callback
                // shows them again.
                this.emptyView.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.VISIBLE);
                VideoFetcher.fetchPlaylistVideos(this.activity, this.playlist.getPlaylistId(), new VideoListCallback() {
                    @Override
                    public void onVideosLoaded(ArrayList<VideoObject> videoList, String continuation) {
                        // The callback replaces the whole list, stores the next-page value and
                        // clears loading so scrolling can page again. The adapter is given the
                        // same list reference.
                        VideoByPlaylistIdActivity.this.videos = videoList;
                        VideoByPlaylistIdActivity.this.continuation = continuation;
                        VideoByPlaylistIdActivity.this.loading = false;
                        VideoByPlaylistIdActivity.this.adapter.items = VideoByPlaylistIdActivity.this.videos;
                        VideoByPlaylistIdActivity.this.adapter.notifyDataSetChanged();
                        VideoByPlaylistIdActivity.this.progressBar.setVisibility(View.GONE);
                        VideoByPlaylistIdActivity.this.recyclerView.setVisibility(View.VISIBLE);
                        // Shows the empty view only when the fetch returned zero videos.
                        if (VideoByPlaylistIdActivity.this.videos.size() > 0) {
                            VideoByPlaylistIdActivity.this.emptyView.setVisibility(View.GONE);
                            return;
                        }
                        VideoByPlaylistIdActivity.this.emptyView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Cancels the previous loader, starts from a fresh empty list and clears loading before the
     * new task begins.
     */
    public final void startLoader() {
        if (this.loader != null) {
            this.loader.cancel();
        }
        this.videos = new ArrayList<>();
        this.progressBar.setVisibility(View.VISIBLE);
        this.loading = false;
        this.loader = new BackgroundTask(this) {
            @Override
            public void loadInBackground() {
                if (VideoByPlaylistIdActivity.this.settings.getMode() == 0) {
                    VideoByPlaylistIdActivity.this.videos = VideoByPlaylistIdActivity.this.repository.videosFromPlaylist(VideoByPlaylistIdActivity.this.playlist.getPlaylistId());
                    // Retry up to five times while the result stays empty
                    if (VideoByPlaylistIdActivity.this.videos.size() == 0) {
                        // The first fetch plus up to five more makes at most six calls. The return
                        // leaves the loop as soon as one call yields videos.
                        for (int attempt = 0; attempt < 5; attempt++) {
                            VideoByPlaylistIdActivity.this.videos = VideoByPlaylistIdActivity.this.repository.videosFromPlaylist(VideoByPlaylistIdActivity.this.playlist.getPlaylistId());
                            if (VideoByPlaylistIdActivity.this.videos.size() > 0) {
                                return;
                            }
                        }
                    }
                } else if (VideoByPlaylistIdActivity.this.settings.getMode() == 1) {
                    // Mode 1 takes its results through the callback, which sets both videos and
                    // continuation for onPostExecute and later paging.
                    VideoFetcher.loadPlaylistVideos(VideoByPlaylistIdActivity.this.playlist.getPlaylistId(), new VideoListCallback() {
                        @Override
                        public void onVideosLoaded(ArrayList<VideoObject> videoList, String continuation) {
                            VideoByPlaylistIdActivity.this.videos = videoList;
                            VideoByPlaylistIdActivity.this.continuation = continuation;
                        }
                    });
                }
            }

            @Override
            public void onPostExecute() {
                // Hides the spinner, hands the current list to the adapter and shows the empty
                // view only when that list has no entries.
                VideoByPlaylistIdActivity.this.progressBar.setVisibility(View.GONE);
                VideoByPlaylistIdActivity.this.adapter.items = VideoByPlaylistIdActivity.this.videos;
                VideoByPlaylistIdActivity.this.adapter.notifyDataSetChanged();
                if (VideoByPlaylistIdActivity.this.videos.size() > 0) {
                    VideoByPlaylistIdActivity.this.emptyView.setVisibility(View.GONE);
                } else {
                    VideoByPlaylistIdActivity.this.emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        this.loader.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver in onCreate. The running loader is then cancelled so it
        // does not keep working for a closed screen.
        unregisterReceiver(this.adsReceiver);
        if (this.loader != null) {
            this.loader.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // While the stored float count is above 0, Back broadcasts it with the "showFloat" extra
        // and keeps this screen open. Otherwise it closes with the same slide animation as the
        // toolbar arrow.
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
}
