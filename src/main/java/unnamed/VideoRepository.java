/*
 * Wraps a SQLiteDatabase supplied by the caller and maps rows of three tables to VideoObject
 * lists. Every query method passes its cursor to readVideos, which closes it, so callers never
 * close cursors themselves. Only save writes; the read methods take no lock.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;

/**
 * Reads and writes videos in the app's database: the favourites (favorite), the videos of the
 * user's playlists (joinTable) and the stored videos of YouTube playlists (playlistVideo).
 */
public class VideoRepository {
    /**
     * Never opened or closed here; the caller owns the database's lifetime.
     */
    public SQLiteDatabase db;
    public Context context;

    public VideoRepository(SQLiteDatabase db, Context context) {
        this.db = db;
        this.context = context;
    }

    /**
     * Stores a favourite; a video saved again replaces its row, so each video id has one row. The
     * caller holds the write lock (VideoStore.saveVideo).
     */
    public void save(VideoObject video) {
        ContentValues values = new ContentValues();
        values.put("videoId", video.videoId);
        values.put("title", video.title);
        values.put("channelTitle", video.channelTitle);
        values.put("thumbnailUrl", video.thumbnailUrl);
        values.put("duration", video.duration);
        values.put("viewCount", video.viewCount);
        // CONFLICT_REPLACE deletes the conflicting row and inserts a new one, so the replaced
        // video gets a new rowid. The -1 that insertWithOnConflict returns on error is ignored.
        db.insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<VideoObject> getAllVideos() {
        return readVideos(db.query("favorite", null, null, null, null, null, null));
    }

    /**
     * The videos of one of the user's playlists.
     */
    public ArrayList<VideoObject> getVideosByPlaylist(int playlistId) {
        // The int id goes in as a bound argument, not concatenated into the SQL text.
        return readVideos(db.query("joinTable", null, "playlistId = ?",
                new String[]{String.valueOf(playlistId)}, null, null, null));
    }

    /**
     * The number of stored YouTube playlist videos, all playlists together.
     */
    public int getCount() {
        // queryNumEntries returns a long, and this cast truncates counts above Integer.MAX_VALUE.
        return (int) DatabaseUtils.queryNumEntries(db, "playlistVideo");
    }

    /**
     * The stored videos of one YouTube playlist.
     */
    public ArrayList<VideoObject> getPlaylistVideos(String playlistId) {
        return readVideos(db.query("playlistVideo", null, "playlistId = ?",
                new String[]{playlistId}, null, null, null));
    }

    /**
     * Reads every row into a VideoObject and closes the cursor; a table without viewCount leaves
     * it 0.
     */
    public static ArrayList<VideoObject> readVideos(Cursor cursor) {
        ArrayList<VideoObject> videos = new ArrayList<>();
        try {
            // getColumnIndex returns -1 for a missing column and is looked up once, before the
            // loop. The five columns below use getColumnIndexOrThrow, so a table lacking any of
            // them throws IllegalArgumentException; the finally block still closes the cursor.
            int viewCount = cursor.getColumnIndex("viewCount");
            while (cursor.moveToNext()) {
                VideoObject video = new VideoObject();
                video.videoId = cursor.getString(cursor.getColumnIndexOrThrow("videoId"));
                video.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                video.channelTitle = cursor.getString(cursor.getColumnIndexOrThrow("channelTitle"));
                video.thumbnailUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumbnailUrl"));
                // NULL columns read as null strings and a 0 duration. For example, a playlistVideo
                // row holding only playlistId and videoId yields a video with that id, a null
                // title and duration 0.
                video.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                if (viewCount >= 0) {
                    video.viewCount = cursor.getLong(viewCount);
                }
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }
}
