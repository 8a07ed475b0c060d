// Stand-in for an image-loading library's internals (a small replacement, not the library itself):
// the callback of one load into a view.
package unnamed;

/**
 * Told how a load into a view ended.
 */
public interface ImageCallback {
    void onSuccess();

    void onError();
}
