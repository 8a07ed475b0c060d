// Stand-in for the outside servers the app talks to (YouTube Data API v3, the suggestion service,
// the app's own backend and YouTube's web pages, here answered as JSON, plus thumbnail images).
// It answers from a small catalogue file (stubs/standin/catalogue.json) for real: it searches,
// pages and looks up the catalogue. JDK com.sun.net.httpserver only; JSON through jackson-core.
package standin;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Catalogue: {"videos":[{"id","title","channel","duration" (ISO 8601),"views","published"}],
 * "playlists":[{"id","title","channel","videos":[video ids]}]}. Page tokens are base64url of
 * "kind|offset|key" (kind video or playlist: a search for key; items: the videos of playlist key).
 */
public class StandInServer {

    /** The backend's next page of playlists (POST, form field content). */
    public static final String BACKEND_PATH = "/s0/api/nextPagePlaylist";
    /** Page size of the web pages and of the backend. */
    static final int PAGE = 20;

    private static final JsonFactory JSON = new JsonFactory();
    private static final Pattern DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final List<Map<String, Object>> videos = new ArrayList<>();
    private final List<Map<String, Object>> playlists = new ArrayList<>();
    private final Map<String, Map<String, Object>> videoById = new HashMap<>();
    private final Map<String, Map<String, Object>> playlistById = new HashMap<>();
    private final byte[] png;

