/*
 * Sets the token before adding the page, so by the time loadingMore turns false the screen already
 * holds the new token and will not ask for the same page twice. For source 0 only addPage is
 * called, leaving the token as it was.
 */
package unnamed;

import com.dranetro.tubi.model.VideoObject;
import com.dranetro.tubi.ui.VideoDetailsOfArtistActivity;

import java.util.ArrayList;

/**
 * A next page of VideoDetailsOfArtistActivity: replaces the loading row with the page, stores the
 * next-page token (empty ends paging) and clears the loading flag.
 */
public class LoadMoreCallback implements VideoListCallback {
    public final VideoDetailsOfArtistActivity activity;

    public LoadMoreCallback(VideoDetailsOfArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideosLoaded(ArrayList<VideoObject> videos, String continuation) {
        activity.nextPageToken = continuation;
        addPage(videos);
    }

    /**
     * Source 0 keeps its token in the repository, so it only adds the page.
     */
    public void addPage(ArrayList<VideoObject> videos) {
        // appendPage also removes the loading row, so it must run before the flag clears.
        activity.adapter.appendPage(videos);
        activity.loadingMore = false;
    }
}
