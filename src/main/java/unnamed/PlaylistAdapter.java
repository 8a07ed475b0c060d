/*
 * Shows a list of playlists in a RecyclerView, binding each non-null item into an item_video row
 * and showing a null item as the spinner row. The owner appends pages with addItems and may add or
 * remove the trailing null itself through the public items list, notifying the adapter afterwards.
 * View types 1 and 0 link getItemViewType to onCreateViewHolder. A tap is passed on as an adapter
 * position, so the owner looks the playlist up in the same list.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;
import com.dranetro.tubi.model.PlaylistObject;

import java.util.ArrayList;

/**
 * Playlist rows (item_video: title, channel, number of videos, thumbnail). A null item is the
 * loading row (item_loading).
 */
public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public final Activity activity;
    public ArrayList<PlaylistObject> items = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    public PlaylistAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends the playlists and shows them.
     */
    public void addItems(ArrayList<PlaylistObject> playlists) {
        // start is read before addAll so that the notified range begins at the first new row; for
        // example, 10 items plus 5 notifies rows 10 to 14, and an empty page notifies a range of
        // size zero.
        int start = items.size();
        items.addAll(playlists);
        notifyItemRangeInserted(start, playlists.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for the null loading item and 0 otherwise; onCreateViewHolder picks the layout by
        // these same numbers.
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_loading : R.layout.item_video;
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        PlaylistObject playlist = items.get(position);
        if (playlist == null) {
            // The loading row has no fields to bind.
            return;
        }
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.txt_title)).setText(playlist.getTitle());
        ((TextView) row.findViewById(R.id.txt_channel)).setText(playlist.getChannelTitle());
        ((TextView) row.findViewById(R.id.txt_duration)).setText(playlist.getItemCount() + " videos");
        VideoAdapter.loadThumbnail((ImageView) row.findViewById(R.id.img_thumbnail), playlist.getThumbnailUrl());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not at bind time, because rows shift
                // as the loading row is removed or pages are inserted; NO_POSITION means the row
                // is leaving or not yet laid out.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }
}
