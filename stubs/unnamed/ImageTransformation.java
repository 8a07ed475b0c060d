// Stand-in for an image-loading library's internals (a small replacement, not the library itself):
// the transformation type a request may list.
package unnamed;

/**
 * A change applied to a loaded image; its key becomes a line of the request's cache key.
 */
public interface ImageTransformation {
    /**
     * The library's transformation also declares transform(Bitmap); this stub has only key().
     */
    String key();
}
