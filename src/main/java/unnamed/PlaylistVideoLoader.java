/*
 * Loads mode 1's next playlist page on a BackgroundTask. loadInBackground gives the owner's
 * continuation to VideoFetcher.loadPage with this object as the callback, and onVideosLoaded keeps
 * the result. onPostExecute then passes the result to a LoadMoreListener for the owner. If the
 * callback never runs, the starting empty list and "" are what get passed.
 */
package unnamed;

import android.app.Activity;

import com.dranetro.tubi.model.VideoObject;
import com.dranetro.tubi.ui.VideoByPlaylistIdActivity;

import java.util.ArrayList;

/**
 * Mode 1's next page of a playlist: the web page that the activity's continuation names.
 */
public class PlaylistVideoLoader extends BackgroundTask implements VideoListCallback {
    public final VideoByPlaylistIdActivity owner;
    public ArrayList<VideoObject> videos = new ArrayList<>();
    /**
     * Empty until the callback stores the following page's continuation.
     */
    public String continuation = "";

    public PlaylistVideoLoader(VideoByPlaylistIdActivity owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void loadInBackground() {
        VideoFetcher.loadPage(owner.continuation, this);
    }

    @Override
    public void onVideosLoaded(ArrayList<VideoObject> videos, String continuation) {
        this.videos = videos;
        this.continuation = continuation;
    }

    @Override
    public void onPostExecute() {
        new LoadMoreListener(owner).onVideosLoaded(videos, continuation);
    }
}
