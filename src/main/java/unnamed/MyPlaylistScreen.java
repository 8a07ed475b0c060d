/*
 * Shows the user's playlists by name in a ListView. onResume reloads them from PlaylistRepository
 * into both playlists and the adapter, keeping the two in the same order, so a tapped row's index
 * picks its playlist. A tap starts VideoDetailsOfMyPlaylistIdActivity with that playlist's id and
 * name.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dranetro.tubi.model.MyPlayListObject;
import com.dranetro.tubi.ui.VideoDetailsOfMyPlaylistIdActivity;

import java.util.ArrayList;

/**
 * The My playlists tab: the names of the user's playlists, read again whenever the tab resumes; a
 * tap opens the playlist.
 */
public class MyPlaylistScreen extends Fragment {

    /**
     * Same order as the adapter's rows; replaced whole on every resume.
     */
    public ArrayList<MyPlayListObject> playlists = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because playlists and the adapter were filled in the same loop.
                MyPlayListObject playlist = playlists.get(position);
                Intent intent = new Intent(getActivity(), VideoDetailsOfMyPlaylistIdActivity.class);
                // The int id and the name travel as separate extras, not as one object.
                intent.putExtra("playlistId", playlist.id);
                intent.putExtra("playlistName", playlist.name);
                startActivity(intent);
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so playlists made or deleted on other screens show when the user
        // comes back; onCreateView has already run, so adapter exists.
        playlists = new PlaylistRepository(getActivity()).getAllPlaylists();
        // Clearing first keeps rows from piling up across resumes.
        adapter.clear();
        for (MyPlayListObject playlist : playlists) {
            adapter.add(playlist.name);
        }
    }
}
