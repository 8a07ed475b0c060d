/*
 * Five colour ints that SettingsStore reads and writes together; a backgroundColor of 0 means no
 * theme is stored.
 */
package unnamed;

/**
 * The colours of the app's theme, as stored by SettingsStore.
 */
public class ThemeConfig {
    public int backgroundColor;
    public int textColor;
    public int statusBarColor;
    public int toolbarColor;
    public int accentColor;
}
