/*
 * Fluent builder for one image load into an ImageView. Options are kept partly on this object and
 * partly on its ImageRequest.Builder. into() checks the options, handles a missing source and
 * fit-to-view deferral, builds an ImageRequest with a new id and derives a cache key from its
 * fields. A memory-cache hit is shown at once; otherwise the placeholder is set and an
 * ImageViewAction is submitted to the loader.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestCreator {
    /**
     * Shared by all creators, so each built request gets a distinct id.
     */
    public static final AtomicInteger idCounter = new AtomicInteger();
    public final ImageLoader picasso;
    public final ImageRequest.Builder data;
    public boolean fit;
    public Object tag;
    public int placeholderResId;
    public Drawable placeholderDrawable;
    public Drawable errorDrawable;
    public int errorResId;
    public boolean noFade;
    public int memoryPolicy;
    public int networkPolicy;
    public boolean placeholderEnabled = true;

    public RequestCreator(ImageLoader picasso, Uri uri, int resourceId) {
        // A loader that has been shut down accepts no new requests.
        if (picasso.shutdown) {
            throw new IllegalStateException("Picasso instance already shut down. Cannot submit new requests.");
        }
        this.picasso = picasso;
        data = new ImageRequest.Builder(uri, resourceId, picasso.defaultBitmapConfig);
    }

    public RequestCreator error(int resId) {
        // 0 is rejected as no resource, and a resource id cannot be combined with an error
        // drawable already set.
        if (resId == 0) {
            throw new IllegalArgumentException("Error image resource invalid.");
        }
        if (errorDrawable != null) {
            throw new IllegalStateException("Error image already set.");
        }
        errorResId = resId;
        return this;
    }

    public RequestCreator placeholder(int placeholderResId) {
        // Refused after placeholders were turned off, for id 0, or when a placeholder drawable is
        // already set.
        if (!placeholderEnabled) {
            throw new IllegalStateException("Already explicitly declared as no placeholder.");
        }
        if (placeholderResId == 0) {
            throw new IllegalArgumentException("Placeholder image resource invalid.");
        }
        if (placeholderDrawable != null) {
            throw new IllegalStateException("Placeholder image already set.");
        }
        this.placeholderResId = placeholderResId;
        return this;
    }

    /**
     * Must run on the main thread, since checkMain enforces it and the key builder below is
     * shared. The start time is taken before any checks.
     */
    public void into(ImageView target, ImageCallback callback) {
        long started = System.nanoTime();
        LoaderUtils.checkMain();
        if (target == null) {
            throw new IllegalArgumentException("Target must not be null.");
        }
        // With neither a uri nor a resource id, any pending load for the target is cancelled and
        // only the placeholder is shown.
        if (data.uri == null && data.resourceId == 0) {
            picasso.cancelRequest(target);
            if (placeholderEnabled) {
                LoaderDrawable.setPlaceholder(target, getPlaceholderDrawable());
            }
            return;
        }
        // fit takes the view's laid-out size and cannot be combined with an explicit resize. An
        // unmeasured view, with a width or height of 0, is stored in deferredRequests under the
        // target along with this creator and the callback.
        if (fit) {
            if (data.targetWidth != 0 || data.targetHeight != 0) {
                throw new IllegalStateException("Fit cannot be used with resize.");
            }
            int width = target.getWidth();
            int height = target.getHeight();
            if (width == 0 || height == 0) {
                if (placeholderEnabled) {
                    LoaderDrawable.setPlaceholder(target, getPlaceholderDrawable());
                }
                picasso.deferredRequests.put(target, new DeferredRequest(this, target, callback));
                return;
            }
            data.resize(width, height);
        }

        // The id is taken before validation, so a request that fails the checks below still uses
        // up a number.
        int requestId = idCounter.getAndIncrement();

        ImageRequest.Builder builder = data;
        if (builder.centerInside && builder.centerCrop) {
            throw new IllegalStateException("Center crop and center inside can not be used together.");
        }
        // The fit path counts as a resize here, because data.resize was called with the view's
        // size.
        if (builder.centerCrop && (builder.targetWidth == 0 && builder.targetHeight == 0)) {
            throw new IllegalStateException("Center crop requires calling resize with positive width and height.");
        }
        if (builder.centerInside && (builder.targetWidth == 0 && builder.targetHeight == 0)) {
            throw new IllegalStateException("Center inside requires calling resize with positive width and height.");
        }
        if (builder.priority == null) {
            builder.priority = ImageLoader.Priority.NORMAL;
        }
        ImageRequest request = new ImageRequest(builder.uri, builder.resourceId, builder.stableKey, builder.transformations,
                builder.targetWidth, builder.targetHeight, builder.centerCrop, builder.centerInside, builder.onlyScaleDown,
                builder.rotationDegrees, builder.rotationPivotX, builder.rotationPivotY, builder.hasRotationPivot,
                builder.config, builder.priority);
        request.id = requestId;
        request.started = started;

        if (picasso.loggingEnabled) {
            LoaderUtils.log("Main", "created", request.plainId(), request.toString());
        }

        // The transformer may adjust the request before its key is built.
        picasso.requestTransformer.transformRequest(request);
        if (request != request) {
            request.id = requestId;
            request.started = started;
            if (picasso.loggingEnabled) {
                LoaderUtils.log("Main", "changed", request.logId(), "into " + request);
            }
        }

        // One StringBuilder is shared and cleared with setLength(0) after use, which works only
        // because into() runs on the main thread.
        StringBuilder keyBuilder = LoaderUtils.KEY_BUILDER;
        // The key starts with stableKey, else the uri string, else the resource id; for uri
        // "a.png" with a 100x50 resize and centerCrop it is "a.png\nresize:100x50\ncenterCrop\n".
        if (request.stableKey != null) {
            keyBuilder.ensureCapacity(request.stableKey.length() + 50);
            keyBuilder.append(request.stableKey);
        } else if (request.uri != null) {
            String path = request.uri.toString();
            keyBuilder.ensureCapacity(path.length() + 50);
            keyBuilder.append(path);
        } else {
            keyBuilder.ensureCapacity(50);
            keyBuilder.append(request.resourceId);
        }
        keyBuilder.append('\n');

        if (request.rotationDegrees != 0) {
            keyBuilder.append("rotation:").append(request.rotationDegrees);
            if (request.hasRotationPivot) {
                keyBuilder.append('@').append(request.rotationPivotX).append('x').append(request.rotationPivotY);

            }
            keyBuilder.append('\n');
        }
        if (request.hasSize()) {
            keyBuilder.append("resize:").append(request.targetWidth).append('x').append(request.targetHeight);
            keyBuilder.append('\n');

        }
        // At most one of the two appears, because the checks above reject both being set.
        if (request.centerCrop) {
            keyBuilder.append("centerCrop");
            keyBuilder.append('\n');
        } else if (request.centerInside) {
            keyBuilder.append("centerInside");
            keyBuilder.append('\n');
        }
        // Transformation keys are appended in list order, so the same transformations in a
        // different order give a different key.
        if (request.transformations != null) {
            for (int i = 0, size = request.transformations.size(); i < size; i++) {
                keyBuilder.append(request.transformations.get(i).key());
                keyBuilder.append('\n');
            }
        }

        String requestKey = keyBuilder.toString();
        keyBuilder.setLength(0);

        // On a memory hit the target's pending load is cancelled, the bitmap is set at once and
        // the callback succeeds without a placeholder being shown.
        if (MemoryPolicy.shouldReadFromMemoryCache(memoryPolicy)) {
            Bitmap bitmap = picasso.quickMemoryCacheCheck(requestKey);
            if (bitmap != null) {
                picasso.cancelRequest(target);
                LoaderDrawable.setBitmap(target, picasso.context, bitmap, ImageLoader.LoadedFrom.MEMORY, noFade,
                        picasso.indicatorsEnabled);
                if (picasso.loggingEnabled) {
                    LoaderUtils.log("Main", "completed", request.plainId(), "from " + ImageLoader.LoadedFrom.MEMORY);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
        }

        // On a miss the placeholder is shown while the submitted action loads.
        if (placeholderEnabled) {
            LoaderDrawable.setPlaceholder(target, getPlaceholderDrawable());
        }

        ImageViewAction action = new ImageViewAction(picasso, target, request, memoryPolicy, networkPolicy, errorResId,
                errorDrawable, requestKey, tag, noFade, callback);

        picasso.enqueueAndSubmit(action);
    }

    /**
     * A resource id takes precedence over a drawable; with neither, this returns null.
     */
    public final Drawable getPlaceholderDrawable() {
        if (placeholderResId != 0) {
            return picasso.context.getResources().getDrawable(placeholderResId);
        } else {
            return placeholderDrawable;
        }
    }
}
