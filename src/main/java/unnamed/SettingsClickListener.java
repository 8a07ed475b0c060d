/*
 * Advances one setting on a tap by writing through the activity's SettingsStore.
 */
package unnamed;

import com.dranetro.tubi.ui.SettingActivity;

/**
 * A tap on a setting stores its next value (after the last comes the first).
 */
public class SettingsClickListener {
    public final SettingActivity activity;

    public SettingsClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(int position) {
        // For example, a video source of 2 with three names gives (2 + 1) % 3 = 0, back to the
        // YouTube Data API.
        int next = (SettingsAdapter.getValue(activity.settings, position) + 1) % SettingsAdapter.VALUES[position].length;
        activity.settings.preferences.edit().putInt(SettingsAdapter.KEYS[position], next).apply();
    }
}
