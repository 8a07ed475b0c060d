/*
 * Builds the Playlists tab. onCreate creates the adapter and starts the first search, and
 * onCreateView wires a scroll listener that asks for further pages. The playlists field and
 * adapter.items are the same list, so the screen edits rows directly and then notifies the
 * adapter. loading is set before each fetch and cleared when it completes, which stops the scroll
 * listener from starting a second load. nextPageToken decides whether anything is left to load.
 * Only the latest BackgroundTask is kept in loader.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;
import com.dranetro.tubi.model.PlaylistObject;
import com.dranetro.tubi.ui.VideoByPlaylistIdActivity;
import com.dranetro.tubi.ui.VideoByPlaylistIdFromDataBaseActivity;

import java.util.ArrayList;

/**
 * The Playlists tab: playlists found for the default query, with further pages loaded as the user
 * nears the end of the list (mode 0 from the Data API, other modes from the app's backend).
 */
public class PlaylistScreen extends Fragment {

    /**
     * Token of the next page; empty or null when there is none.
     */
    public String nextPageToken;
    /**
     * True while a page is being fetched, including from onCreate until the first result arrives.
     */
    public boolean loading;
    /**
     * The adapter's list itself, so changes here show after a notify call.
     */
    public ArrayList<PlaylistObject> playlists;
    public PlaylistAdapter adapter;
    public SettingsStore settings;
    public YouTubeFetcher fetcher;
    public BackgroundTask loader;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SettingsStore(getActivity());
        fetcher = new YouTubeFetcher(getActivity());
        adapter = new PlaylistAdapter(getActivity());
        // Because the list is shared, a position from the click listener is also an index into
        // playlists.
        playlists = adapter.items;
        adapter.onItemClickListener = new PlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                openPlaylist(playlists.get(position));
            }
        };
        // Set before the first fetch starts so that scrolling cannot trigger a next page until the
        // search finishes.
        loading = true;
        final String query = getString(R.string.default_playlist_query);
        loader = new BackgroundTask(getActivity()) {
            ArrayList<PlaylistObject> result;

            @Override
            public void loadInBackground() {
                result = fetcher.searchPlaylists(query);
            }

            @Override
            public void onPostExecute() {
                // The token is read from the fetcher after the search has run.
                nextPageToken = fetcher.pageToken;
                adapter.addItems(result);
                loading = false;
            }
        };
        loader.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getActivity());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Same rule as VideoByPlaylistIdActivity: load when the last visible row is within
                // five rows of the end.
                if (!loading && !TextUtils.isEmpty(nextPageToken)
                        && layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 5) {
                    // With 20 rows, this fires once row 15 is the last visible one, since 20 <= 15
                    // + 5.
                    loadNextPage();
                }
            }
        });
        return recyclerView;
    }

    /**
     * Adds the loading row, then fetches the next page: in mode 0 through the fetcher that ran the
     * search, otherwise through NextPagePlaylistTask. Either removes the loading row, appends the
     * page, stores the new token and clears loading.
     */
    public void loadNextPage() {
        loading = true;
        // The null entry becomes the adapter's loading row; it joins the list at once, but the
        // adapter is told in the post below.
        playlists.add(null);
        // RecyclerView refuses structural changes inside a scroll callback, hence the post.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemInserted(playlists.size() - 1);
            }
        });
        // Mode 0 reuses the fetcher that ran the search, because the next page comes from its
        // stored token.
        if (settings.getMode() == 0) {
            loader = new BackgroundTask(getActivity()) {
                ArrayList<PlaylistObject> result;

                @Override
                public void loadInBackground() {
                    result = fetcher.nextPlaylistPage();
                }

                @Override
                public void onPostExecute() {
                    // Removes the last item, the loading row added by loadNextPage; after removal,
                    // size() equals that row's old index, so 21 items drop to 20 and row 20 is
                    // notified.
                    playlists.remove(playlists.size() - 1);
                    adapter.notifyItemRemoved(playlists.size());
                    adapter.addItems(result);
                    // An empty token stored here stops the scroll listener from loading again.
                    nextPageToken = fetcher.pageToken;
                    loading = false;
                }
            };
        } else {
            // The other modes get this screen, so NextPagePlaylistTask can update its rows, token
            // and flag.
            loader = new NextPagePlaylistTask(this, getActivity());
        }
        loader.start();
    }

    /**
     * Opens the playlist from the app's database when it holds the playlist's videos, else from
     * the network.
     */
    public void openPlaylist(PlaylistObject playlist) {
        // Any video the app's database holds for this playlist id sends the user to the database
        // activity.
        boolean stored = new DataBaseHelper(getActivity()).database.getPlaylistVideos(playlist.getPlaylistId()).size() > 0;
        Intent intent = new Intent(getActivity(), stored ? VideoByPlaylistIdFromDataBaseActivity.class : VideoByPlaylistIdActivity.class);
        // Both activities receive the playlist under the same "playlistObject" extra.
        intent.putExtra("playlistObject", playlist);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the task started last is cancelled, since each new one replaces the previous in
        // loader.
        loader.cancel();
    }
}
