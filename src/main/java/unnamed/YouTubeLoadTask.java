/*
 * Fetches the next page of an artist's videos from owner.repository on a background thread, then
 * appends it through LoadMoreCallback.addPage once done. Unlike VideoFetchTask, no continuation
 * passes through this task; addPage receives only the list.
 */
package unnamed;

import android.app.Activity;

import com.dranetro.tubi.model.VideoObject;
import com.dranetro.tubi.ui.VideoDetailsOfArtistActivity;

import java.util.ArrayList;

/**
 * Artist source 0's next page of search results, from the YouTube Data API (the repository keeps
 * the token).
 */
public class YouTubeLoadTask extends BackgroundTask {
    public final VideoDetailsOfArtistActivity owner;
    public ArrayList<VideoObject> videos = new ArrayList<>();

    public YouTubeLoadTask(VideoDetailsOfArtistActivity owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void loadInBackground() {
        videos = owner.repository.nextVideoPage();
    }

    @Override
    public void onPostExecute() {
        new LoadMoreCallback(owner).addPage(videos);
    }
}
