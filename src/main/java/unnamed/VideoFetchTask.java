/*
 * Loads the next page of search results for the owner's artist on a background thread, then hands
 * the page to a LoadMoreCallback. loadInBackground calls VideoFetcher.searchVideos synchronously,
 * and that call fills videos and nextPageToken through onVideosLoaded on the same worker thread.
 * onPostExecute reads those two fields, so it depends on loadInBackground having run first.
 */
package unnamed;

import android.app.Activity;

import com.dranetro.tubi.model.VideoObject;
import com.dranetro.tubi.ui.VideoDetailsOfArtistActivity;

import java.util.ArrayList;

/**
 * Artist source 1's next page of search results, from the web page nextPageToken names.
 */
public class VideoFetchTask extends BackgroundTask implements VideoListCallback {
    public final VideoDetailsOfArtistActivity owner;
    public ArrayList<VideoObject> videos = new ArrayList<>();
    public String nextPageToken = "";

    public VideoFetchTask(VideoDetailsOfArtistActivity owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void loadInBackground() {
        // An empty owner.nextPageToken makes searchVideos build the first-page query from
        // artistName instead.
        VideoFetcher.searchVideos(owner.artistName, owner.nextPageToken, this);
    }

    @Override
    public void onVideosLoaded(ArrayList<VideoObject> videos, String continuation) {
        this.videos = videos;
        this.nextPageToken = continuation;
    }

    @Override
    public void onPostExecute() {
        new LoadMoreCallback(owner).onVideosLoaded(videos, nextPageToken);
    }
}
