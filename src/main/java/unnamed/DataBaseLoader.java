/*
 * copyDatabase streams the asset byte for byte into the database path, creating the folder first
 * and overwriting any file already there. On an IOException it still closes both streams before
 * the exception is passed on.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the database shipped in the assets, DataOLDB.db, to the app's database path.
 */
public class DataBaseLoader {
    public final Context context;

    public DataBaseLoader(Context context) {
        this.context = context;
    }

    public void copyDatabase() throws IOException {
        File target = context.getDatabasePath("DataOLDB.db");
        // On a fresh install the databases folder may not exist yet; the FileOutputStream would
        // fail without it.
        target.getParentFile().mkdirs();
        InputStream in = context.getAssets().open("DataOLDB.db");
        OutputStream out = new FileOutputStream(target);
        boolean copied = false;
        try {
            // Copies in 8 KB blocks rather than loading the whole file into memory.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // Set only after the last block is written, so any exception leaves it false.
            copied = true;
        } finally {
            in.close();
            out.close();
            // A partial copy is removed, so the next open copies the database again.
            if (!copied) {
                target.delete();
            }
        }
    }
}
