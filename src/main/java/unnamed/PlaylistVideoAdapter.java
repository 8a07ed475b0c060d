/*
 * Binds the videos of one of the user's playlists using VideoAdapter's VideoHolder, so the rows
 * look like the other video lists. There is no loading row and no tap handling here. The owner
 * fills items directly and notifies the adapter.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;
import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;

/**
 * The rows (item_video) of one of the user's playlists.
 */
public class PlaylistVideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    public Activity context;
    public ArrayList<VideoObject> items = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    /**
     * Set by VideoDetailsOfMyPlaylistIdActivity with an empty body; rows do nothing on a tap.
     */
    public interface OnItemClickListener {
    }

    public PlaylistVideoAdapter(Activity context) {
        this.context = context;
    }

    @NonNull
    @Override
    public VideoAdapter.VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoAdapter.VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoAdapter.VideoHolder holder, int position) {
        // bind fills the title, channel, duration and thumbnail.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
