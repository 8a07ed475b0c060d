// Stand-in for an image-loading library's internals (a small replacement, not the library itself):
// one pending load into an ImageView.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * A request bound to its view, with what to show when it ends. The view is held weakly so a
 * discarded view is not kept alive by its pending load.
 */
public class ImageViewAction {
    public final ImageLoader picasso;
    public final WeakReference<ImageView> target;
    public final ImageRequest request;
    public final int memoryPolicy;
    public final int networkPolicy;
    public final int errorResId;
    public final Drawable errorDrawable;
    public final String key;
    public final Object tag;
    public final boolean noFade;
    public final ImageCallback callback;
    /** Set on the main thread when another request (or a cancel) takes the view. */
    public boolean cancelled;

    public ImageViewAction(ImageLoader picasso, ImageView target, ImageRequest request, int memoryPolicy,
            int networkPolicy, int errorResId, Drawable errorDrawable, String key, Object tag, boolean noFade,
            ImageCallback callback) {
        this.picasso = picasso;
        // A plain weak reference, whereas the library registers its actions' references with a
        // queue so that a collected view cancels its request.
        this.target = new WeakReference<>(target);
        this.request = request;
        this.memoryPolicy = memoryPolicy;
        this.networkPolicy = networkPolicy;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.key = key;
        this.tag = tag;
        this.noFade = noFade;
        this.callback = callback;
    }

    /** Shows the loaded image, then tells the callback. Main thread. */
    void complete(ImageView view, Bitmap bitmap, ImageLoader.LoadedFrom from) {
        LoaderDrawable.setBitmap(view, picasso.context, bitmap, from, noFade, picasso.indicatorsEnabled);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Shows the error image, if one was given, then tells the callback. Main thread. */
    void error(ImageView view) {
        // Unlike the library, this does not first stop an AnimationDrawable placeholder before
        // showing the error image.
        if (errorResId != 0) {
            view.setImageResource(errorResId);
        } else if (errorDrawable != null) {
            view.setImageDrawable(errorDrawable);
        }
        if (callback != null) {
            callback.onError();
        }
    }
}
