package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;
import com.dranetro.tubi.model.VideoObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The favourites' rows (item_video): title, channel, duration and thumbnail. A tap goes to
 * {@link #listener} with the row's position.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    public Activity activity;
    public ArrayList<VideoObject> items = new ArrayList<>();
    public FavoriteItemListener listener;

    public VideoListAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false));
    }

    /**
     * Text takes the stored theme's colour; a background colour of 0 means no theme is stored.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoObject video = items.get(position);
        holder.title.setText(video.title);
        holder.channel.setText(video.channelTitle);
        holder.duration.setText(formatDuration(video.duration));
        ThemeConfig config = new SettingsStore(activity).getThemeConfig();
        if (config.backgroundColor != 0) {
            holder.title.setTextColor(config.textColor);
            holder.channel.setTextColor(config.textColor);
            holder.duration.setTextColor(config.textColor);
        }
        String url = video.thumbnailUrl;
        new RequestCreator(ImageLoader.get(activity), url == null ? null : Uri.parse(url), 0)
                .placeholder(R.drawable.thumbnail_placeholder).error(R.drawable.thumbnail_error).into(holder.thumbnail, null);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Seconds as m:ss, or h:mm:ss from one hour on.
     */
    public static String formatDuration(int seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;
        public TextView title;
        public TextView channel;
        public TextView duration;

        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_thumbnail);
            title = view.findViewById(R.id.txt_title);
            channel = view.findViewById(R.id.txt_channel);
            duration = view.findViewById(R.id.txt_duration);
            view.setOnClickListener(this);
        }

        /**
         * The position is read at the tap, so it holds after rows were dragged.
         */
        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position);
            }
        }
    }
}
