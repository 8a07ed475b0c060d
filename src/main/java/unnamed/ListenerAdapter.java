/*
 * Wraps another callback and forwards each page unchanged, except that a null continuation becomes
 * "", so the wrapped listener only ever compares against the empty string.
 */
package unnamed;

import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;

/**
 * Passes a page on to a screen's listener, a missing continuation as "" (no further page).
 */
public class ListenerAdapter implements VideoListCallback {
    public final VideoListCallback listener;

    public ListenerAdapter(VideoListCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onVideosLoaded(ArrayList<VideoObject> videos, String continuation) {
        listener.onVideosLoaded(videos, continuation == null ? "" : continuation);
    }
}
