// Stand-in for an image-loading library's internals (a small replacement, not the library itself):
// a fit() request waiting for its view to be measured.
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Waits, as a pre-draw listener, until the view has a size, then removes itself from the loader's
 * deferredRequests and runs the creator's into() again with the same callback (which now resizes
 * to the view). A request that was replaced or cancelled in the meantime only unregisters itself.
 */
public class DeferredRequest implements ViewTreeObserver.OnPreDrawListener {
    public final RequestCreator creator;
    public final WeakReference<ImageView> target;
    public final ImageCallback callback;

    public DeferredRequest(RequestCreator creator, ImageView target, ImageCallback callback) {
        this.creator = creator;
        this.target = new WeakReference<>(target);
        this.callback = callback;
        target.getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        ImageView view = target.get();
        if (view == null) {
            return true;
        }
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (!observer.isAlive()) {
            return true;
        }
        if (creator.picasso.deferredRequests.get(view) != this) {
            observer.removeOnPreDrawListener(this);
            return true;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return true;
        }
        observer.removeOnPreDrawListener(this);
        creator.picasso.deferredRequests.remove(view);
        // Calls into() with no size, whereas the library's deferred creator first calls
        // unfit().resize(width, height) with the measured width and height.
        creator.into(view, callback);
        return true;
    }

    /** Stops waiting. Main thread. */
    void cancel() {
        ImageView view = target.get();
        if (view != null && view.getViewTreeObserver().isAlive()) {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
    }
}
