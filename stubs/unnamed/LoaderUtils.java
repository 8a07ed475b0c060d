// Stand-in for an image-loading library's internals (a small replacement, not the library itself):
// its thread check, logging and shared key builder.
package unnamed;

import android.os.Looper;
import android.util.Log;

public final class LoaderUtils {
    public static final String TAG = "ImageLoader";
    /** Builds request keys; used on the main thread only and cleared after each key. */
    public static final StringBuilder KEY_BUILDER = new StringBuilder();

    private LoaderUtils() {
    }

    /** Throws IllegalStateException unless called on the main thread. */
    public static void checkMain() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method call should happen from the main thread.");
        }
    }

    public static void log(String owner, String verb, String logId, String extras) {
        Log.d(TAG, String.format("%1$-11s %2$-12s %3$s %4$s", owner, verb, logId, extras));
    }
}
