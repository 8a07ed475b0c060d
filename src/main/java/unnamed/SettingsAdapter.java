/*
 * Lists three int settings from parallel arrays indexed by row position. KEYS gives the
 * preference, DEFAULTS the value when it is unset, TITLES the label, and VALUES the names shown
 * for each stored number. Each bind reads the current value through getValue. A tap calls the
 * listener and then rebinds the row, so the newly stored value shows. The four arrays must keep
 * the same length and order.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;

/**
 * One row (item_setting) per setting: its label and current value. A tap goes to
 * {@link #listener}, and the row then shows the stored value.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {
    /** The int preference of each row, as HomeActivity and SettingsStore read it. */
    public static final String[] KEYS = {"KEY_AUTO_GO_HOME", "KEY_MODE", "KEY_VOLUME_MODE"};
    /**
     * For example, an unset KEY_AUTO_GO_HOME reads as 1 and shows "On".
     */
    public static final int[] DEFAULTS = {1, 0, 0};
    public static final String[] TITLES = {"Open the main screen after loading", "Video source",
            "Volume keys without the system panel"};
    /** The names of each row's values, by the stored number. */
    public static final String[][] VALUES = {{"Off", "On"},
            {"YouTube Data API", "Web pages", "Web pages (asynchronous)"}, {"Off", "On"}};

    public Activity activity;
    public SettingsStore settings;
    public SettingsClickListener listener;

    public SettingsAdapter(Activity activity) {
        this.activity = activity;
        this.settings = new SettingsStore(activity);
    }

    public static int getValue(SettingsStore settings, int position) {
        // The stored number is used as an index into VALUES; for example, KEY_MODE 2 shows "Web
        // pages (asynchronous)".
        return settings.preferences.getInt(KEYS[position], DEFAULTS[position]);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(TITLES[position]);
        holder.value.setText(VALUES[position][getValue(settings, position)]);
    }

    @Override
    public int getItemCount() {
        // The row count follows KEYS.
        return KEYS.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public TextView value;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_title);
            value = view.findViewById(R.id.txt_value);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time; NO_POSITION while the row is leaving or not yet
            // bound.
            int position = getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position);
                // The listener's apply() updates the in-memory preferences at once, so this rebind
                // reads the new value.
                notifyItemChanged(position);
            }
        }
    }
}