    @SuppressWarnings("unchecked")
    private StandInServer(int port, File catalogue) throws IOException {
        Map<String, Object> root;
        try (JsonParser p = JSON.createParser(catalogue)) {
            p.nextToken();
            root = (Map<String, Object>) read(p);
        }
        for (Object o : (List<Object>) root.get("videos")) {
            videos.add((Map<String, Object>) o);
            videoById.put(str(o, "id"), (Map<String, Object>) o);
        }
        for (Object o : (List<Object>) root.get("playlists")) {
            playlists.add((Map<String, Object>) o);
            playlistById.put(str(o, "id"), (Map<String, Object>) o);
        }
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(0x3F51B5));
        g.fillRect(0, 0, 32, 18);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on the port (0: any free port) answering from the catalogue file. */
    public static StandInServer start(int port, File catalogue) throws IOException {
        StandInServer s = new StandInServer(port, catalogue);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Arguments: [catalogue file [port]]; defaults stubs/standin/catalogue.json and 8123. */
    public static void main(String[] args) throws IOException {
        File catalogue = new File(args.length > 0 ? args[0] : "stubs/standin/catalogue.json");
        StandInServer s = start(args.length > 1 ? Integer.parseInt(args[1]) : 8123, catalogue);
        System.out.println("Stand-in server at " + s.url() + " (backend " + s.url() + BACKEND_PATH + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/vi/") && path.endsWith(".jpg")) {
                // Every /vi/...jpg path, at either size, gets the same small PNG with an image/png
                // type, while YouTube's thumbnail host sends a different JPEG for each video.
                send(ex, 200, "image/png", png);
                return;
            }
            Object answer;
            // Only the path picks the answer, and part, key and any parameter a handler does not
            // read are ignored, whereas the Data API refuses a request that has no part parameter
            // or no credentials.
            switch (path) {
                case "/youtube/v3/search": answer = search(q); break;
                case "/youtube/v3/videos": answer = videoList(q); break;
                case "/youtube/v3/playlistItems": answer = playlistItems(q); break;
                case "/youtube/v3/playlists": answer = playlistList(q); break;
                case "/complete/search": answer = suggestions(q.getOrDefault("q", "")); break;
                case BACKEND_PATH: answer = backend(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)); break;
                case "/playlist": answer = webPage(new Page("items", q.getOrDefault("list", ""), 0)); break;
                case "/results": answer = webPage(new Page("video", q.getOrDefault("search_query", ""), 0)); break;
                case "/browse_ajax": answer = webPage(Page.of(q.get("continuation"))); break;
                default: answer = null;
            }
            if (answer == null) {
                sendJson(ex, 404, error(404, "Not Found"));
            } else if (answer instanceof Page) {
                sendJson(ex, 400, error(400, "Invalid page token"));
            } else {
                sendJson(ex, 200, answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ---- Data API ----

    private Object search(Map<String, String> q) {
        String token = q.get("pageToken");
        Page page = token == null || token.isEmpty()
                ? new Page("playlist".equals(q.get("type")) ? "playlist" : "video", q.getOrDefault("q", ""), 0)
                : Page.of(token);
        if (page == null || page.kind.equals("items")) {
            return Page.INVALID;
        }
        List<Map<String, Object>> all = list(page);
        int max = max(q);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> m : slice(all, page.offset, max)) {
            Object id = page.kind.equals("video")
                    ? obj("kind", "youtube#video", "videoId", m.get("id"))
                    : obj("kind", "youtube#playlist", "playlistId", m.get("id"));
            items.add(obj("kind", "youtube#searchResult", "id", id,
                    "snippet", obj("title", m.get("title"), "channelTitle", m.get("channel"))));
        }
        return listResponse("youtube#searchListResponse", page, all.size(), max, items);
    }

    private Object videoList(Map<String, String> q) {
        List<Object> items = new ArrayList<>();
        for (String id : q.getOrDefault("id", "").split(",")) {
            Map<String, Object> v = videoById.get(id);
            if (v != null) {
                items.add(obj("kind", "youtube#video", "id", id,
                        "snippet", obj("publishedAt", v.getOrDefault("published", "2019-01-01T00:00:00.000Z"),
                                "channelId", channelId(v), "title", v.get("title"), "channelTitle", v.get("channel"),
                                "liveBroadcastContent", "none", "thumbnails", thumbnails(id)),
                        "statistics", obj("viewCount", String.valueOf(v.get("views"))),
                        "contentDetails", obj("duration", v.get("duration"))));
            }
        }
        return obj("kind", "youtube#videoListResponse", "pageInfo", obj("totalResults", items.size(),
                "resultsPerPage", items.size()), "items", items);
    }

    private Object playlistItems(Map<String, String> q) {
        String token = q.get("pageToken");
        Page page = token == null || token.isEmpty() ? new Page("items", q.getOrDefault("playlistId", ""), 0) : Page.of(token);
        if (page == null || !page.kind.equals("items")) {
            return Page.INVALID;
        }
        List<Map<String, Object>> all = list(page);
        int max = max(q);
        List<Object> items = new ArrayList<>();
        int position = page.offset;
        for (Map<String, Object> v : slice(all, page.offset, max)) {
            items.add(obj("kind", "youtube#playlistItem", "id", page.key + "_" + position,
                    "snippet", obj("playlistId", page.key, "position", position++, "title", v.get("title"),
                            "channelTitle", v.get("channel"), "thumbnails", thumbnails(str(v, "id")),
                            "resourceId", obj("kind", "youtube#video", "videoId", v.get("id")))));
        }
        return listResponse("youtube#playlistItemListResponse", page, all.size(), max, items);
    }

    private Object playlistList(Map<String, String> q) {
        List<Object> items = new ArrayList<>();
        for (String id : q.getOrDefault("id", "").split(",")) {
            Map<String, Object> p = playlistById.get(id);
            if (p != null) {
                items.add(obj("kind", "youtube#playlist", "id", id,
                        "snippet", obj("title", p.get("title"), "channelTitle", p.get("channel"),
                                "thumbnails", thumbnails(image(p))),
                        "contentDetails", obj("itemCount", ((List<?>) p.get("videos")).size())));
            }
        }
        return obj("kind", "youtube#playlistListResponse", "pageInfo", obj("totalResults", items.size(),
                "resultsPerPage", items.size()), "items", items);
    }

    private Object listResponse(String kind, Page page, int total, int max, List<Object> items) {
        Map<String, Object> r = obj("kind", kind);
        String next = page.next(max, total);
        if (next != null) {
            r.put("nextPageToken", next);
        }
        r.put("pageInfo", obj("totalResults", total, "resultsPerPage", max));
        r.put("items", items);
        return r;
    }

    // ---- suggestions, backend, web pages ----

    /** ["q",[["title",0],...]]: titles starting with q, then titles containing it; raw text. */
    private Object suggestions(String query) {
        String lq = query.toLowerCase(Locale.ROOT);
        LinkedHashSet<String> titles = new LinkedHashSet<>();
        for (int pass = 0; pass < 2; pass++) {
            for (Map<String, Object> v : videos) {
                String t = str(v, "title").toLowerCase(Locale.ROOT);
                if (pass == 0 ? t.startsWith(lq) : t.contains(lq)) {
                    titles.add(str(v, "title"));
                }
            }
        }
        List<Object> items = new ArrayList<>();
        for (String t : titles) {
            if (items.size() < 10) {
                items.add(List.of(t, 0));
            }
        }
        return List.of(query, items);
    }

    /** Form body content=<URL-encoded token>: continues the playlist search the token names. */
    private Object backend(String form) throws IOException {
        String token = params(form).get("content");
        Page page = token == null ? null : Page.of(URLDecoder.decode(token, "UTF-8"));
        Map<String, Object> r = new LinkedHashMap<>();
        List<Object> results = new ArrayList<>();
        r.put("results", results);
        if (page != null && page.kind.equals("playlist")) {
            List<Map<String, Object>> all = list(page);
            for (Map<String, Object> p : slice(all, page.offset, PAGE)) {
                results.add(obj("id", p.get("id"), "title", p.get("title"), "user", p.get("channel"),
                        "image", image(p), "videoCount", ((List<?>) p.get("videos")).size()));
            }
            String next = page.next(PAGE, all.size());
            if (next != null) {
                r.put("nextPageUrl", next);
            }
        }
        return r;
    }

    /** {"videos":[...],"continuation":"<absolute URL of the next page or empty>"}. */
    private Object webPage(Page page) {
        if (page == null || page.kind.equals("playlist")) {
            return Page.INVALID;
        }
        List<Map<String, Object>> all = list(page);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> v : slice(all, page.offset, PAGE)) {
            items.add(obj("videoId", v.get("id"), "title", v.get("title"), "channelTitle", v.get("channel"),
                    "duration", seconds(str(v, "duration")), "viewCount", ((Number) v.get("views")).longValue(),
                    "thumbnailUrl", url() + "/vi/" + v.get("id") + "/mqdefault.jpg"));
        }
        String next = page.next(PAGE, all.size());
        return obj("videos", items, "continuation", next == null ? "" : url() + "/browse_ajax?continuation=" + next);
    }

    // ---- catalogue ----

    /** The whole ordered result list a page belongs to. */
    private List<Map<String, Object>> list(Page page) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (page.kind.equals("items")) {
            Map<String, Object> p = playlistById.get(page.key);
            if (p != null) {
                for (Object id : (List<?>) p.get("videos")) {
                    if (videoById.containsKey(id)) {
                        out.add(videoById.get(id));
                    }
                }
            }
            return out;
        }
        // Every term must appear in the title or channel name, and matches come in catalogue
        // order, whereas the real search ranks by relevance and can return items lacking some
        // terms.
        String[] terms = page.key.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (Map<String, Object> m : page.kind.equals("video") ? videos : playlists) {
            String text = (str(m, "title") + " " + str(m, "channel")).toLowerCase(Locale.ROOT);
            boolean match = true;
            for (String t : terms) {
                match &= text.contains(t);
            }
            if (match) {
                out.add(m);
            }
        }
        return out;
    }

