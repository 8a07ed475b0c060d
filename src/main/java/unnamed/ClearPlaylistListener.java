/*
 * Holds the playlist screen and ignores which dialog or button fired; it passes the screen to the
 * static clearPlaylist, so it must be attached only to the confirming button.
 */
package unnamed;

import android.content.DialogInterface;

import com.dranetro.tubi.ui.VideoDetailsOfMyPlaylistIdActivity;

/**
 * The Ok button of the confirmation: clears the playlist's videos.
 */
public class ClearPlaylistListener implements DialogInterface.OnClickListener {
    public final VideoDetailsOfMyPlaylistIdActivity activity;

    public ClearPlaylistListener(VideoDetailsOfMyPlaylistIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoDetailsOfMyPlaylistIdActivity.clearPlaylist(activity);
    }
}
