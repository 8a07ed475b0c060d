/*
 * Exercises RequestCreator with ImageLoader against the local server. The placeholder shows at
 * once, network loads land as LoaderDrawables tagged NETWORK, and repeat requests come from
 * MEMORY. A failing URL swaps in the error image and counts one error. The tests also cover option
 * combinations the code refuses, a request without a URI cancelling a pending load, a shut-down
 * loader refusing new requests, and fit deferring a request until the view has a size, which then
 * becomes part of the cache key.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static com.dranetro.tubi.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import com.dranetro.tubi.R;
import com.dranetro.tubi.TestSupport;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestCreatorTest {
    static final int P = R.drawable.thumbnail_placeholder;
    final Context app = RuntimeEnvironment.getApplication();
    final ImageLoader l = new ImageLoader(app);
    /**
     * Success and error counts that cb raises, checked after each load.
     */
    int ok, err;
    final ImageCallback cb = new ImageCallback() {
        public void onSuccess() { ok++; }
        public void onError() { err++; }
    };

    RequestCreator rc(String url) {
        // A null url yields a creator with no URI.
        return new RequestCreator(l, url == null ? null : Uri.parse(url), 0);
    }

    static int res(ImageView v) {
        // The resource id the drawable was created from, read through its Robolectric shadow.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static ImageLoader.LoadedFrom from(ImageView v) {
        // Null when the view holds something other than a LoaderDrawable, such as the placeholder.
        return v.getDrawable() instanceof LoaderDrawable ? ((LoaderDrawable) v.getDrawable()).loadedFrom : null;
    }

    @Test
    public void loadsThumbnailsThenHitsTheMemoryCacheAndShowsTheErrorImage() throws Exception {
        String s = TestSupport.startServer();
        ImageView a = new ImageView(app), b = new ImageView(app), e = new ImageView(app);
        rc(s + "/vi/a/mqdefault.jpg").placeholder(P).into(a, cb);
        rc(s + "/vi/b/mqdefault.jpg").placeholder(P).into(b, cb);
        // into sets the placeholder synchronously, before any load finishes.
        assertEquals(P, res(a));
        assertEquals(P, res(b));
        waitUntil(() -> from(a) == ImageLoader.LoadedFrom.NETWORK && from(b) == ImageLoader.LoadedFrom.NETWORK);
        assertEquals(2, ok);
        for (String id : new String[] {"a", "b"}) {
            ImageView v = new ImageView(app);
            int before = ok;
            rc(s + "/vi/" + id + "/mqdefault.jpg").placeholder(P).into(v, cb);
            // A memory hit calls onSuccess before into returns, so ok rises without any waiting.
            assertEquals(before + 1, ok);
            assertEquals(ImageLoader.LoadedFrom.MEMORY, from(v));
        }
        rc(s + "/nothing").placeholder(P).error(R.drawable.thumbnail_error).into(e, cb);
        assertEquals(P, res(e));
        // The error image appears only once the failed load has come back.
        waitUntil(() -> res(e) == R.drawable.thumbnail_error);
        assertEquals(1, err);
    }

    @Test
    public void refusesWhatTheCodeNamesAndShowsOnlyThePlaceholderWithoutSource() throws Exception {
        String u = TestSupport.startServer() + "/vi/a/mqdefault.jpg";
        ImageView v = new ImageView(app);
        RequestCreator fit = rc(u), crop = rc(u), inside = rc(u), both = rc(u), drawn = rc(u);
        fit.fit = true;
        fit.data.resize(10, 10);
        crop.data.centerCrop = true;
        inside.data.centerInside = true;
        // The chained assignment sets both centerCrop and centerInside on a resized request.
        both.data.resize(10, 10).centerCrop = both.data.centerInside = true;
        for (RequestCreator r : new RequestCreator[] {fit, crop, inside, both}) {
            // Each of these combinations is refused only when into is called.
            assertThrows(IllegalStateException.class, () -> r.into(v, cb));
        }
        // A resource id of 0 is rejected for both images.
        assertThrows(IllegalArgumentException.class, () -> rc(u).error(0));
        assertThrows(IllegalArgumentException.class, () -> rc(u).placeholder(0));
        drawn.placeholderDrawable = app.getDrawable(P);
        // Once a placeholder drawable is set, a placeholder resource id is refused.
        assertThrows(IllegalStateException.class, () -> drawn.placeholder(P));

        // a pending load of the view is cancelled by a request without source
        rc(u).into(v, cb);
        // Same view: this request without a URI cancels the pending load and shows only the
        // placeholder.
        rc(null).placeholder(P).into(v, cb);
        // Shutting the executor down and awaiting it lets any fetch already running finish. The
        // idle then runs its posted result, which must reach neither the view nor the callback.
        l.service.shutdown();
        assertTrue(l.service.awaitTermination(20, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
        assertEquals(P, res(v));
        assertEquals(0, ok + err);
        // With shutdown set, even creating a request throws.
        l.shutdown = true;
        assertThrows(IllegalStateException.class, () -> rc(u));
    }

    @Test
    public void fitWaitsForTheViewSizeThenLoadsAtThatSize() throws Exception {
        String u = TestSupport.startServer() + "/vi/a/mqdefault.jpg";
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView v = new ImageView(app);
        RequestCreator r = rc(u).placeholder(P);
        r.fit = true;
        r.into(v, cb);
        assertEquals(P, res(v));
        // The view has no size yet, so the request waits in deferredRequests, keyed by the view.
        assertNotNull(l.deferredRequests.get(v));
        // These layout params give the view its 30 by 20 pixel size, which releases the deferred
        // request.
        act.setContentView(v, new android.view.ViewGroup.LayoutParams(30, 20));
        waitUntil(() -> from(v) != null);
        assertTrue(l.deferredRequests.isEmpty());
        assertEquals(1, ok);
        // The cache key is the URL, a line break, resize:30x20 and a line break, so it carries the
        // size the view got.
        assertNotNull(l.quickMemoryCacheCheck(u + "\nresize:30x20\n"));
    }
}
