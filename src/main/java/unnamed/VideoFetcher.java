/*
 * Holds the process-wide database handle and write lock, the default theme, and the code that
 * fetches one page of videos from the web. There are two fetch paths. loadPage fetches and parses
 * on the caller's thread and calls the callback directly. requestPage hands a built request to a
 * PlaylistRequester chain, which delivers on the UI thread. Addresses are PLAYLIST_URL or
 * SEARCH_URL plus an encoded argument, or a continuation address used as is. Database writers
 * bracket their writes with beginWrite and endWrite.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;

import com.dranetro.tubi.model.VideoObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;


/**
 * The app's database and theme, and the web-page source of videos (modes 1 and 2).
 */
public class VideoFetcher {
    public static final String PLAYLIST_URL = "https://www.youtube.com/playlist?list=";
    public static final String SEARCH_URL = "https://www.youtube.com/results?search_query=";
    /**
     * A ReentrantLock, so the holding thread may lock again. Each beginWrite needs a matching
     * endWrite on the same thread, because unlock from a thread that does not hold it throws
     * IllegalMonitorStateException.
     */
    public static final ReentrantLock writeLock = new ReentrantLock();
    /**
     * Cached by getDatabase and shared by every caller until it is closed or its path no longer
     * matches.
     */
    public static SQLiteDatabase database;

    public static ThemeConfig defaultTheme() {
        ThemeConfig config = new ThemeConfig();
        config.backgroundColor = Color.parseColor("#212121");
        config.textColor = Color.WHITE;
        config.statusBarColor = Color.parseColor("#B71C1C");
        config.toolbarColor = Color.parseColor("#D32F2F");
        config.accentColor = Color.parseColor("#FF5252");
        return config;
    }

    /**
     * Opens DataOLDB.db once, copying the shipped file first where HomeActivity has not yet.
     */
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        File file = context.getDatabasePath("DataOLDB.db");
        // Reopens when there is no handle, when the handle was closed, or when its path differs
        // from the one this context resolves. Otherwise the one connection is reused.
        if (database == null || !database.isOpen() || !database.getPath().equals(file.getPath())) {
            if (!file.exists()) {
                try {
                    new DataBaseLoader(context).copyDatabase();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return database;
    }

    public static SQLiteDatabase openDatabase(Context context) {
        return getDatabase(context);
    }

    public static void beginWrite() {
        writeLock.lock();
    }

    public static void endWrite() {
        writeLock.unlock();
    }

    /**
     * A next-page token as the backend's "content" field takes it: URL-encoded, null as empty.
     */
    public static String encodeQuery(String query) {
        // A null argument becomes "", so the address ends at its prefix instead of containing the
        // text null.
        if (query == null) {
            return "";
        }
        try {
            // Form encoding: a space becomes "+", so "nova lane" is sent as "nova+lane".
            return URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform must support UTF-8, so this raw-text fallback is not reached in
            // practice.
            return query;
        }
    }

    /**
     * The backend gives a video id or a full address; an id becomes its thumbnail's address.
     */
    public static String imageUrl(String image) {
        // Any value starting with "http", https included, passes through unchanged. An id such as
        // abc gets the /vi/abc/mqdefault.jpg thumbnail path.
        if (image == null || image.startsWith("http")) {
            return image;
        }
        return "https://i.ytimg.com/vi/" + image + "/mqdefault.jpg";
    }

    public static void fetchVideos(String playlistId, VideoListCallback cb) {
        loadPlaylistVideos(playlistId, cb);
    }

    /**
     * The playlist's first web page, synchronously.
     */
    public static void loadPlaylistVideos(String playlistId, VideoListCallback cb) {
        loadPage(PLAYLIST_URL + encodeQuery(playlistId), cb);
    }

    /**
     * Search results synchronously: the first page for an empty pageToken, else the page that
     * pageToken (a continuation address) names.
     */
    public static void searchVideos(String query, String pageToken, VideoListCallback cb) {
        // TextUtils.isEmpty treats null and "" alike, and both select the first page. Any other
        // token is used as the whole address, and query is then ignored.
        loadPage(TextUtils.isEmpty(pageToken) ? SEARCH_URL + encodeQuery(query) : pageToken, cb);
    }

    /**
     * GETs one web page of videos and gives cb its videos and continuation; on failure an empty
     * list and "".
     */
    public static void loadPage(String url, VideoListCallback cb) {
        // readPage fills this list in place and returns the continuation; on IOException the
        // callback still runs, with "" as the continuation.
        ArrayList<VideoObject> videos = new ArrayList<>();
        String continuation;
        try {
            UrlRequest.Builder builder = new UrlRequest.Builder();
            builder.url(url);
            continuation = ResultParser.readPage(getBody(builder.build()), videos);
        } catch (IOException e) {
            e.printStackTrace();
            continuation = "";
        }
        cb.onVideosLoaded(videos, continuation);
    }

    public static String getBody(UrlRequest request) throws IOException {
        return ((NetJsonResponse) new UrlFetcher().newCall(request)).execute().body.string();
    }

    /**
     * The playlist's first web page on a worker thread; cb runs on the UI thread.
     */
    public static void fetchPlaylistVideos(Activity activity, String playlistId, VideoListCallback cb) {
        requestPage(activity, PLAYLIST_URL + encodeQuery(playlistId), cb);
    }

    /**
     * The first page of search results on a worker thread; cb runs on the UI thread.
     */
    public static void searchVideosFromApi(Activity activity, String query, VideoListCallback cb) {
        requestPage(activity, SEARCH_URL + encodeQuery(query), cb);
    }

    /**
     * The page a continuation address names, on a worker thread; cb runs on the UI thread.
     */
    public static void loadMoreFromApi(Activity activity, String continuation, LoadMoreCallback cb) {
        requestPage(activity, continuation, cb);
    }

    /**
     * Sends a GET of url through the chain that mode 2 paging uses (PlaylistRequester).
     */
    public static void requestPage(Activity activity, String url, VideoListCallback cb) {
        // The same bridge and listener go to both the requester and the parser, so every result
        // reaches cb through one ListenerAdapter.
        ActivityBridge bridge = new ActivityBridge(activity);
        ListenerAdapter listener = new ListenerAdapter(cb);
        PlaylistRequester requester = new PlaylistRequester(bridge, listener, new PlaylistErrorReporter(activity),
                new ResultParser(bridge, listener));
        // A failure to build the request is not thrown here. The requester gets either an error
        // with a null request, or a request with a null error.
        Exception error = null;
        UrlRequest request = null;
        try {
            UrlRequest.Builder builder = new UrlRequest.Builder();
            builder.url(url);
            request = builder.build();
        } catch (Exception e) {
            error = e;
        }
        requester.request(error, request);
    }
}