    private static <T> List<T> slice(List<T> all, int offset, int size) {
        return all.subList(Math.min(offset, all.size()), Math.min(offset + size, all.size()));
    }

    private static String image(Map<String, Object> playlist) {
        List<?> ids = (List<?>) playlist.get("videos");
        return ids.isEmpty() ? str(playlist, "id") : String.valueOf(ids.get(0));
    }

    private Object thumbnails(String id) {
        // Only the default and medium sizes are given, while the Data API also gives a high size
        // and, for many videos, standard and maxres.
        return obj("default", obj("url", url() + "/vi/" + id + "/default.jpg", "width", 120, "height", 90),
                "medium", obj("url", url() + "/vi/" + id + "/mqdefault.jpg", "width", 320, "height", 180));
    }

    private static String channelId(Map<String, Object> v) {
        // The channel id is built from the channel name, so two videos share an id exactly when
        // their channel text matches, unlike the Data API's channel ids.
        return "UC" + Base64.getUrlEncoder().withoutPadding().encodeToString(str(v, "channel").getBytes(StandardCharsets.UTF_8));
    }

    static int seconds(String iso) {
        Matcher m = DURATION.matcher(iso);
        if (!m.matches()) {
            return 0;
        }
        int s = 0;
        for (int i = 1; i <= 3; i++) {
            s = s * 60 + (m.group(i) == null ? 0 : Integer.parseInt(m.group(i)));
        }
        return s;
    }

