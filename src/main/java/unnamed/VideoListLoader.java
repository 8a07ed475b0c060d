/*
 * Loads a list of videos for the controller's current request query during the background step,
 * then hands that list to the controller's adapter afterwards. The config mode picks the source: 0
 * fetches from a playlist with retries, 1 uses a callback-based fetch.
 */
package unnamed;

import android.app.Activity;

import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;

public class VideoListLoader extends BackgroundTask {

    public final MainController controller;
    public ArrayList<VideoObject> videos = new ArrayList<>();
    public YouTubeFetcher repository;

    public VideoListLoader(MainController controller, Activity activity) {
        super(activity);
        this.controller = controller;
        this.repository = new YouTubeFetcher(controller.context);
    }

    @Override
    public void loadInBackground() {
        // Any mode other than 0 or 1 fetches nothing, so the initial empty list reaches the
        // adapter.
        if(controller.config.getMode() == 0){
            this.videos = repository.videosFromPlaylist(controller.request.query());

            // retry up to five times when nothing came back
            if (videos.size() == 0) {
                // Counting the first call, the query is fetched at most six times.
                for (int i = 0; i < 5; i++) {
                    this.videos = repository.videosFromPlaylist(controller.request.query());

                    if (videos.size() > 0) {
                        break;
                    }
                }
            }
        }else if(controller.config.getMode() == 1){
            VideoFetcher.fetchVideos(controller.request.query(), new VideoListCallback() {
                @Override
                public void onVideosLoaded(ArrayList<VideoObject> videos, String playlistName) {
                    // The callback overwrites the field; playlistName is ignored.
                    VideoListLoader.this.videos = videos;
                }
            });
        }
    }

    @Override
    public void onPostExecute() {
        // The list is assigned by reference before the adapter is told to refresh.
        controller.adapter.items = videos;
        controller.adapter.notifyDataSetChanged();
    }
}
