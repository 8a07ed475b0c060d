/*
 * Wraps the YouTube Data API client and a search-suggestion endpoint to turn searches, playlist
 * listings and per-video or per-playlist lookups into lists of VideoObject and PlaylistObject.
 * Each search or listing runs one API request, keeps only results of the matching kind, and then
 * makes a second, batched request (fillVideoDetails or fillPlaylistDetails) for channel,
 * thumbnail, duration and count details. The built request and the next-page token are kept in
 * fields, so the next…Page methods only work after the matching first-page call has run on the
 * same instance. Failures are printed and turned into empty lists, or into null for suggestions,
 * rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.text.Html;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.dranetro.tubi.model.PlaylistObject;
import com.dranetro.tubi.model.VideoObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * One instance holds paging state for one browsing flow at a time; searchVideos and
 * searchPlaylists both overwrite searchList, and all first-page calls overwrite pageToken.
 */
public class YouTubeFetcher {

    /**
     * Used to look up the API key that is attached to each request.
     */
    public Context context;
    /**
     * Token of the page after the last one fetched; each first-page and next-page call replaces it
     * with the token from its response.
     */
    public String pageToken = "";
    /**
     * Request built by the most recent searchVideos or searchPlaylists call; nextVideoPage and
     * nextPlaylistPage re-execute it with a new page token, so it must be set before either of
     * them runs.
     */
    public YouTube.Search.List searchList;
    /**
     * Shared by every instance, since initYouTube passes these static transport and JSON factory
     * objects to each client it builds.
     */
    public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
    public static final JsonFactory JSON_FACTORY = new JacksonFactory();
    /**
     * Request built by videosFromPlaylist and replayed by nextPlaylistVideoPage with the stored
     * token.
     */
    public YouTube.PlaylistItems.List playlistItemsList;
    /**
     * Created lazily by initYouTube; the constructor already calls it, so the methods that skip
     * initYouTube still find a client.
     */
    public YouTube youTube;

    public YouTubeFetcher(Context context) {
        this.context = context;
        initYouTube();
    }

