/*
 * Background task that loads the next page of playlists for a PlaylistScreen. loadInBackground
 * posts the owner's nextPageToken as a form field named "content" to a fixed endpoint, turns the
 * "results" array into PlaylistObjects and writes the new token back to the owner. onPostExecute
 * then runs on the UI thread, as BackgroundTask arranges after a load that was not cancelled. It
 * clears the loading flag, drops the list's last entry and appends the new items.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.dranetro.tubi.model.PlaylistObject;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextPagePlaylistTask extends BackgroundTask {

    public final PlaylistScreen owner;

    public ArrayList<PlaylistObject> playlists = new ArrayList<>();

    public NextPagePlaylistTask(PlaylistScreen owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void loadInBackground() {
        // The stored token ends up null unless the response carries nextPageUrl or a network error
        // keeps the old token.
        String nextPageUrl = null;

        String nextPage = owner.nextPageToken;

        ArrayList<PlaylistObject> items = new ArrayList<>();

        try {

            final String url = PlayerLauncher.decode("aHR0cDovL21zb2Z0ZGF0YS5jb20vczAvYXBpL1NlcnZpY2VzL3lvdXR1YmVTZWFyY2gvbmV4dFBhZ2VQbGF5bGlzdA==");
            final String extraQuery = VideoFetcher.encodeQuery(nextPage);
            UrlFetcher fetcher = new UrlFetcher();
            // Form-encoded "content" field carrying the next page query
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            // The name and the value are percent-encoded with the same reserved-character set
            // before they go into the form.
            names.add(UrlCodec.Encoder.canonicalize(UrlCodec.ENCODER, "content", 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~",
                    false, false, true, false, null, 91));
            values.add(UrlCodec.Encoder.canonicalize(UrlCodec.ENCODER, extraQuery, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~",
                    false, false, true, false, null, 91));
            FormData form = new FormData(names, values);
            UrlRequest.UrlRequestBuilder requestBuilder = new UrlRequest.UrlRequestBuilder();
            requestBuilder.url(url);
            requestBuilder.post(form);
            final NetResponse resp = fetcher.newCall(requestBuilder.build());
            final String body = ((NetJsonResponse) resp).execute().body.string();

            // An empty body leaves no items and a null token.
            if (!TextUtils.isEmpty(body)) {

                JSONObject jsonObject = new JSONObject(body);
                JSONArray results = jsonObject.getJSONArray("results");
                if (results.length() > 0) {
                    // Each item needs all five keys; a missing key throws JSONException, which
                    // ends the loop but keeps the items added before it.
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject item = results.getJSONObject(i);
                        String id = item.getString("id");
                        String title = item.getString("title");
                        String user = item.getString("user");
                        String image = item.getString("image");
                        int videoCount = item.getInt("videoCount");

                        PlaylistObject playlistObject = new PlaylistObject();
                        playlistObject.setPlaylistId(id);
                        playlistObject.setChannelTitle(user);
                        playlistObject.setItemCount(videoCount);
                        playlistObject.setThumbnailUrl(VideoFetcher.imageUrl(image));
                        playlistObject.setTitle(title);

                        items.add(playlistObject);
                    }
                }

                // A missing nextPageUrl is caught here, so the items already parsed are kept and
                // the token becomes null.
                try {
                    nextPageUrl = jsonObject.getString("nextPageUrl");
                } catch (Exception e) {
                    nextPageUrl = null;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // The page was not fetched, so its token stays for the next scroll to try again.
            nextPageUrl = nextPage;
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Both assignments run on the background thread; onPostExecute reads playlists only after
        // this method has returned.
        playlists = items;
        owner.nextPageToken = nextPageUrl;
    }

    @Override
    public void onPostExecute() {

        owner.loading = false;
        // Removes the last entry and notifies the adapter at that index; the list must hold at
        // least one entry or remove(-1) throws.
        owner.playlists.remove(owner.playlists.size() - 1);
        owner.adapter.notifyItemRemoved(owner.playlists.size());

        owner.adapter.addItems(playlists);
    }
}
