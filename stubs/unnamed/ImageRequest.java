// Stand-in for an image-loading library's internals (a small replacement, not the library itself):
// one immutable image request and its builder.
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What to load (a URI, else a resource id) and how; built by RequestCreator from its Builder.
 */
public final class ImageRequest {
    /** Set by RequestCreator once the request is made. */
    public int id;
    /** System.nanoTime() when into() was called. */
    public long started;

    public final Uri uri;
    public final int resourceId;
    public final String stableKey;
    public final List<ImageTransformation> transformations;
    public final int targetWidth;
    public final int targetHeight;
    public final boolean centerCrop;
    public final boolean centerInside;
    public final boolean onlyScaleDown;
    public final float rotationDegrees;
    public final float rotationPivotX;
    public final float rotationPivotY;
    public final boolean hasRotationPivot;
    public final Bitmap.Config config;
    public final ImageLoader.Priority priority;

    public ImageRequest(Uri uri, int resourceId, String stableKey, List<ImageTransformation> transformations,
            int targetWidth, int targetHeight, boolean centerCrop, boolean centerInside, boolean onlyScaleDown,
            float rotationDegrees, float rotationPivotX, float rotationPivotY, boolean hasRotationPivot,
            Bitmap.Config config, ImageLoader.Priority priority) {
        this.uri = uri;
        this.resourceId = resourceId;
        this.stableKey = stableKey;
        // Kept as given, whereas the library's request wraps the list in an unmodifiable view.
        this.transformations = transformations;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.centerCrop = centerCrop;
        this.centerInside = centerInside;
        this.onlyScaleDown = onlyScaleDown;
        this.rotationDegrees = rotationDegrees;
        this.rotationPivotX = rotationPivotX;
        this.rotationPivotY = rotationPivotY;
        this.hasRotationPivot = hasRotationPivot;
        this.config = config;
        this.priority = priority;
    }

    /** "[R<id>]". */
    public String plainId() {
        return "[R" + id + ']';
    }

    /** plainId() and the milliseconds since the request started. */
    public String logId() {
        // Always in milliseconds; the library switches to whole seconds for long-running requests.
        return plainId() + '+' + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started) + "ms";
    }

    /** Whether a resize was asked for. */
    public boolean hasSize() {
        return targetWidth != 0 || targetHeight != 0;
    }

    @Override
    public String toString() {
        // Names fewer settings than the library's toString(), which also lists transformations,
        // the stable key, the rotation pivot and the bitmap config.
        StringBuilder sb = new StringBuilder("Request{");
        sb.append(uri != null ? uri : Integer.toString(resourceId));
        if (hasSize()) {
            sb.append(" resize(").append(targetWidth).append(',').append(targetHeight).append(')');
        }
        if (centerCrop) {
            sb.append(" centerCrop");
        } else if (centerInside) {
            sb.append(" centerInside");
        }
        if (rotationDegrees != 0) {
            sb.append(" rotation(").append(rotationDegrees).append(')');
        }
        return sb.append('}').toString();
    }

    /**
     * The request's settings as RequestCreator gathers them.
     */
    public static final class Builder {
        public Uri uri;
        public int resourceId;
        public String stableKey;
        public List<ImageTransformation> transformations;
        public int targetWidth;
        public int targetHeight;
        public boolean centerCrop;
        public boolean centerInside;
        public boolean onlyScaleDown;
        public float rotationDegrees;
        public float rotationPivotX;
        public float rotationPivotY;
        public boolean hasRotationPivot;
        public Bitmap.Config config;
        public ImageLoader.Priority priority;

        public Builder(Uri uri, int resourceId, Bitmap.Config bitmapConfig) {
            this.uri = uri;
            this.resourceId = resourceId;
            this.config = bitmapConfig;
        }

        /** Asks for the image at this size; the size becomes a line of the cache key. */
        public Builder resize(int targetWidth, int targetHeight) {
            // Takes any values, whereas the library's builder throws IllegalArgumentException for
            // a negative width or height, or when both are zero.
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
            return this;
        }
    }
}
