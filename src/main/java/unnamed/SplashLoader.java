/*
 * Reads the app's version name into home.versionApp in the background, then posts message 1 to the
 * home activity. If the package lookup fails, the stack trace is printed, versionApp is left as it
 * was, and message 1 is still posted.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.dranetro.tubi.ui.HomeActivity;

/**
 * The splash screen's loading: reads the app's version name, then reports completion to the
 * screen with message 1.
 */
public class SplashLoader extends BackgroundTask {

    public final HomeActivity home;

    public SplashLoader(Activity activity, HomeActivity home) {
        super(activity);
        this.home = home;
    }

    @Override
    public void loadInBackground() {
        try {
            home.versionApp = home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute() {
        home.postMessage(1);
    }
}
