/*
 * The one callback shape used by the synchronous and UI-thread page fetches in VideoFetcher and by
 * the background tasks.
 */
package unnamed;

import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;

/**
 * Receives one page of videos and the address of the next page (empty when there is none).
 */
public interface VideoListCallback {
    void onVideosLoaded(ArrayList<VideoObject> videos, String continuation);
}
