/*
 * Writes a failed request to the error log under the PlaylistRequester tag, with the simple class
 * name of the activity it was built with and the exception's stack trace.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

/**
 * Reports a failed page request to the log, naming the screen that asked for it.
 */
public class PlaylistErrorReporter {
    public final Activity activity;

    public PlaylistErrorReporter(Activity activity) {
        this.activity = activity;
    }

    public void report(Exception error) {
        Log.e("PlaylistRequester", "page request failed in " + activity.getClass().getSimpleName(), error);
    }
}
