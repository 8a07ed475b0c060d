/*
 * Holds the favourites screen; any click on the view it is attached to finishes that screen and
 * returns to the one below it.
 */
package unnamed;

import android.view.View;

import com.dranetro.tubi.ui.FavoriteActivity;

public class BackClickListener implements View.OnClickListener {

    public final FavoriteActivity activity;

    public BackClickListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ends the favourites screen.
        activity.finish();
    }
}
