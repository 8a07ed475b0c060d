package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * A thread that runs loadInBackground, then posts onPostExecute to the activity's UI thread unless
 * cancelled.
 */
public abstract class BackgroundTask extends Thread {

    public volatile boolean cancelled = false;
    public Context activityContext;

    public BackgroundTask(Activity activity) {
        activityContext = activity;
        cancelled = false;
    }

    /**
     * The flag is set before the interrupt. It is checked before loading, before posting the result
     * and again on the UI thread before onPostExecute.
     */
    public void cancel() {
        cancelled = true;
        interrupt();
    }

    @Override
    public void run() {
        // A thread built without a Runnable does nothing in super.run().
        super.run();

        if (!cancelled) {
            loadInBackground();
        }

        // The cast holds because the constructor only accepts an Activity.
        if (!cancelled && activityContext != null) {
          ((Activity) activityContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        onPostExecute();
                    }
                }
            });
        }
    }

    public abstract void loadInBackground();

    public abstract void onPostExecute();
}
