/*
 * Wraps the private "MySharedPreferences" file and reads or writes single keys with fixed
 * defaults. getTheme, getSourceType and getShowFloat are aliases of another getter. The theme
 * colours are five int keys, read together into a ThemeConfig and written together in one edit.
 * The two counter key fields are only names here.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the "MySharedPreferences" preferences.
 */
public class SettingsStore {
    public SharedPreferences preferences;
    public String firstCounterKey = "KEY_FIRST_COUNTER";
    public String secondCounterKey = "KEY_SECOND_COUNTER";

    public SettingsStore(Context context) {
        // Every SettingsStore for the same app opens the same preferences, so writes through one
        // are seen by the others.
        preferences = context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * A background colour of 0 means that no theme is stored yet.
     */
    public ThemeConfig getThemeConfig() {
        ThemeConfig config = new ThemeConfig();
        // Each colour defaults to 0 on its own when its key is unset.
        config.backgroundColor = preferences.getInt("KEY_BACKGROUND_COLOR", 0);
        config.textColor = preferences.getInt("KEY_TEXT_COLOR", 0);
        config.statusBarColor = preferences.getInt("KEY_STATUS_BAR_COLOR", 0);
        config.toolbarColor = preferences.getInt("KEY_TOOLBAR_COLOR", 0);
        config.accentColor = preferences.getInt("KEY_ACCENT_COLOR", 0);
        return config;
    }

    public ThemeConfig getTheme() {
        return getThemeConfig();
    }

    public void setDefaultTheme(ThemeConfig config) {
        // All five colours go into a single editor and are applied together.
        preferences.edit().putInt("KEY_BACKGROUND_COLOR", config.backgroundColor)
                .putInt("KEY_TEXT_COLOR", config.textColor)
                .putInt("KEY_STATUS_BAR_COLOR", config.statusBarColor)
                .putInt("KEY_TOOLBAR_COLOR", config.toolbarColor)
                .putInt("KEY_ACCENT_COLOR", config.accentColor).apply();
    }

    public void setActive(boolean active) {
        preferences.edit().putBoolean("KEY_ACTIVE", active).apply();
    }

    /**
     * Above 0 the volume keys change the volume without the system panel.
     */
    public int getVolumeMode() {
        return preferences.getInt("KEY_VOLUME_MODE", 0);
    }

    /**
     * The video source: 0 the YouTube Data API, 1 web pages, 2 web pages asynchronously.
     */
    public int getMode() {
        // Same key and default as SettingsAdapter's second row, so the settings list and the
        // loaders agree; unset reads 0.
        return preferences.getInt("KEY_MODE", 0);
    }

    public int getSourceType() {
        return getMode();
    }

    public int getFloatCount() {
        // Unset reads 0.
        return preferences.getInt("KEY_SHOW_FLOAT", 0);
    }

    public int getShowFloat() {
        return getFloatCount();
    }
}
