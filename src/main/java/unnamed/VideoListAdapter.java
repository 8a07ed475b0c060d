/*
 * Binds a list of favourite videos to RecyclerView rows, reusing VideoAdapter.VideoHolder, and
 * applies the stored theme's text colour when each row is bound. The click handler is attached
 * once per holder at creation. Callers set items and listener directly, since both are public
 * fields.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;
import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;

/**
 * The favourites' rows (item_video): title, channel, duration and thumbnail. A tap goes to
 * {@link #listener} with the row's position.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    public Activity activity;
    public ArrayList<VideoObject> items = new ArrayList<>();
    public FavoriteItemListener listener;

    public VideoListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The position is read at the tap, so it holds after rows were dragged.
     */
    @NonNull
    @Override
    public VideoAdapter.VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final VideoAdapter.VideoHolder holder = new VideoAdapter.VideoHolder(LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION comes back when the row was removed, or the data changed, before
                // layout caught up. Such taps are dropped, as are taps made while no listener is
                // set.
                int position = holder.getBindingAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    /**
     * Text takes the stored theme's colour; a background colour of 0 means no theme is stored.
     */
    @Override
    public void onBindViewHolder(@NonNull VideoAdapter.VideoHolder holder, int position) {
        holder.bind(items.get(position));
        // A new SettingsStore is read on every bind, so a changed theme shows on the next rebind
        // without the adapter holding any theme state.
        ThemeConfig config = new SettingsStore(activity).getThemeConfig();
        if (config.backgroundColor != 0) {
            holder.title.setTextColor(config.textColor);
            holder.channel.setTextColor(config.textColor);
            holder.duration.setTextColor(config.textColor);
        }
    }

    @Override
    public int getItemCount() {
        // items is public and can be reassigned to null; that counts as zero rows rather than
        // throwing.
        return items == null ? 0 : items.size();
    }
}
