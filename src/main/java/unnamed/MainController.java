/*
 * Loads once per fragment: onCreate builds the request, the adapter and the VideoListLoader and
 * starts the load, while onCreateView only wraps the adapter in a RecyclerView. A view rebuilt
 * after paging away therefore reuses the loaded list, and onDestroy cancels the load.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;

/**
 * The Videos tab: the videos of the home playlist, loaded once by a VideoListLoader; a tap plays
 * the list from that video.
 */
public class MainController extends Fragment {

    /**
     * The hosting activity, taken in onCreate and used later to build the view.
     */
    public Context context;
    public SettingsStore config;
    public Request request;
    public VideoAdapter adapter;
    /**
     * Kept so onDestroy can cancel it.
     */
    public VideoListLoader loader;

    /**
     * What the tab loads: query() is the id of the home playlist.
     */
    public static class Request {
        /**
         * Final, so a request object always names the same playlist.
         */
        public final String playlistId;

        public Request(String playlistId) {
            this.playlistId = playlistId;
        }

        public String query() {
            return playlistId;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        config = new SettingsStore(context);
        // The playlist id comes from string resources.
        request = new Request(getString(R.string.home_playlist_id));
        adapter = new VideoAdapter(getActivity());
        adapter.onItemClickListener = new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // adapter.items is read at tap time, so the player gets the list as it is then.
                PlayerLauncher.launch(getActivity(), adapter.items, position);
            }
        };
        loader = new VideoListLoader(this, getActivity());
        // Starting here rather than in onCreateView avoids a second load when the view is rebuilt.
        loader.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code, with no layout file; the adapter object outlives each view.
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a load that is still running from delivering into a destroyed fragment.
        loader.cancel();
    }
}
