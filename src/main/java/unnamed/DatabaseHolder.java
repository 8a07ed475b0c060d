/*
 * A static slot with no logic of its own; it is null until assigned and lasts as long as the
 * process.
 */
package unnamed;

/**
 * The loader that HomeActivity creates at start, kept for the rest of the app.
 */
public class DatabaseHolder {
    public static DataBaseLoader loader;
}