    private static int max(Map<String, String> q) {
        try {
            // A non-numeric value falls back to 5 and an out-of-range one is clamped to 0 to 50,
            // where the Data API answers such values with an error.
            return Math.max(0, Math.min(50, Integer.parseInt(q.getOrDefault("maxResults", "5"))));
        } catch (NumberFormatException e) {
            return 5;
        }
    }

    /** A position in an ordered result list; its token is base64url of "kind|offset|key". */
    static final class Page {
        static final Page INVALID = new Page("", "", 0);
        final String kind;
        final String key;
        final int offset;

        Page(String kind, String key, int offset) {
            this.kind = kind;
            this.key = key;
            this.offset = offset;
        }

        /** The page a token names, or null for a token this server did not make. */
        static Page of(String token) {
            try {
                String[] parts = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split("\\|", 3);
                if (parts.length == 3 && parts[0].matches("video|playlist|items")) {
                    return new Page(parts[0], parts[2], Integer.parseInt(parts[1]));
                }
            } catch (RuntimeException e) {
                // not one of ours
            }
            return null;
        }

        /** The token of the page after this one, or null when this one is the last. */
        String next(int size, int total) {
            if (size <= 0 || offset + size >= total) {
                return null;
            }
            String s = kind + "|" + (offset + size) + "|" + key;
            return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- HTTP and JSON ----

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return out;
    }

    private static Map<String, Object> error(int code, String message) {
        return obj("error", obj("code", code, "message", message,
                "errors", List.of(obj("domain", "global", "reason", "standIn", "message", message))));
    }

    private static void sendJson(HttpExchange ex, int status, Object value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JsonGenerator g = JSON.createGenerator(out)) {
            write(g, value);
        }
        send(ex, status, "application/json; charset=UTF-8", out.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String str(Object map, String key) {
        return String.valueOf(((Map<?, ?>) map).get(key));
    }

    private static void write(JsonGenerator g, Object v) throws IOException {
        if (v instanceof Map) {
            g.writeStartObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                g.writeFieldName((String) e.getKey());
                write(g, e.getValue());
            }
            g.writeEndObject();
        } else if (v instanceof List) {
            g.writeStartArray();
            for (Object o : (List<?>) v) {
                write(g, o);
            }
            g.writeEndArray();
        } else if (v instanceof Number) {
            g.writeNumber(((Number) v).longValue());
        } else if (v == null) {
            g.writeNull();
        } else {
            g.writeString(String.valueOf(v));
        }
    }

    private static Object read(JsonParser p) throws IOException {
        JsonToken t = p.currentToken();
        if (t == JsonToken.START_OBJECT) {
            Map<String, Object> m = new LinkedHashMap<>();
            while (p.nextToken() == JsonToken.FIELD_NAME) {
                String name = p.getCurrentName();
                p.nextToken();
                m.put(name, read(p));
            }
            return m;
        } else if (t == JsonToken.START_ARRAY) {
            List<Object> l = new ArrayList<>();
            while (p.nextToken() != JsonToken.END_ARRAY) {
                l.add(read(p));
            }
            return l;
        } else if (t == JsonToken.VALUE_NUMBER_INT) {
            return p.getLongValue();
        } else if (t == JsonToken.VALUE_NULL) {
            return null;
        }
        return p.getText();
    }
}
