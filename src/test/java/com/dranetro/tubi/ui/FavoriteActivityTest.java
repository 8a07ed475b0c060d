/*
 * Drives the favourites screen from end to end. An empty screen opens first. Then long presses on
 * a playlist screen's rows save favourites, and a repeated press adds nothing. A later save
 * reaches favourites screens that are already open. A drag reorders the list, a tap starts the
 * player service with the whole queue and the tapped position, and back finishes the screen.
 */
package com.dranetro.tubi.ui;

import static com.dranetro.tubi.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;
import com.dranetro.tubi.TestSupport;
import com.dranetro.tubi.model.PlaylistObject;
import com.dranetro.tubi.model.VideoObject;
import com.dranetro.tubi.player.PlayerServiceOnline;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ItemTouchCallback;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /** Lays the list out tall enough for every row and gives the row at pos. */
    static View row(RecyclerView rv, int pos) {
        // Exact specs of 1000 by 20000 pixels make the RecyclerView bind every row. Without them,
        // findViewHolderForAdapterPosition could return null for rows below a normal screen
        // height.
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * The list loads off the main thread, so the helper waits until the progress bar is gone and
     * the adapter holds exactly rows items.
     */
    static FavoriteActivity open(int rows) {
        FavoriteActivity fav = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        waitUntil(() -> fav.progressBar.getVisibility() == View.GONE && fav.adapter.getItemCount() == rows);
        return fav;
    }

    @Test
    public void listsVideosSavedByLongPressOncePlaysMovesReloadsAndGoesBack() throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // This screen opens before any save and stays open, so later it must also pick up the
        // fourth save.
        FavoriteActivity empty = open(0);
        assertEquals(View.VISIBLE, empty.emptyText.getVisibility());
        assertEquals("No result", empty.emptyText.getText().toString());

        PlaylistObject home = new PlaylistObject();
        home.setPlaylistId("PLhome");
        Intent intent = new Intent(app, VideoByPlaylistIdActivity.class).putExtra("playlistObject", home);
        VideoByPlaylistIdActivity list = Robolectric.buildActivity(VideoByPlaylistIdActivity.class, intent).setup().get();
        waitUntil(() -> list.adapter.getItemCount() > 3);
        ArrayList<VideoObject> shown = new ArrayList<>(list.adapter.items);
        // The positions are 0, 1, 2, 1. The second press on row 1 repeats a saved video, so only
        // three favourites result.
        for (int pos : new int[]{0, 1, 2, 1}) {
            assertTrue(row(list.recyclerView, pos).performLongClick());
        }
        // Runs anything the long presses posted before the second favourites screen loads.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // fav opens after the saves, so it reads the three rows straight from storage.
        FavoriteActivity fav = open(3);
        assertEquals(View.GONE, fav.emptyText.getVisibility());
        ArrayList<String> ids = new ArrayList<>();
        for (VideoObject v : fav.adapter.items) {
            ids.add(v.videoId);
        }
        for (int i = 0; i < 3; i++) {
            assertTrue(ids.contains(shown.get(i).videoId));
        }
        // Row 0 shows the title of the first video saved, so the favourites keep the order in
        // which they were saved.
        assertEquals(shown.get(0).title, ((android.widget.TextView) row((RecyclerView) fav.findViewById(R.id.recycler_view), 0)
                .findViewById(R.id.txt_title)).getText().toString());

        // A fourth save reaches the open screen through ACTION_REFRESH_FAVORITE.
        row(list.recyclerView, 3).performLongClick();
        // fav loaded before this save, so its count reaches 4 only through the refresh broadcast.
        waitUntil(() -> fav.adapter.getItemCount() == 4);
        assertEquals(View.GONE, fav.emptyText.getVisibility());
        // The screen opened before any save also refreshes and hides its empty text.
        waitUntil(() -> empty.adapter.getItemCount() == 4);
        assertEquals(View.GONE, empty.emptyText.getVisibility());

        // Dragging the first row onto the third moves it; a tap then plays the list from that row.
        RecyclerView rv = (RecyclerView) fav.findViewById(R.id.recycler_view);
        VideoObject first = fav.adapter.items.get(0);
        // Calls the touch helper's onMove directly instead of simulating a drag. The test checks
        // only that the dragged item lands at index 2.
        new ItemTouchCallback(fav.adapter).onMove(rv, rv.findViewHolderForAdapterPosition(0),
                rv.findViewHolderForAdapterPosition(2));
        assertSame(first, fav.adapter.items.get(2));
        row(rv, 2).performClick();
        // The application shadow records the service intent without running the service.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayerServiceOnline.class.getName(), play.getComponent().getClassName());
        // The position is the tapped row's index after the move. The queue carries all four
        // favourites in their new order.
        assertEquals(2, play.getIntExtra("position", -1));
        ArrayList<?> queue = (ArrayList<?>) play.getSerializableExtra("videos");
        assertEquals(4, queue.size());
        assertEquals(first.videoId, ((VideoObject) queue.get(2)).videoId);

        // The back button finishes the screen.
        fav.findViewById(R.id.btn_back).performClick();
        assertTrue(fav.isFinishing());
    }
}
