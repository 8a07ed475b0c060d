/*
 * Each helper builds one VideoRepository on the database that VideoFetcher.getDatabase returns for
 * the context.
 */
package unnamed;

import android.content.Context;

/**
 * Gives the stored playlist videos of the app's database through {@link #database}.
 */
public class DataBaseHelper {
    public VideoRepository database;

    public DataBaseHelper(Context context) {
        database = new VideoRepository(VideoFetcher.getDatabase(context), context);
    }
}
