/*
 * Saves videos through a VideoRepository built on the app database, with each save placed between
 * VideoFetcher.beginWrite and VideoFetcher.endWrite.
 */
package unnamed;

import android.content.Context;

import com.dranetro.tubi.model.VideoObject;

public class VideoStore {

    public VideoRepository store;

    public VideoStore(Context context) {
        store = new VideoRepository(VideoFetcher.getDatabase(context), context);
    }

    public void saveVideo(VideoObject object) {
        VideoFetcher.beginWrite();
        store.save(object);
       VideoFetcher.endWrite();
    }
}
