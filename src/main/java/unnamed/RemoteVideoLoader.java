/*
 * Fetches mode 0's next playlist page through the owner's repository in the background, then hands
 * the list to addPage on a new LoadMoreListener for the owner. No continuation is passed, because
 * the repository keeps its own token.
 */
package unnamed;

import android.app.Activity;

import com.dranetro.tubi.model.VideoObject;
import com.dranetro.tubi.ui.VideoByPlaylistIdActivity;

import java.util.ArrayList;

/**
 * Mode 0's next page of a playlist, from the YouTube Data API (the repository keeps the token).
 */
public class RemoteVideoLoader extends BackgroundTask {
    public final VideoByPlaylistIdActivity owner;
    public ArrayList<VideoObject> videos = new ArrayList<>();

    public RemoteVideoLoader(VideoByPlaylistIdActivity owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void loadInBackground() {
        videos = owner.repository.nextPlaylistVideoPage();
    }

    @Override
    public void onPostExecute() {
        new LoadMoreListener(owner).addPage(videos);
    }
}
