/*
 * Static helpers that start the player and build dialogs for the screens. launch and playVideos
 * both hand a list and a position to PlayerServiceOnline; decode and isAutoRotate read system
 * values.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dranetro.tubi.model.VideoObject;
import com.dranetro.tubi.player.PlayerServiceOnline;

import java.util.ArrayList;

public class PlayerLauncher {

    /**
     * Gives the address that the settings hold for the key: the system property named by it, else
     * the key itself, which then fails as an unreachable address does.
     */
    public static String decode(String key) {
        // If no property named, say, "x" is set, decode("x") returns "x".
        return System.getProperty(key, key);
    }

    /**
     * True when the device's auto-rotate setting is on.
     */
    public static boolean isAutoRotate(Context context) {
        // A missing setting reads as 0, so auto-rotate then counts as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Starts the player service with the whole list and the position to play.
     */
    public static void launch(Activity activity, ArrayList<VideoObject> videos, int position) {
        Intent intent = new Intent(activity, PlayerServiceOnline.class);
        // An ArrayList is Serializable, so the whole list goes as one extra; the keys must match
        // what PlayerServiceOnline reads.
        intent.putExtra("videos", videos);
        intent.putExtra("position", position);
        activity.startService(intent);
    }

    /**
     * Same as launch.
     */
    public static void playVideos(Activity activity, ArrayList<VideoObject> videos, int position) {
        launch(activity, videos, position);
    }

    /**
     * A plain builder bound to the activity, with nothing preset.
     */
    public static AlertDialog.Builder createDialogBuilder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }
}
