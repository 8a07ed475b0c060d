/*
 * Shows VideoObject rows, with a null item as the loading row. It also gives other lists its row
 * binding through the static VideoHolder, formatDuration and loadThumbnail. Click and long-press
 * listeners are attached once when a video row is created, and they look up the row's current
 * position when the event happens. Owners add the null loading item themselves and later call
 * appendPage, which drops it before appending the page. A long press writes the video to
 * VideoStore and sends a refresh broadcast limited to this app's package.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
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
 * Video rows (item_video); a null item is the loading row (item_loading). A tap goes to
 * {@link #onItemClickListener}; a long press saves the video as a favourite.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_LOADING = 1;
    public Activity context;
    public ArrayList<VideoObject> items = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public VideoAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? TYPE_LOADING : TYPE_VIDEO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOADING) {
            // The loading row needs no fields, so an anonymous ViewHolder subclass is enough.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading, parent, false)) {
            };
        }
        final VideoHolder holder = new VideoHolder(inflater.inflate(R.layout.item_video, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because positions shift when the loading row
                // is removed or pages are added; NO_POSITION while a change is pending.
                int position = holder.getBindingAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    // Returning false leaves the long press unhandled for a row without a
                    // position.
                    return false;
                }
                // Only video rows get this listener, so the item here is a video rather than the
                // null loading item.
                saveFavorite(items.get(position));
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows are plain holders, so only a VideoHolder is bound.
        if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).bind(items.get(position));
        }
    }

    /**
     * Stores the video in the favourites and tells FavoriteActivity (registered not exported).
     */
    public void saveFavorite(VideoObject video) {
        new VideoStore(context).saveVideo(video);
        Intent intent = new Intent("action.playmp3.tubefree.ACTION_REFRESH_FAVORITE");
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Replaces the loading row (a null last item) with a page of videos, notifying both changes.
     */
    public void appendPage(ArrayList<VideoObject> page) {
        // last is -1 for an empty list, and the check below skips it.
        int last = items.size() - 1;
        // Only a trailing null is removed; for example, with 21 items and a null at 20, row 20 is
        // removed and a page of 10 is inserted as rows 20 to 29.
        if (last >= 0 && items.get(last) == null) {
            items.remove(last);
            notifyItemRemoved(last);
        }
        int start = items.size();
        items.addAll(page);
        notifyItemRangeInserted(start, page.size());
    }

    /**
     * Seconds as m:ss, or h:mm:ss from one hour on.
     */
    public static String formatDuration(int seconds) {
        if (seconds >= 3600) {
            // For example, 3725 seconds gives 3725 / 3600 = 1, 3725 / 60 % 60 = 2 and 3725 % 60 =
            // 5, so "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // For example, 125 gives "2:05", and 3599 gives "59:59".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * One item_video row: title, channel, duration and thumbnail.
     */
    public static class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView channel;
        public TextView duration;

        public VideoHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_thumbnail);
            title = view.findViewById(R.id.txt_title);
            channel = view.findViewById(R.id.txt_channel);
            duration = view.findViewById(R.id.txt_duration);
        }

        public void bind(VideoObject video) {
            title.setText(video.getTitle());
            channel.setText(video.getChannelTitle());
            duration.setText(formatDuration(video.getDuration()));
            loadThumbnail(thumbnail, video.getThumbnailUrl());
        }
    }

    /**
     * Loads a row's thumbnail, with the placeholder until it comes and the error image on failure.
     */
    public static void loadThumbnail(ImageView view, String url) {
        // A null url is passed on as a null Uri instead of being parsed.
        new RequestCreator(ImageLoader.get(view.getContext()), url == null ? null : Uri.parse(url), 0)
                .placeholder(R.drawable.thumbnail_placeholder).error(R.drawable.thumbnail_error).into(view, null);
    }
}
