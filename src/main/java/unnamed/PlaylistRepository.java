/*
 * Reads and updates rows of the myPlaylist table through the database that VideoFetcher opens for
 * the given context. Updates are wrapped in VideoFetcher's beginWrite and endWrite pair, while
 * reads query the database directly.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dranetro.tubi.model.MyPlayListObject;

import java.util.ArrayList;

/**
 * The user's own playlists, the myPlaylist table.
 */
public class PlaylistRepository {
    public Context context;

    public PlaylistRepository(Context context) {
        this.context = context;
    }

    /**
     * Writes the playlist's thumbnail and video count; the stored name stays.
     */
    public void updatePlaylist(MyPlayListObject playlist) {
        ContentValues values = new ContentValues();
        values.put("thumbnailUrl", playlist.thumbnailUrl);
        values.put("videoCount", playlist.videoCount);
        SQLiteDatabase db = VideoFetcher.getDatabase(context);
        // endWrite is in the finally block, so the write section is closed even when update
        // throws.
        VideoFetcher.beginWrite();
        try {
            // Only the row with a matching id changes; an unknown id updates nothing and raises no
            // error.
            db.update("myPlaylist", values, "id = ?", new String[]{String.valueOf(playlist.id)});
        } finally {
            VideoFetcher.endWrite();
        }
    }

    public ArrayList<MyPlayListObject> getAllPlaylists() {
        ArrayList<MyPlayListObject> playlists = new ArrayList<>();
        Cursor cursor = VideoFetcher.getDatabase(context).query("myPlaylist",
                new String[]{"id", "name", "thumbnailUrl", "videoCount"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                playlists.add(new MyPlayListObject(cursor.getInt(0), cursor.getString(1),
                        cursor.getString(2), cursor.getInt(3)));
            }
        } finally {
            // The cursor is closed even if reading a row fails; an empty table gives an empty
            // list.
            cursor.close();
        }
        return playlists;
    }
}
