/*
 * Robolectric tests of MainActivity's three tabs, its menu and its search suggestions, run against
 * the HTTP server that TestSupport.startServer starts before each test. Each test picks the source
 * mode by writing KEY_MODE into MySharedPreferences before building the activity. It then polls
 * with waitUntil until asynchronous loads land, and checks navigation through the next Intent
 * recorded on the activity's shadow. The expected counts and ids are what that server serves: 20
 * videos, 20 playlists on the first page and 26 after paging, with PLempty last.
 */
package com.dranetro.tubi;

import static com.dranetro.tubi.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.model.PlaylistObject;
import com.dranetro.tubi.ui.FavoriteActivity;
import com.dranetro.tubi.ui.SettingActivity;
import com.dranetro.tubi.ui.VideoByPlaylistIdActivity;
import com.dranetro.tubi.ui.VideoByPlaylistIdFromDataBaseActivity;
import com.dranetro.tubi.ui.VideoDetailsOfArtistActivity;
import com.dranetro.tubi.ui.VideoDetailsOfMyPlaylistIdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.MainController;
import unnamed.PlaylistScreen;
import unnamed.VideoFetcher;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The same context serves the activity under test and the direct database writes below.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        TestSupport.startServer();
    }

    MainActivity open(int mode) {
        // apply updates the in-memory preferences at once, so the activity built on the next line
        // already reads this mode.
        app.getSharedPreferences("MySharedPreferences", 0).edit().putInt("KEY_MODE", mode).apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    Intent next(MainActivity main, Class<?> screen) {
        // getNextStartedActivity removes the Intent it returns, so successive calls check
        // navigations in order. When nothing was started it returns null, and the test then fails
        // on getComponent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void mainScreenShowsItsTabsAndOpensTheOtherScreens() {
        ContentValues row = new ContentValues();
        row.put("name", "Road songs");
        // Inserted before any activity opens, so the My playlists tab lists it. The returned rowid
        // is later compared with the playlistId extra.
        long id = VideoFetcher.getDatabase(app).insert("myPlaylist", null, row);
        // Mode 1 runs the shared video-tab checks first; the mode 0 activity opened next is the
        // one used for the rest of the test.
        videosShown(1);
        MainActivity main = videosShown(0);
        PlaylistScreen playlists = (PlaylistScreen) main.pagerAdapter.getItem(1);
        waitUntil(() -> !playlists.loading);
        assertEquals(20, playlists.playlists.size());
        assertEquals("PLmusic01", playlists.playlists.get(0).getPlaylistId());
        playlists.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        PlaylistObject opened = next(main, VideoByPlaylistIdActivity.class).getParcelableExtra("playlistObject");
        assertEquals("PLmusic01", opened.getPlaylistId());
        // Once PLmusic02 has a stored video, the test expects it to open the database-backed
        // screen, while PLmusic01, with nothing stored, opened the online one.
        ContentValues video = new ContentValues();
        video.put("playlistId", "PLmusic02");
        video.put("videoId", "sv000000002");
        VideoFetcher.getDatabase(app).insert("playlistVideo", null, video);
        playlists.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        opened = next(main, VideoByPlaylistIdFromDataBaseActivity.class).getParcelableExtra("playlistObject");
        assertEquals("PLmusic02", opened.getPlaylistId());

        // This tab's fragment view is itself the ListView.
        ListView list = (ListView) main.pagerAdapter.getItem(2).getView();
        assertEquals(1, list.getCount());
        assertEquals("Road songs", list.getItemAtPosition(0));
        shadowOf(list).performItemClick(0);
        Intent intent = next(main, VideoDetailsOfMyPlaylistIdActivity.class);
        // The int extra widens to long to compare with the rowid from the insert; -1 means the
        // extra was missing.
        assertEquals(id, intent.getIntExtra("playlistId", -1));
        assertEquals("Road songs", intent.getStringExtra("playlistName"));

        shadowOf(main).clickMenuItem(R.id.action_favorite);
        next(main, FavoriteActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_setting);
        next(main, SettingActivity.class);
    }

    MainActivity videosShown(int mode) {
        MainActivity main = open(mode);
        assertEquals(3, main.pagerAdapter.getCount());
        assertEquals("Videos", main.pagerAdapter.getPageTitle(0));
        assertEquals("Playlists", main.pagerAdapter.getPageTitle(1));
        assertEquals("My playlists", main.pagerAdapter.getPageTitle(2));
        MainController videos = (MainController) main.pagerAdapter.getItem(0);
        // The video tab loads asynchronously, and items stays empty until the first page is
        // delivered.
        waitUntil(() -> !videos.adapter.items.isEmpty());
        assertEquals(20, videos.adapter.items.size());
        assertEquals("sv000000001", videos.adapter.items.get(0).getVideoId());
        assertEquals("sv000000020", videos.adapter.items.get(19).getVideoId());
        waitUntil(() -> main.adContainer.getVisibility() == View.GONE);
        return main;
    }

    @Test
    public void playlistsTabPagesToTheLastPage() {
        // Modes 0 and 1 must page the playlists tab identically.
        for (int mode = 0; mode < 2; mode++) {
            PlaylistScreen screen = (PlaylistScreen) open(mode).pagerAdapter.getItem(1);
            waitUntil(() -> !screen.loading);
            List<String> events = new ArrayList<>();
            screen.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int count) {
                    // "+N" gets the suffix "loading" when the first inserted slot holds null,
                    // which is the placeholder row. Removals are recorded by their start position.
                    events.add("+" + count + (screen.playlists.get(start) == null ? "loading" : ""));
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    events.add("-" + start);
                }
            });
            // Showing row 19, the last of the first 20, starts the next page: a placeholder is
            // appended at 20, removed again, and then 6 playlists arrive, for 26 in all. Scrolling
            // on to 25 must add no events, because the empty token ends paging.
            screen.recyclerView.scrollToPosition(19);
            waitUntil(() -> !screen.loading && screen.playlists.size() > 20);
            screen.recyclerView.scrollToPosition(25);
            waitUntil(() -> true);
            assertFalse(screen.loading);
            assertEquals(List.of("+1loading", "-20", "+6"), events);
            assertEquals(26, screen.playlists.size());
            assertEquals("PLempty", screen.playlists.get(25).getPlaylistId());
            assertTrue(screen.nextPageToken == null || screen.nextPageToken.isEmpty());
        }
    }

    @Test
    public void searchShowsSuggestionsAndOpensTheArtist() {
        MainActivity main = open(0);
        // Without submit only the text changes, which drives the suggestion list; "nov" yields 6
        // suggestions from the server.
        main.searchView.setQuery("nov", false);
        waitUntil(() -> main.suggestionList.getVisibility() == View.VISIBLE);
        assertEquals(6, main.suggestionAdapter.getCount());
        assertEquals("Nova Lane - Morning Light (Official Music Video)", main.suggestionAdapter.getItem(0));
        // "zzz" matches nothing, so the suggestion list hides again.
        main.searchView.setQuery("zzz", false);
        waitUntil(() -> main.suggestionList.getVisibility() == View.GONE);
        main.searchView.setQuery("nova", false);
        waitUntil(() -> main.suggestionList.getVisibility() == View.VISIBLE);
        // A tapped suggestion passes its full text as KEY_ARTIST_OBJECT.
        shadowOf(main.suggestionList).performItemClick(1);
        assertEquals("Nova Lane - Blue Garden (Official Music Video)",
                next(main, VideoDetailsOfArtistActivity.class).getStringExtra("KEY_ARTIST_OBJECT"));
        // Submitting passes the typed text as is, without matching it to a suggestion.
        main.searchView.setQuery("Nova", true);
        assertEquals("Nova", next(main, VideoDetailsOfArtistActivity.class).getStringExtra("KEY_ARTIST_OBJECT"));
    }
}
