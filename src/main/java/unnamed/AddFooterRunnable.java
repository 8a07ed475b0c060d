/*
 * Reads videos.size() when it runs, not when it was posted, so nothing may change the list in
 * between; with 21 entries it reports index 20.
 */
package unnamed;

import com.dranetro.tubi.ui.VideoDetailsOfArtistActivity;

/**
 * Reports the loading row, just appended as the last entry of videos, as inserted. Posted to the
 * UI thread, since RecyclerView refuses the change inside a scroll callback.
 */
public class AddFooterRunnable implements Runnable {
    public final VideoDetailsOfArtistActivity activity;

    public AddFooterRunnable(VideoDetailsOfArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyItemInserted(activity.videos.size() - 1);
    }
}
