/*
 * Runs the four video list screens against the local server and the app database. Before a screen
 * opens, preferences set the mode to 0, 1 or 2. Shared helpers wait for rows, check the first
 * title, tap the second row and read back the player service intent. Paging tests scroll to the
 * end again and again: each scroll adds a null loading row, and the next page replaces it until
 * the total is reached. The last test clears a user playlist through its dialog and checks that
 * its joinTable rows go while its name stays.
 */
package com.dranetro.tubi.ui;

import static com.dranetro.tubi.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;
import com.dranetro.tubi.TestSupport;
import com.dranetro.tubi.model.PlaylistObject;
import com.dranetro.tubi.player.PlayerServiceOnline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.VideoAdapter;
import unnamed.VideoFetcher;

/**
 * The playlist, stored-playlist, artist and my-playlist screens against the stand-in server, in
 * every mode ("KEY_MODE").
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    /**
     * The expected title of the first row on every screen. It is also written into the first
     * stored database row.
     */
    static final String FIRST = "Nova Lane - Morning Light (Official Music Video)";
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test starts or reuses the shared server.
     */
    @Before
    public void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * commit writes before returning, so the next screen opened reads this mode.
     */
    void mode(int m) {
        app.getSharedPreferences("MySharedPreferences", 0).edit().putInt("KEY_MODE", m).commit();
    }

    <T extends Activity> T open(Class<T> type, String key, Object extra) {
        // A PlaylistObject goes through its own putExtra overload, and any other non-null value is
        // cast to String. A null extra opens the screen with no extra at all.
        Intent intent = new Intent(app, type);
        if (extra instanceof PlaylistObject) {
            intent.putExtra(key, (PlaylistObject) extra);
        } else if (extra != null) {
            intent.putExtra(key, (String) extra);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The fixed title Home Mix is what the playlist screens are expected to show as their activity
     * title.
     */
    static PlaylistObject playlist(String id) {
        PlaylistObject p = new PlaylistObject();
        p.setPlaylistId(id);
        p.setTitle("Home Mix");
        return p;
    }

    /** Lays the list out at its end, as a scroll there does; the scroll listener runs. */
    static void scrollToEnd(RecyclerView rv) {
        // scrollToPosition only takes effect at the next layout. Measure and layout force that
        // layout now, at 320 by 480 pixels.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 480);
    }

    /** The rows show (count, the first one's title), and a tap plays the list and position. */
    void rowsShowAndTapPlays(Activity a, RecyclerView rv, VideoAdapter adapter, int count) {
        // At least two children must be laid out, so that child 1 exists to tap.
        waitUntil(() -> adapter.getItemCount() > 0 && rv.getChildCount() > 1);
        assertEquals(count, adapter.getItemCount());
        assertEquals(FIRST, ((TextView) rv.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        rv.getChildAt(1).performClick();
        Intent started = shadowOf(a).getNextStartedService();
        assertEquals(PlayerServiceOnline.class.getName(), started.getComponent().getClassName());
        // The service gets the adapter's own list, compared with equals, and the tapped index 1 as
        // its position.
        assertEquals(adapter.items, started.getSerializableExtra("videos"));
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void playlistScreenInEachMode() {
        for (int m = 0; m < 3; m++) {
            mode(m);
            VideoByPlaylistIdActivity a = open(VideoByPlaylistIdActivity.class, "playlistObject", playlist("PLhome"));
            assertEquals("Home Mix", a.getTitle());
            rowsShowAndTapPlays(a, a.recyclerView, a.adapter, 20);

            // Opened without an extra, the screen falls back to the title PlayLists, starts no
            // loader and keeps the list empty.
            VideoByPlaylistIdActivity none = open(VideoByPlaylistIdActivity.class, null, null);
            assertEquals("PlayLists", none.getTitle());
            assertNull(none.loader);
            assertEquals(View.GONE, none.progressBar.getVisibility());
            assertEquals(0, none.adapter.getItemCount());

            // PLempty yields no videos, so the empty view shows in place of rows.
            VideoByPlaylistIdActivity empty = open(VideoByPlaylistIdActivity.class, "playlistObject", playlist("PLempty"));
            waitUntil(() -> empty.emptyView.getVisibility() == View.VISIBLE);
            assertEquals("No result", empty.emptyText.getText().toString());
            assertEquals(0, empty.adapter.getItemCount());
        }
    }

    @Test
    public void storedPlaylistScreenShowsTheDatabaseRows() {
        // The three rows go straight into playlistVideo, so this screen reads the database, not
        // the server. The video ids run from sv000000000 to sv000000002.
        SQLiteDatabase db = VideoFetcher.getDatabase(app);
        for (int i = 0; i < 3; i++) {
            ContentValues row = new ContentValues();
            row.put("playlistId", "PLstored");
            row.put("videoId", "sv00000000" + i);
            row.put("title", i == 0 ? FIRST : "Stored " + i);
            row.put("duration", 60);
            db.insert("playlistVideo", null, row);
        }
        VideoByPlaylistIdFromDataBaseActivity a = open(VideoByPlaylistIdFromDataBaseActivity.class, "playlistObject", playlist("PLstored"));
        assertEquals("Home Mix", a.getTitle());
        rowsShowAndTapPlays(a, a.recyclerView, a.adapter, 3);

        // A playlist id with no stored rows and a missing extra both end at the empty view, with
        // the progress bar hidden.
        for (String id : new String[]{"PLhome", null}) {
            VideoByPlaylistIdFromDataBaseActivity none = open(VideoByPlaylistIdFromDataBaseActivity.class,
                    "playlistObject", id == null ? null : playlist(id));
            waitUntil(() -> none.emptyView.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, none.progressBar.getVisibility());
            assertEquals("No result", none.emptyText.getText().toString());
        }
    }

    @Test
    public void artistScreenInEachSource() {
        for (int m = 0; m < 3; m++) {
            mode(m);
            // The string video is both the artist extra and the expected title.
            VideoDetailsOfArtistActivity a = open(VideoDetailsOfArtistActivity.class, "KEY_ARTIST_OBJECT", "video");
            assertEquals("video", a.getTitle());
            rowsShowAndTapPlays(a, a.recyclerView, a.adapter, 20);

            // No artist is given, so no task starts and the list stays empty.
            VideoDetailsOfArtistActivity none = open(VideoDetailsOfArtistActivity.class, null, null);
            assertNull(none.currentTask);
            assertEquals(0, none.adapter.getItemCount());
        }
    }

    /** Scrolls to the end until the last page: a loading row, then the page in its place. */
    static void pageToEnd(RecyclerView rv, VideoAdapter adapter, int total) {
        // The first page holds 20 items.
        waitUntil(() -> adapter.getItemCount() == 20);
        while (adapter.getItemCount() < total) {
            int n = adapter.getItemCount();
            scrollToEnd(rv);
            // The scroll adds exactly one item at once: a null at the end that stands for the
            // loading row.
            assertEquals(n + 1, adapter.getItemCount());
            assertNull(adapter.items.get(n));
            // Waits until the fetched page has replaced the null.
            waitUntil(() -> !adapter.items.contains(null));
            // The count grew past n, so the page added at least one video.
            assertTrue(adapter.getItemCount() > n);
        }
        assertEquals(total, adapter.getItemCount());
        // A further scroll at the last page must add neither a loading row nor a page.
        scrollToEnd(rv);
        // The condition is already true, so the call only idles the main looper once.
        waitUntil(() -> true); // runs what the scroll posted
        assertEquals(total, adapter.getItemCount());
        assertFalse(adapter.items.contains(null));
    }

    @Test
    public void scrollingPagesToTheLastPageInEachMode() {
        for (int m = 0; m < 3; m++) {
            mode(m);
            VideoByPlaylistIdActivity a = open(VideoByPlaylistIdActivity.class, "playlistObject", playlist("PLhome"));
            // PLhome totals 25 videos past a first page of 20, and the artist query totals 40.
            pageToEnd(a.recyclerView, a.adapter, 25);
            VideoDetailsOfArtistActivity b = open(VideoDetailsOfArtistActivity.class, "KEY_ARTIST_OBJECT", "video");
            pageToEnd(b.recyclerView, b.adapter, 40);
        }
    }

    @Test
    public void clearingMyPlaylistDeletesItsVideosAndKeepsItsName() {
        SQLiteDatabase db = VideoFetcher.getDatabase(app);
        ContentValues row = new ContentValues();
        row.put("name", "Road Trip");
        // insert returns the new row id, and that id serves as the playlist's int id.
        int id = (int) db.insert("myPlaylist", null, row);
        for (int i = 0; i < 3; i++) {
            row = new ContentValues();
            // joinTable's playlistId holds the int id of the user playlist.
            row.put("playlistId", id);
            row.put("videoId", "sv00000000" + i);
            row.put("title", "Song " + i);
            db.insert("joinTable", null, row);
        }
        Intent intent = new Intent(app, VideoDetailsOfMyPlaylistIdActivity.class)
                .putExtra("playlistId", id).putExtra("playlistName", "Road Trip");
        VideoDetailsOfMyPlaylistIdActivity a = Robolectric.buildActivity(VideoDetailsOfMyPlaylistIdActivity.class, intent).setup().get();
        assertEquals("Road Trip", a.getTitle());
        // The clear menu item is visible only after the rows load, so the test waits for both.
        waitUntil(() -> a.adapter.getItemCount() == 3 && a.clearMenuItem != null && a.clearMenuItem.isVisible());
        String rows = "playlistId = " + id;
        // Cancel comes first and leaves 3 rows, then confirm clears them to 0. After each button,
        // the adapter count must equal the joinTable count for this playlist.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertTrue(a.onOptionsItemSelected(a.clearMenuItem));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            waitUntil(() -> a.adapter.getItemCount() == (button == DialogInterface.BUTTON_NEGATIVE ? 3 : 0));
            assertEquals(a.adapter.getItemCount(), DatabaseUtils.queryNumEntries(db, "joinTable", rows));
        }
        // The clear item hides once the playlist is empty.
        waitUntil(() -> !a.clearMenuItem.isVisible());
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
        assertEquals("No result", a.emptyText.getText().toString());
        // Clearing keeps the playlist's row in myPlaylist with its name.
        assertEquals("Road Trip", DatabaseUtils.stringForQuery(db, "SELECT name FROM myPlaylist WHERE id = " + id, null));
    }
}