    /**
     * Needs no instance and returns null if the request or body read fails, but an empty or
     * partial list if only JSON parsing fails, since the list is created before parsing starts.
     */
    public static ArrayList<SearchSuggestion> searchSuggestions(String query) {
        NetResponse response;
        try {
            // The query is URL-encoded as UTF-8 so spaces and symbols survive in the q parameter.
            String url = String.format("http://suggestqueries.google.com/complete/search?hl=en&ds=yt&client=youtube&hjson=t&cp=1&q=%s&format=5&alt=json",
                    URLEncoder.encode(query, "UTF-8"));

            UrlFetcher fetcher = new UrlFetcher();
            UrlRequest.UrlRequestBuilder builder = new UrlRequest.UrlRequestBuilder();
            builder.url(url);
            response = fetcher.newCall(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The response from newCall is treated as a JSON response and executed in the next block
        // to obtain the body text.
        NetJsonResponse jsonResponse = (NetJsonResponse) response;
        String jsonString;
        ArrayList<SearchSuggestion> suggestions;

        try {
            jsonString = jsonResponse.execute().body.string();
            suggestions = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            JSONArray root = new JSONArray(jsonString);
            // Suggestions sit at index 1 of the root array, and each suggestion is itself an array
            // whose element 0 is the text, e.g. root[1] = [["song a", ...], ["song b", ...]]
            // yields "song a" and "song b".
            JSONArray suggestionArray = root.getJSONArray(1);

            for (int i = 0; i < suggestionArray.length(); i++) {
                // Html.fromHtml decodes HTML entities and markup in the suggestion so plain text
                // is stored.
                String text = Html.fromHtml(suggestionArray.getJSONArray(i).getString(0)).toString();
                SearchSuggestion suggestion = new SearchSuggestion();
                suggestion.text = text;
                suggestions.add(suggestion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return suggestions;
    }

    /**
     * Converts an ISO 8601 duration such as "PT4M13S" into total seconds by cutting out the text
     * between the unit letters, zero-padding each part, joining them with colons and summing. For
     * "PT4M13S" there is no H, minute is the text between T and M ("4" to "04"), second the text
     * between M and S ("13"), giving "04:13" and 4*60+13 = 253.
     */
    public static int parseDuration(String duration) {
        String hour = "";
        String minute = "";
        String second = "";
        String formattedDuration = "";

        // Hours are present only when an H appears; their digits lie between T and H.
        if (duration.contains("H")) {
            hour = duration.substring(duration.indexOf("T") + 1, duration.indexOf("H"));

            if (hour.length() == 1) {
                hour = StrUtil.concat("0", hour);
            }

            formattedDuration = StrUtil.concat("", hour, ":");
        }

        // Minutes start after H when hours exist, otherwise right after T; a missing M contributes
        // "00:" so the seconds still land in the last colon slot.
        if (duration.contains("M")) {
            if (duration.contains("H")) {
                minute = duration.substring(duration.indexOf("H") + 1, duration.indexOf("M"));
            } else {
                minute = duration.substring(duration.indexOf("T") + 1, duration.indexOf("M"));
            }

            if (minute.length() == 1) {
                minute = StrUtil.concat("0", minute);
            }

            formattedDuration = StrUtil.concat(formattedDuration, minute, ":");
        } else {
            formattedDuration = StrUtil.concat(formattedDuration, "00:");
        }

        // Seconds start after whichever unit letter precedes them: M if present, else H, else T,
        // which covers forms like "PT1H5S" and "PT45S".
        if (duration.contains("S")) {
            if (duration.contains("H")) {
                if (duration.contains("M")) {
                    second = duration.substring(duration.indexOf("M") + 1, duration.indexOf("S"));
                } else {
                    second = duration.substring(duration.indexOf("H") + 1, duration.indexOf("S"));
                }
            } else {
                if (duration.contains("M")) {
                    second = duration.substring(duration.indexOf("M") + 1, duration.indexOf("S"));
                } else {
                    second = duration.substring(duration.indexOf("T") + 1, duration.indexOf("S"));
                }
            }

            if (second.length() == 1) {
                second = StrUtil.concat("0", second);
            }

            formattedDuration = StrUtil.concat(formattedDuration, second);
        } else {
            formattedDuration = StrUtil.concat(formattedDuration, "00");
        }

        // Without hours the joined string has two parts, "MM:SS"; with hours it has three. For
        // "PT1H2M" this gives "01:02:00" and 3600 + 120 + 0 = 3720.
        String token[] = formattedDuration.split(":");
        String hours = "0", minutes = "0", seconds = "0";

        if (token.length < 3) {
            minutes = token[0];
            seconds = token[1];
        } else {
            hours = token[0];
            minutes = token[1];
            seconds = token[2];
        }

        int totalSeconds = (Integer.parseInt(hours) * 60 * 60) + (Integer.parseInt(minutes) * 60) + Integer.parseInt(seconds);
        return totalSeconds;
    }

    /**
     * Builds the client only once; later calls keep the existing instance.
     */
    public final void initYouTube() {
        // The request initializer adds nothing, so the API key is set on each request instead. A
        // system property, when set, replaces the default root URL and has "/" appended.
        if (this.youTube == null)
            this.youTube = new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setRootUrl(System.getProperty("tubi.server") == null ? YouTube.DEFAULT_ROOT_URL : System.getProperty("tubi.server") + "/")
                    .setApplicationName("MusicTube").build();
    }

    /**
     * Requires a prior searchVideos call, since searchList is dereferenced before the try block;
     * it replays that search with the stored token.
     */
    public ArrayList<VideoObject> nextVideoPage() {
        ArrayList<VideoObject> videos = new ArrayList<VideoObject>();

        searchList.setPageToken(pageToken);

        try {
            // On an IOException the list is returned empty and pageToken keeps its previous value.
            SearchListResponse searchResponse = searchList.execute();

            // Update page token in case user want to fetch more data
            pageToken = searchResponse.getNextPageToken();
            List<SearchResult> searchResultList = searchResponse.getItems();

            if (searchResultList != null) {
                for (SearchResult searchResult : searchResultList) {
                    ResourceId rId = searchResult.getId();

                    // Search results can also be channels or playlists, so only items of video
                    // kind are kept.
                    if (rId.getKind().equals("youtube#video")) {
                        VideoObject video = new VideoObject();

                        video.setVideoId(rId.getVideoId());
                        video.setTitle(searchResult.getSnippet().getTitle());

                        videos.add(video);
                    }
                }
            }

            // The detailed list replaces the search list, so any video the details request does
            // not return is dropped, and a failed details request yields an empty page.
            videos = fillVideoDetails(videos);
        } catch (IOException e) {
            e.printStackTrace();
        }


        return videos;
    }

    /**
     * Builds and keeps a new video search in searchList, fetches its first page of up to 20
     * results and stores the next-page token for nextVideoPage.
     */
    public ArrayList<VideoObject> searchVideos(String query) {
        ArrayList<VideoObject> videos = new ArrayList<VideoObject>();
        initYouTube();
        context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);

        try {
            searchList = this.youTube.search().list("id,snippet");

            searchList.setQ(query);
            searchList.setKey(ApiKeys.getApiKey(context));
            searchList.setOrder("relevance");
            searchList.setType("video");
            searchList.setVideoCategoryId("10");
            // Limits the response to paging info, the next token and each item's id and snippet,
            // which is all the loop below reads.
            searchList.setFields("pageInfo,nextPageToken,items(id,snippet)");
            searchList.setMaxResults(20L);

            SearchListResponse searchResponse = searchList.execute();
            pageToken = searchResponse.getNextPageToken();
            searchResponse.getPageInfo().getTotalResults().intValue();
            List<SearchResult> searchResultList = searchResponse.getItems();

            if (searchResultList != null) {
                for (SearchResult searchResult : searchResultList) {
                    ResourceId rId = searchResult.getId();

                    if (rId.getKind().equals("youtube#video")) {
                        VideoObject video = new VideoObject();

                        video.setVideoId(rId.getVideoId());
                        video.setTitle(searchResult.getSnippet().getTitle());

                        videos.add(video);
                    }
                }
            }

            videos = fillVideoDetails(videos);
        } catch (GoogleJsonResponseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }


        return videos;
    }

    /**
     * Same flow as searchVideos but for playlists: it keeps the request for nextPlaylistPage and
     * enriches results in place through fillPlaylistDetails.
     */
    public ArrayList<PlaylistObject> searchPlaylists(String query) {

        ArrayList<PlaylistObject> playlists = new ArrayList<>();

        try {
            searchList = this.youTube.search().list("id,snippet");

            searchList.setQ(query);
            searchList.setKey(ApiKeys.getApiKey(context));
            searchList.setOrder("relevance");
            searchList.setType("playlist");
            searchList.setMaxResults(20L);

            SearchListResponse searchResponse = searchList.execute();
            pageToken = searchResponse.getNextPageToken();
            searchResponse.getPageInfo().getTotalResults().intValue();
            List<SearchResult> searchResultList = searchResponse.getItems();

            // A response without items returns the empty list early and skips the details request.
            if (searchResultList == null) {
                return playlists;
            }

            Iterator<SearchResult> iterator = searchResultList.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                SearchResult searchResult = iterator.next();
                ResourceId rId = searchResult.getId();

                // Only playlist-kind results are turned into PlaylistObject entries.
                if (!rId.getKind().equals("youtube#playlist")) {
                    continue;
                }

                PlaylistObject playlist = new PlaylistObject();

                // Each field is set in its own try so a missing snippet or id leaves only that
                // field unset and the playlist is still added.
                try {
                    playlist.setTitle(searchResult.getSnippet().getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    playlist.setPlaylistId(rId.getPlaylistId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                playlists.add(playlist);
            }

            // The return value is ignored because fillPlaylistDetails changes the same
            // PlaylistObject instances in the list.
            fillPlaylistDetails(playlists);
        } catch (GoogleJsonResponseException e) {
            System.err.println(StrUtil.newBuilder("There was a service error: ").append(e.getDetails().getCode()).append(" : ").append(e.getDetails().getMessage()).toString());
        } catch (IOException e) {
            System.err.println(StrUtil.newBuilder("There was an IO error: ").append(e.getCause()).append(" : ").append(e.getMessage()).toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return playlists;
    }

    /**
     * Lists the first page of up to 20 items of one playlist, keeps the request in
     * playlistItemsList and the token in pageToken for nextPlaylistVideoPage.
     */
    public ArrayList<VideoObject> videosFromPlaylist(String playlistId) {

        initYouTube();

        ArrayList<VideoObject> videos = new ArrayList<VideoObject>();

        try {
            playlistItemsList = this.youTube.playlistItems().list("snippet");
            playlistItemsList.setKey(ApiKeys.getApiKey(context));
            playlistItemsList.setPlaylistId(playlistId);
            // Item ids come from snippet/resourceId, which is why the loop reads the snippet
            // rather than the item id.
            playlistItemsList.setFields("pageInfo,nextPageToken,items(id,snippet/title,snippet/resourceId)");
            playlistItemsList.setMaxResults(20L);

            PlaylistItemListResponse searchResponse = playlistItemsList.execute();
            pageToken = searchResponse.getNextPageToken();
            searchResponse.getPageInfo().getTotalResults().intValue();

            List<PlaylistItem> searchResultList = searchResponse.getItems();

            if (searchResultList != null) {
                for (PlaylistItem searchResult : searchResultList) {
                    ResourceId rId = searchResult.getSnippet().getResourceId();

                    // Items whose resource is not a video are skipped.
                    if (rId.getKind().equals("youtube#video")) {
                        VideoObject video = new VideoObject();

                        video.setVideoId(rId.getVideoId());
                        video.setPlaylistId(playlistId);
                        video.setTitle(searchResult.getSnippet().getTitle());
                        videos.add(video);
                    }
                }

                // fillVideoDetails builds new objects from the videos response, so the playlist id
                // is set again on the returned list.
                videos = fillVideoDetails(videos);
                for (VideoObject video : videos) {
                    video.setPlaylistId(playlistId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videos;
    }

    /**
     * Requires searchList from a prior searchPlaylists call; if searchVideos ran last, this
     * replays a video-type search and the playlist-kind filter below drops every result.
     */
    public ArrayList<PlaylistObject> nextPlaylistPage() {

        ArrayList<PlaylistObject> playlists = new ArrayList<PlaylistObject>();

        // Sets the token stored by the previous call so the next page of the same search is
        // returned.
        searchList.setPageToken(pageToken);

        try {
            SearchListResponse searchResponse = searchList.execute();

            // Update page token in case user want to fetch more data
            pageToken = searchResponse.getNextPageToken();
            List<SearchResult> searchResultList = searchResponse.getItems();

            if (searchResultList == null) {
                return playlists;
            }

            Iterator<SearchResult> iterator = searchResultList.iterator();

            while (iterator.hasNext()) {
                SearchResult searchResult = iterator.next();
                ResourceId rId = searchResult.getId();

                if (!rId.getKind().equals("youtube#playlist")) {
                    continue;
                }

                PlaylistObject playlist = new PlaylistObject();

                try {
                    playlist.setTitle(searchResult.getSnippet().getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    playlist.setPlaylistId(rId.getPlaylistId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                playlists.add(playlist);
            }

            // Enriches the page's PlaylistObject entries in place, as in searchPlaylists.
            fillPlaylistDetails(playlists);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return playlists;
    }

    /**
     * Requires videosFromPlaylist to have run first so playlistItemsList exists; any failure,
     * including a null request, is caught and gives an empty list. Unlike videosFromPlaylist, the
     * playlist id is not set again on the returned videos.
     */
    public ArrayList<VideoObject> nextPlaylistVideoPage() {

        ArrayList<VideoObject> videos = new ArrayList<VideoObject>();

        try {
            playlistItemsList.setPageToken(pageToken);
            PlaylistItemListResponse searchResponse = playlistItemsList.execute();
            pageToken = searchResponse.getNextPageToken();
            List<PlaylistItem> searchResultList = searchResponse.getItems();

            if (searchResultList != null) {
                for (PlaylistItem searchResult : searchResultList) {
                    ResourceId rId = searchResult.getSnippet().getResourceId();

                    if (rId.getKind().equals("youtube#video")) {
                        VideoObject video = new VideoObject();

                        video.setVideoId(rId.getVideoId());
                        video.setTitle(searchResult.getSnippet().getTitle());

                        videos.add(video);
                    }
                }

                videos = fillVideoDetails(videos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videos;
    }

    /**
     * Fetches details for all given playlists in one request and copies channel title, item count,
     * title and thumbnail onto the matching entries; the input list is both changed and returned.
     */
    public final ArrayList<PlaylistObject> fillPlaylistDetails(ArrayList<PlaylistObject> playlists) {
        try {
            initYouTube();
            YouTube.Playlists.List playlistsList = this.youTube.playlists().list("id,snippet,contentDetails");
            playlistsList.setKey(ApiKeys.getApiKey(context));

            // Ids are joined with a trailing comma after each, e.g. "A,B," for two playlists, to
            // fill the id parameter of one batched request.
            String playlistIds = "";

            for (int i = 0; i < playlists.size(); i++) {
                playlistIds = playlistIds + playlists.get(i).getPlaylistId() + ",";
            }

            playlistsList.setId(playlistIds);
            playlistsList.setFields("items(id,snippet,contentDetails)");
            playlistsList.setMaxResults(20L);

            PlaylistListResponse playlistListResponse = playlistsList.execute();
            List<Playlist> playlistResultList = playlistListResponse.getItems();

            // Each returned playlist is matched to input entries by id, so entries absent from the
            // response keep their search values and duplicates of one id all get the same details.
            if (playlistResultList != null && playlistResultList.size() > 0) {
                for (int i = 0; i < playlistResultList.size(); i++) {

                    Playlist details = playlistResultList.get(i);

                    for (int j = 0; j < playlists.size(); j++) {
                        PlaylistObject playlist = playlists.get(j);

                        if (playlist.getPlaylistId().equals(details.getId())) {
                            try {
                                playlist.setChannelTitle(details.getSnippet().getChannelTitle());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // The item count goes through its decimal string into an int; a
                                // parse failure leaves the count unset without affecting the other
                                // fields.
                                playlist.setItemCount(Integer.parseInt(details.getContentDetails().getItemCount().toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                playlist.setTitle(details.getSnippet().getTitle());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Prefers the medium thumbnail and uses the default one when reading
                            // the medium URL throws.
                            try {
                                playlist.setThumbnailUrl(details.getSnippet().getThumbnails().getMedium().getUrl());
                            } catch (Exception e) {
                                playlist.setThumbnailUrl(details.getSnippet().getThumbnails().getDefault().getUrl());
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (GoogleJsonResponseException e) {
            System.err.println(StrUtil.newBuilder("There was a service error: ").append(e.getDetails().getCode()).append(" : ").append(e.getDetails().getMessage()).toString());
        } catch (IOException e) {
            System.err.println(StrUtil.newBuilder("There was an IO error: ").append(e.getCause()).append(" : ").append(e.getMessage()).toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return playlists;
    }

    /**
     * Looks up full details for up to 20 videos in one request and returns new VideoObject
     * instances in response order, so fields only set on the input objects, such as playlist id,
     * are not carried over.
     */
    public ArrayList<VideoObject> fillVideoDetails(ArrayList<VideoObject> videos) {
        ArrayList<VideoObject> result = new ArrayList<VideoObject>();

        try {
            initYouTube();
            YouTube.Videos.List videosList = this.youTube.videos().list("id,snippet,statistics,contentDetails");
            videosList.setKey(ApiKeys.getApiKey(context));

            // Builds the same comma-terminated id list as fillPlaylistDetails, e.g. "x,y," for two
            // videos.
            String videoIds = "";

            for (int i = 0; i < videos.size(); i++) {
                videoIds = videoIds + videos.get(i).getVideoId() + ",";
            }

            videosList.setId(videoIds);
            videosList.setFields("items(id,snippet,statistics,contentDetails)");
            videosList.setMaxResults(20L);

            VideoListResponse searchResponse = videosList.execute();
            List<Video> videoList = searchResponse.getItems();

            // An empty or missing item list returns an empty result, which replaces the caller's
            // list.
            if (videoList != null && videoList.size() > 0) {
                for (int i = 0; i < videoList.size(); i++) {
                    Video video = videoList.get(i);
                    VideoObject detailed = new VideoObject();

                    // Every field is read in its own try, so a video lacking statistics or
                    // thumbnails is still returned with the remaining fields filled in.
                    try {
                        detailed.setVideoId(video.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        detailed.setChannelTitle(video.getSnippet().getChannelTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        detailed.setTitle(video.getSnippet().getTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        detailed.setThumbnailUrl(video.getSnippet().getThumbnails().getMedium().getUrl().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The ISO duration is stored as total seconds via parseDuration.
                        detailed.setDuration(YouTubeFetcher.parseDuration(video.getContentDetails().getDuration()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        detailed.setViewCount(video.getStatistics().getViewCount().longValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        detailed.setPublishedAt(video.getSnippet().getPublishedAt().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        detailed.setChannelId(video.getSnippet().getChannelId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        detailed.setLiveBroadcastContent(video.getSnippet().getLiveBroadcastContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    result.add(detailed);
                }
            }
        } catch (GoogleJsonResponseException e) {
            System.err.println(StrUtil.newBuilder("There was a service error: ").append(e.getDetails().getCode()).append(" : ").append(e.getDetails().getMessage()).toString());
        } catch (IOException e) {
            System.err.println(StrUtil.newBuilder("There was an IO error: ").append(e.getCause()).append(" : ").append(e.getMessage()).toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Any request or parse failure is caught above, so callers always get a list, possibly
        // empty, and never an exception.
        return result;
    }

}
