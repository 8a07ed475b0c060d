/*
 * Runs YouTubeFetcher against a local server that TestSupport starts before every test. The tests
 * check video and playlist searches, playlist contents, suggestions, duration parsing, and the
 * task that loads the next page of playlists into a screen. Paging state sits in the fetcher's
 * pageToken field. A first-page call is expected to leave a token when more results remain, the
 * next-page call to use it, and null to mark the last page. Expected thumbnail URLs are built from
 * the address that startServer returns.
 */
package unnamed;

import static com.dranetro.tubi.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dranetro.tubi.TestSupport;
import com.dranetro.tubi.model.PlaylistObject;
import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YouTubeFetcherTest {

    Context app;
    YouTubeFetcher fetcher;
    String server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        fetcher = new YouTubeFetcher(app);
    }

    @Test
    public void searchVideosThenNextPageToTheEnd() {
        ArrayList<VideoObject> first = fetcher.searchVideos("video");
        assertEquals(20, first.size());
        assertNotNull(fetcher.pageToken);
        VideoObject v = first.get(0);
        // One joined string checks id, title, channel, duration in seconds (253 is PT4M13S,
        // 4·60+13) and view count at once, so a failure shows every field.
        assertEquals("sv000000001 Nova Lane - Morning Light (Official Music Video) Nova Lane 253 1000",
                v.getVideoId() + " " + v.getTitle() + " " + v.getChannelTitle() + " " + v.getDuration() + " " + v.getViewCount());
        assertEquals(server + "/vi/sv000000001/mqdefault.jpg", v.getThumbnailUrl());
        ArrayList<VideoObject> last = fetcher.nextVideoPage();
        assertEquals(20, last.size());
        // The second page must not restart at the first result. Its null token after a full 20
        // means no matches remain after these 40.
        assertNotEquals(first.get(19).getVideoId(), last.get(0).getVideoId());
        assertNull(fetcher.pageToken);
        // A query that matches nothing is expected to give an empty list, not null, and no token.
        assertTrue(fetcher.searchVideos("zzz").isEmpty());
        assertNull(fetcher.pageToken);
    }

    @Test
    public void searchPlaylistsThenNextPageFillsDetails() {
        ArrayList<PlaylistObject> first = fetcher.searchPlaylists("music");
        assertEquals(20, first.size());
        assertNotNull(fetcher.pageToken);
        // Channel title, item count (3) and a thumbnail taken from the playlist's first video are
        // all expected to be filled in on a search result.
        assertPlaylist(first.get(0), "PLmusic01 Pop Music Mix Nova Lane 3", server + "/vi/sv000000001/mqdefault.jpg");
        ArrayList<PlaylistObject> last = fetcher.nextPlaylistPage();
        assertEquals(6, last.size());
        assertNull(fetcher.pageToken);
        // PLempty has item count 0, and its thumbnail is expected under its own playlist id, where
        // PLmusic01 above uses a video id.
        assertPlaylist(last.get(5), "PLempty Empty Music Shelf Tubi Picks 0", server + "/vi/PLempty/mqdefault.jpg");
    }

    @Test
    public void videosFromPlaylistThenNextPage() {
        ArrayList<VideoObject> first = fetcher.videosFromPlaylist("PLhome");
        assertEquals(20, first.size());
        assertNotNull(fetcher.pageToken);
        // sv01 PT4M13S, sv05 PT1H, sv07 PT45S, sv10 PT1H2M3S
        assertEquals("sv000000001 253 3600 45 3723", first.get(0).getVideoId() + " " + first.get(0).getDuration()
                + " " + first.get(4).getDuration() + " " + first.get(6).getDuration() + " " + first.get(9).getDuration());
        ArrayList<VideoObject> last = fetcher.nextPlaylistVideoPage();
        assertEquals(5, last.size());
        assertEquals("sv000000021", last.get(0).getVideoId());
        assertEquals("Nova Lane", last.get(0).getChannelTitle());
        assertNull(fetcher.pageToken);
    }

    @Test
    public void suggestionsComeBackAsPlainText() {
        // Called statically, with no fetcher. The & must come back as a plain character, not
        // escaped or encoded.
        ArrayList<SearchSuggestion> list = YouTubeFetcher.searchSuggestions("Salt &");
        assertEquals(6, list.size());
        assertEquals("Salt & Pepper - Wild Coast (Official Music Video)", list.get(0).text);
        for (SearchSuggestion s : list) {
            assertTrue(s.text, s.text.startsWith("Salt & Pepper - "));
        }
    }

    @Test
    public void nextPagePlaylistTaskPostsTheTokenAndAppendsTheLastPage() {
        fetcher.searchPlaylists("music");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Wired by hand as the task expects: playlists is the adapter's own items list, so changes
        // through one show in the other. A trailing null is the last entry before the page
        // arrives.
        PlaylistScreen screen = new PlaylistScreen();
        screen.adapter = new PlaylistAdapter(activity);
        screen.playlists = screen.adapter.items;
        screen.playlists.add(null);
        screen.nextPageToken = fetcher.pageToken;
        // waitUntil polls for loading to turn false, the only sign this test has that the
        // background work is done.
        screen.loading = true;
        new NextPagePlaylistTask(screen, activity).start();
        waitUntil(() -> !screen.loading);
        // Six, not seven: the null entry is gone, and the six playlists of the second music page
        // take its place.
        assertEquals(6, screen.playlists.size());
        assertEquals(6, screen.adapter.getItemCount());
        // Unlike searchPlaylists, this path is expected to give thumbnails on i.ytimg.com rather
        // than on the test server.
        assertPlaylist(screen.playlists.get(0), "PLmusic21 Sunday Music Mix Nova Lane 5",
                "https://i.ytimg.com/vi/sv000000001/mqdefault.jpg");
        assertNotNull(screen.playlists.get(5));
        assertNull(screen.nextPageToken);
    }

    @Test
    public void parseDurationBranches() {
        String[] in = {"PT1H2M3S", "PT1H", "PT4M13S", "PT45S", "PT1H5S", "PT12H30M", "PT10M"};
        // Missing parts count as zero, e.g. PT1H5S = 3600+5 = 3605 and PT12H30M = 43200+1800 =
        // 45000.
        int[] out = {3723, 3600, 253, 45, 3605, 45000, 600};
        for (int i = 0; i < in.length; i++) {
            assertEquals(in[i], out[i], YouTubeFetcher.parseDuration(in[i]));
        }
    }

    @Test
    public void serverErrorsAndUnreachableServerGiveEmptyOrNull() throws Exception {
        fetcher.videosFromPlaylist("PLhome");
        // A token the server cannot read must give an empty page rather than an exception.
        fetcher.pageToken = "not-a-token";
        assertTrue(fetcher.nextPlaylistVideoPage().isEmpty());
        try {
            // First a path the server answers with an error, then port 1 on loopback, where
            // nothing is expected to listen.
            for (String address : new String[] {server + "/none", "http://127.0.0.1:1"}) {
                System.setProperty("tubi.server", address);
                YouTubeFetcher f = new YouTubeFetcher(app);
                assertTrue(address, f.searchVideos("video").isEmpty());
                assertTrue(address, f.videosFromPlaylist("PLhome").isEmpty());
                // Suggestions report failure as null, where searches report it as an empty list.
                assertNull(address, YouTubeFetcher.searchSuggestions("Salt"));
            }
        } finally {
            TestSupport.startServer();
        }
    }

    static void assertPlaylist(PlaylistObject p, String fields, String thumbnail) {
        assertEquals(fields, p.getPlaylistId() + " " + p.getTitle() + " " + p.getChannelTitle() + " " + p.getItemCount());
        assertEquals(thumbnail, p.getThumbnailUrl());
    }
}
