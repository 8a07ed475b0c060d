/*
 * Turns a page body into a list of VideoObject items and its continuation, then posts both to the
 * listener on the UI thread through the bridge. parse handles a fetched body, and deliver takes a
 * ready result; PlaylistRequester also calls deliver with an empty page on failure. readPage and
 * readVideos are static and need no instance.
 */
package unnamed;

import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a web page of videos, {"videos":[...], "continuation":"<next page's address or empty>"},
 * and hands the result to the listener on the UI thread.
 */
public class ResultParser {
    public final ActivityBridge bridge;
    public final ListenerAdapter listener;

    public ResultParser(ActivityBridge bridge, ListenerAdapter listener) {
        this.bridge = bridge;
        this.listener = listener;
    }

    public void parse(String body) {
        ArrayList<VideoObject> videos = new ArrayList<>();
        // readPage fills videos before deliver runs, so the listener gets the filled list.
        deliver(videos, readPage(body, videos));
    }

    public void deliver(final ArrayList<VideoObject> videos, final String continuation) {
        // Delivery always happens on the UI thread, whatever thread parse ran on.
        bridge.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onVideosLoaded(videos, continuation);
            }
        });
    }

    /**
     * Adds the page's videos to the list and returns its continuation ("" when there is none); a
     * body that does not parse gives an empty list and "".
     */
    public static String readPage(String body, ArrayList<VideoObject> videos) {
        try {
            return readVideos(body, videos);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure part-way through drops the videos already added, so callers never get a
            // partial page.
            videos.clear();
            return "";
        }
    }

    public static String readVideos(String body, ArrayList<VideoObject> videos) throws JSONException {
        JSONObject page = new JSONObject(body);
        JSONArray items = page.getJSONArray("videos");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            VideoObject video = new VideoObject();
            // getString turns a missing videoId into a JSONException that fails the whole page;
            // the other fields fall back to opt defaults of "" or 0.
            video.setVideoId(item.getString("videoId"));
            video.setTitle(item.optString("title"));
            video.setChannelTitle(item.optString("channelTitle"));
            video.setDuration(item.optInt("duration"));
            video.setViewCount(item.optLong("viewCount"));
            // When thumbnailUrl is absent, the video id is passed to imageUrl instead.
            video.setThumbnailUrl(VideoFetcher.imageUrl(item.optString("thumbnailUrl", video.getVideoId())));
            videos.add(video);
        }
        // A missing continuation gives "", which ends paging.
        return page.optString("continuation", "");
    }
}
