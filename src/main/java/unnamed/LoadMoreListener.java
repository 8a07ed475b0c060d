/*
 * Sets the continuation before adding the page, so by the time loading turns false the screen
 * already holds the new value and will not ask for the same page twice. For mode 0 only addPage is
 * called, leaving continuation as it was.
 */
package unnamed;

import com.dranetro.tubi.model.VideoObject;
import com.dranetro.tubi.ui.VideoByPlaylistIdActivity;

import java.util.ArrayList;

/**
 * A next page of VideoByPlaylistIdActivity: replaces the loading row with the page, stores the
 * continuation (empty ends paging) and clears the loading flag.
 */
public class LoadMoreListener implements VideoListCallback {
    public final VideoByPlaylistIdActivity activity;

    public LoadMoreListener(VideoByPlaylistIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideosLoaded(ArrayList<VideoObject> videos, String continuation) {
        activity.continuation = continuation;
        addPage(videos);
    }

    /**
     * Mode 0 keeps its token in the repository, so it only adds the page.
     */
    public void addPage(ArrayList<VideoObject> videos) {
        // appendPage also removes the loading row, so it must run before the flag clears.
        activity.adapter.appendPage(videos);
        activity.loading = false;
    }
}
