/*
 * Shows a paged list of videos for one artist, fetched from one of three sources picked by the
 * stored source type. onCreate wires the views, theme colours and a scroll listener, then
 * loadVideos fetches the first page: restartLoader runs a background task for types 0 and 1, and
 * loadFromWebApi uses a callback for type 2. Scrolling near the end calls the matching load-more
 * method, which appends a null placeholder and starts the next fetch. The shared videos list,
 * nextPageToken, currentTask and the loadingMore flag link these steps, and a tapped row sends the
 * adapter's list to the player.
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
import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;

import unnamed.AddFooterRunnable;
import unnamed.BackgroundTask;
import unnamed.LoadMoreCallback;
import unnamed.PlayerLauncher;
import unnamed.SettingsStore;
import unnamed.ThemeConfig;
import unnamed.VideoAdapter;
import unnamed.VideoFetcher;
import unnamed.VideoListCallback;
import unnamed.VideoFetchTask;
import unnamed.YouTubeFetcher;
import unnamed.YouTubeLoadTask;

/**
 * Lists videos for the artist name passed in the "KEY_ARTIST_OBJECT" extra. How the first page and
 * further pages load depends on settings.getSourceType(): 0, 1 or 2. Any other value loads
 * nothing.
 */
public class VideoDetailsOfArtistActivity extends BaseAppCompatActivity{
    public Toolbar toolbar;
    public Activity hostActivity;
    public YouTubeFetcher repository;
    public VideoAdapter adapter;
    public SettingsStore settings;
    public ArrayList<VideoObject> videos;
    public View emptyView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyText;
    /**
     * restartLoader, loadMoreVideoItems and loadMoreFromWeb cancel the task held here before
     * starting a new one; onDestroy cancels whatever remains.
     */
    public BackgroundTask currentTask;
    /**
     * Refreshed from the layout manager on every scroll event and read only by the threshold test
     * in onScrolled.
     */
    public int totalItemCount;
    public int lastVisiblePosition;
    /**
     * Rows before the end that trigger the next page: with 20 rows, a last visible position of 15
     * gives 20 <= 20 and loads, while 14 gives 20 <= 19 and does not.
     */
    public int visibleThreshold = 5;
    /**
     * Guards against overlapping page requests. It is set before a load-more call and stays true
     * when no further page exists, so scrolling stops asking; restartLoader and the type 2
     * first-page callback clear it.
     */
    public boolean loadingMore;
    /**
     * Empty by default, so with no extra loadVideos starts no load and the list stays empty.
     */
    public String artistName = "";
    /**
     * Continuation token written by the type 1 and type 2 callbacks; when it is null or empty,
     * loadMoreFromWeb and loadMoreFromWebApi stop paging.
     */
    public String nextPageToken;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the activity
     * exists.
     */
    public BroadcastReceiver hiddenAdsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the action is checked but not handled
            if ("action.playmp3.tubefree.INTENT_HIDDEN_ADS_WHEN_PLAYING".equals(intent.getAction())) {
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycleview);
        toolbar = findViewById (R.id.toolbar);
        setSupportActionBar (toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
        toolbar.setNavigationOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                finish ();
                // Uses the same slide-out animation that onBackPressed uses when it finishes.
                overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
            }
        });
        hostActivity = this;
        if (getIntent ().hasExtra ("KEY_ARTIST_OBJECT")) {

            // getStringExtra can return null; TextUtils.isEmpty in loadVideos treats that the same
            // as an empty name.
            artistName = getIntent ().getStringExtra ("KEY_ARTIST_OBJECT");
        }
        setTitle (artistName);
        repository = new YouTubeFetcher (hostActivity);
        settings = new SettingsStore(hostActivity);
        adapter = new VideoAdapter (this);

        recyclerView = findViewById (R.id.recycle_view);
        recyclerView.setHasFixedSize (true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager (this);
        recyclerView.setLayoutManager (layoutManager);
        recyclerView.addOnScrollListener (new RecyclerView.OnScrollListener () {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled (recyclerView, dx, dy);
                // check if we can get more
                totalItemCount = layoutManager.getItemCount ();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition ();
                // The flag is checked first so that a page already in flight is not requested
                // again while the user keeps scrolling.
                if (!loadingMore && (totalItemCount <= (lastVisiblePosition + visibleThreshold))) {
                    // get more
                    loadingMore = true;
                    if (settings.getSourceType() ==0 ){
                        loadMoreVideoItems();}
                    else if (settings.getSourceType()  ==1 ){
                        loadMoreFromWeb();
                    }
                    else if (settings.getSourceType()  ==2 ){
                        loadMoreFromWebApi();
                    }
                }
            }
        });

        adapter.onItemClickListener = new VideoAdapter.OnItemClickListener () {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the whole adapter list and the tapped index rather than a single video.
                PlayerLauncher.playVideos (hostActivity, adapter.items, position);
            }
        };
        recyclerView.setAdapter (adapter);

        progressBar = findViewById (R.id.progressbar);
        progressBar.setVisibility (View.GONE);

        emptyView = findViewById (R.id.view_empty);
        emptyView.setVisibility (View.GONE);
        emptyText = findViewById (R.id.txt_empty);
        emptyText.setText ("No result");
        ThemeConfig themeConfig = settings.getThemeConfig();
        toolbar.setBackgroundColor(themeConfig.toolbarColor);
        // Status bar colouring needs API 21, and setStatusBarColor only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(themeConfig.statusBarColor);
        }
        // Views, adapter and settings must all exist before this call, because the loaders touch
        // progressBar, emptyView and adapter.
        loadVideos ();
        IntentFilter filterHiddenReceiver = new IntentFilter ();
        filterHiddenReceiver.addAction ("action.playmp3.tubefree.INTENT_HIDDEN_ADS_WHEN_PLAYING");
        registerReceiver (hiddenAdsReceiver, filterHiddenReceiver);
    }

    /**
     * Type 0 paging. The previous task is cancelled before the checks, so a missing repository or
     * page token still stops any running load; in those cases loadingMore stays true and no more
     * pages are requested.
     */
    private void loadMoreVideoItems() {
        if (currentTask != null) {
            currentTask.cancel ();
        }
        if (repository == null) {
            loadingMore = true;
            return;
        }
        if (repository.pageToken == null) {
            loadingMore = true;
            return;
        }
        // A null entry marks the loading row at the end; with 20 videos it lands at index 20, and
        // notifyItemInserted(20) shows it.
        videos.add (null);
        adapter.notifyItemInserted (videos.size () - 1);
        currentTask = new YouTubeLoadTask (this, this);
        currentTask.start ();
    }
    /**
     * Types 0 and 1 both go through restartLoader, which branches on the type again inside its
     * task; type 2 uses the callback path.
     */
    public void loadVideos() {
        if (!TextUtils.isEmpty (artistName)) {
            if (settings.getSourceType() ==0 )
                restartLoader ();
            else if (settings.getSourceType() ==1 )
                restartLoader ();
            else if (settings.getSourceType() ==2 )
                loadFromWebApi();
        }
    }

    /**
     * Replaces the list with a fresh one and re-enables paging before the task runs, so old
     * results and an old loadingMore value do not carry over.
     */
    public final void restartLoader() {
        if (currentTask != null) {
            currentTask.cancel ();
        }
        videos = new ArrayList<> ();
        progressBar.setVisibility (View.VISIBLE);
        loadingMore = false;
        currentTask = new BackgroundTask (this) {

            @Override
            public void loadInBackground() {
                if (settings.getSourceType() ==0 ) {
                    videos = repository.searchVideos(artistName);
                    // An empty first search is retried up to five more times, six searches at
                    // most, and stops at the first non-empty result.
                    if (videos.size() == 0) {
                        for (int k = 0; k < 5; k++) {
                            videos = repository.searchVideos(artistName);
                            if (videos.size() > 0) {
                                break;
                            }
                        }
                    }
                }else if (settings.getSourceType() ==1 ) {
                    // For type 1 the results and the continuation token come back through the
                    // callback, which overwrites both fields.
                    VideoFetcher.searchVideos(artistName, "", new VideoListCallback() {
                        @Override
                        public void onVideosLoaded(ArrayList<VideoObject> videoObjects, String nextPageToken) {
                            videos = videoObjects;
                            VideoDetailsOfArtistActivity.this.nextPageToken = nextPageToken;
                        }
                    });
                }

            }

            @Override
            public void onPostExecute() {
                progressBar.setVisibility(View.GONE);
                // The adapter now shares the videos list, so later load-more appends to videos
                // also appear in the adapter.
                adapter.items = videos;
                adapter.notifyDataSetChanged();
                if (videos.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        currentTask.start ();
    }

    /**
     * Type 2 first page. Unlike restartLoader, it hides the list itself while loading and does not
     * go through currentTask, so currentTask cannot cancel it.
     */
    private void loadFromWebApi() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        VideoFetcher.searchVideosFromApi(hostActivity, artistName, new VideoListCallback() {
            @Override
            public void onVideosLoaded(ArrayList<VideoObject> videoObjects, String nextPageToken) {
                videos = videoObjects;
                VideoDetailsOfArtistActivity.this.nextPageToken = nextPageToken;
                loadingMore = false;
                adapter.items = videos;
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (videos.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Type 1 paging depends on the nextPageToken from the last callback; the previous task is
     * cancelled even when no next page exists.
     */
    private void loadMoreFromWeb() {
        if (currentTask != null) {
            currentTask.cancel();
        }

        if (TextUtils.isEmpty(nextPageToken)) {
            loadingMore = true;
            return;
        }
        videos.add(null);
        // The footer step is posted, so it runs after the current onScrolled call has returned.
        recyclerView.post(new AddFooterRunnable (this));
        currentTask = new VideoFetchTask(this, hostActivity);
        currentTask.start();
    }

    /**
     * Type 2 paging uses a callback object bound to this activity instead of a task, so
     * currentTask is left untouched.
     */
    private void loadMoreFromWebApi() {
        if (TextUtils.isEmpty(nextPageToken)) {
            loadingMore = true;
            return;
        }
        videos.add(null);
        recyclerView.post(new AddFooterRunnable(this));
        VideoFetcher.loadMoreFromApi(hostActivity, nextPageToken, new LoadMoreCallback (this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy ();
        // Pairs with the registration in onCreate.
        unregisterReceiver (hiddenAdsReceiver);
        if (currentTask != null) {
            currentTask.cancel ();
        }

    }

    @Override
    public void onBackPressed() {
        // While getShowFloat is positive, back broadcasts that value instead of finishing, and the
        // activity stays open.
        if (settings.getShowFloat()  > 0) {
            Intent intent = new Intent ("action.playmp3.tubefree.INTENT_FLOAT_SHOW");
            intent.putExtra ("showFloat", settings.getShowFloat() );
            sendBroadcast (intent);
        } else {
            VideoDetailsOfArtistActivity.this.finish();
            overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
        }
    }
}
