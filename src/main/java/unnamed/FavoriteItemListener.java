/*
 * Passes the adapter's current list and the tapped index to PlayerLauncher.launch, which starts
 * the player service from that video.
 */
package unnamed;

import com.dranetro.tubi.ui.FavoriteActivity;

/**
 * A tap on a favourite plays the favourites' list from that row.
 */
public class FavoriteItemListener {
    public final FavoriteActivity activity;

    public FavoriteItemListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(int position) {
        PlayerLauncher.launch(activity, activity.adapter.items, position);
    }
}
