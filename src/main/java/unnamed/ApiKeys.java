/*
 * Reads the key from string resources through the given context on every call; nothing is cached.
 */
package unnamed;

import android.content.Context;

import com.dranetro.tubi.R;

/**
 * The YouTube Data API key, read from a string resource (the repository holds a placeholder).
 */
public class ApiKeys {

    public static String getApiKey(Context context) {
        return context.getString(R.string.youtube_api_key);
    }
}
