/*
 * Tells the activity's adapter that an item was inserted at the last index of its video list. Run
 * it after the video has been appended so that size() - 1 is the new item's position.
 */
package unnamed;

import com.dranetro.tubi.ui.VideoByPlaylistIdActivity;

public class NotifyInsertedRunnable implements Runnable {

    public final VideoByPlaylistIdActivity activity;

    public NotifyInsertedRunnable(VideoByPlaylistIdActivity videoByPlaylistIdActivity) {
        this.activity = videoByPlaylistIdActivity;
    }

    @Override
    public void run() {
        this.activity.adapter.notifyItemInserted(this.activity.videos.size() - 1);
    }
}
