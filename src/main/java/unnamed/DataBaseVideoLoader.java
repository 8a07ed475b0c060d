/*
 * Runs as a BackgroundTask: loadInBackground reads the rows off the UI thread, and onPostExecute
 * hands the list to the screen, its adapter and its views. The screen's playlist must be set
 * before start is called.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.dranetro.tubi.model.VideoObject;
import com.dranetro.tubi.ui.VideoByPlaylistIdFromDataBaseActivity;

import java.util.ArrayList;

/**
 * Reads the videos the app's database holds for the screen's playlist and shows them.
 */
public class DataBaseVideoLoader extends BackgroundTask {
    public final VideoByPlaylistIdFromDataBaseActivity owner;
    /**
     * Starts empty, so a missing id still yields an empty list and shows the empty view.
     */
    public ArrayList<VideoObject> videos = new ArrayList<>();

    public DataBaseVideoLoader(VideoByPlaylistIdFromDataBaseActivity owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void loadInBackground() {
        // Without the "playlistObject" extra the id is null, which SQLite refuses as an argument.
        if (owner.playlist.getPlaylistId() != null) {
            // A new helper, and so a new repository, is built for each load.
            videos = new DataBaseHelper(activityContext).database.getPlaylistVideos(owner.playlist.getPlaylistId());
        }
    }

    @Override
    public void onPostExecute() {
        // The screen and the adapter get the same list object, so changes through one are seen by
        // the other.
        owner.videos = videos;
        owner.progressBar.setVisibility(View.GONE);
        owner.adapter.items = videos;
        owner.adapter.notifyDataSetChanged();
        // For example, 0 rows shows the empty view and 5 rows hide it.
        owner.emptyView.setVisibility(videos.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
