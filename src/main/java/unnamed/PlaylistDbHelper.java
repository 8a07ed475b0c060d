/*
 * Keeps only the context it was built with, for code that opens the database through it.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the context through which the my-playlist screen opens the app's database.
 */
public class PlaylistDbHelper {
    public Context context;

    public PlaylistDbHelper(Context context) {
        this.context = context;
    }
}
