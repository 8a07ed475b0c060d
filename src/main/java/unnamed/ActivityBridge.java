/*
 * Holds the activity and a Handler on its main Looper, so work from a background thread runs on
 * the UI thread. A call made on the UI thread also waits its turn instead of running at once.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

/**
 * Hands work to the activity's UI thread. It is always queued, also from the UI thread, so it
 * runs after what the screen has already posted (the loading row's insert notice).
 */
public class ActivityBridge {
    public final Activity activity;
    public final Handler handler;

    public ActivityBridge(Activity activity) {
        this.activity = activity;
        this.handler = new Handler(activity.getMainLooper());
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }
}
