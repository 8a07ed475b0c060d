/*
 * Checks the settings list. It has three rows, showing auto go home, data source and volume mode.
 * Each tap advances a value that SettingsStore and a freshly opened screen both read back, and the
 * back button finishes the screen.
 */
package com.dranetro.tubi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Idles 100 ms of main-looper time so pending rebinds run. Then it lays the list out at a
     * fixed 1000 by 5000 pixels, so every row has a view holder.
     */
    static View row(SettingActivity screen, int pos) {
        // The row's rebind after a change waits for the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String value(SettingActivity screen, int pos) {
        return ((TextView) row(screen, pos).findViewById(R.id.txt_value)).getText().toString();
    }

    @Test
    public void listsTheSettingsATapChangesAndStoresOneAndBackFinishes() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        // The list has exactly three rows.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("On", value(screen, 0));
        assertEquals("YouTube Data API", value(screen, 1));
        assertEquals("Off", value(screen, 2));

        // Two taps on the source reach 2 (web pages, asynchronously); the screens read it back.
        row(screen, 1).performClick();
        // One tap moves the source from YouTube Data API to Web pages. A second tap reaches the
        // asynchronous variant.
        assertEquals("Web pages", value(screen, 1));
        row(screen, 1).performClick();
        assertEquals("Web pages (asynchronous)", value(screen, 1));
        SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication());
        // After two taps, both getMode and getSourceType report 2.
        assertEquals(2, store.getMode());
        assertEquals(2, store.getSourceType());
        row(screen, 2).performClick();
        // The volume row goes from Off to 1.
        assertEquals(1, store.getVolumeMode());
        row(screen, 0).performClick();
        // Reads the raw preference with a default of 1. The tap stored 0, which the screen shows
        // as Off.
        assertEquals(0, store.preferences.getInt("KEY_AUTO_GO_HOME", 1));

        // A screen opened anew shows the stored values.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new screen shows the stored values, not state carried over from the first screen.
        assertEquals("Off", value(again, 0));
        assertEquals("Web pages (asynchronous)", value(again, 1));
        assertEquals("On", value(again, 2));

        // The back button finishes the first screen.
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
