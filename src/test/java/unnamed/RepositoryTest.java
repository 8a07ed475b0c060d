/*
 * Checks the storage classes over the app database. Saving one video id twice keeps a single
 * favourite with the newer title. getVideosByPlaylist reads one int playlist id's joinTable rows
 * in insert order. DataBaseHelper's repository counts playlistVideo rows and filters them by text
 * id. updatePlaylist with an empty name resets count and thumbnail but keeps the stored name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dranetro.tubi.model.MyPlayListObject;
import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    /**
     * The playlist id is always stored through String.valueOf. The title is T plus the video id,
     * so z gets Tz.
     */
    static ContentValues row(Object playlistId, String videoId) {
        ContentValues v = new ContentValues();
        v.put("playlistId", String.valueOf(playlistId));
        v.put("videoId", videoId);
        v.put("title", "T" + videoId);
        return v;
    }

    @Test
    public void oneRowPerVideoIdVideosByPlaylistAndUpdateKeepsTheName() {
        Context app = RuntimeEnvironment.getApplication();
        VideoStore store = new VideoStore(app);
        VideoObject video = new VideoObject();
        video.videoId = "a";
        video.title = "old";
        store.saveVideo(video);
        video.title = "new";
        // The second save, with the same id, replaces the first instead of adding a row.
        store.saveVideo(video);
        ArrayList<VideoObject> favs = store.store.getAllVideos();
        assertEquals(1, favs.size());
        assertEquals("new", favs.get(0).title);

        // joinTable holds my playlists' videos (int ids), playlistVideo YouTube playlists' (text ids).
        SQLiteDatabase db = VideoFetcher.getDatabase(app);
        db.insert("joinTable", null, row(1, "x"));
        db.insert("joinTable", null, row(2, "y"));
        db.insert("joinTable", null, row(1, "z"));
        // Playlist 1 holds x and z, and y belongs to 2, so two rows come back in insert order.
        ArrayList<VideoObject> mine = store.store.getVideosByPlaylist(1);
        assertEquals(2, mine.size());
        assertEquals("x", mine.get(0).videoId);
        assertEquals("Tz", mine.get(1).title);
        db.insert("playlistVideo", null, row("PLa", "p"));
        db.insert("playlistVideo", null, row("PLb", "q"));
        VideoRepository stored = new DataBaseHelper(app).database;
        // The count covers the two playlistVideo rows just inserted, across both playlist ids.
        assertEquals(2, stored.getCount());
        assertEquals("q", stored.getPlaylistVideos("PLb").get(0).videoId);
        // An unknown id gives an empty list.
        assertEquals(0, stored.getPlaylistVideos("PLc").size());

        // Clearing a playlist writes it back as the screen does: empty name, thumbnail, count 0.
        ContentValues p = new ContentValues();
        p.put("name", "Road trip");
        p.put("thumbnailUrl", "t.jpg");
        p.put("videoCount", 2);
        int id = (int) db.insert("myPlaylist", null, p);
        PlaylistRepository playlists = new PlaylistRepository(app);
        playlists.updatePlaylist(new MyPlayListObject(id, "", "", 0));
        // The only playlist in the table.
        MyPlayListObject after = playlists.getAllPlaylists().get(0);
        // The empty name did not overwrite the stored one, while count and thumbnail took the new
        // values.
        assertEquals("Road trip", after.name);
        assertEquals(0, after.videoCount);
        assertEquals("", after.thumbnailUrl);
    }
}
