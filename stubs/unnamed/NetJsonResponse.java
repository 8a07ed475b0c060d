// Stand-in for an outside HTTP client library (its call on java.net.HttpURLConnection); replaces
// that library's code.
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Runs a request over HttpURLConnection. When the system property tubi.server is set, the request
 * goes to that server, keeping path and query.
 */
public class NetJsonResponse implements NetResponse {

    private final UrlRequest request;

    public NetJsonResponse(UrlRequest request) {
        this.request = request;
    }

    /**
     * Sends the request. A bad address, a failed connection and a non-2xx status throw IOException.
     */
    public Result execute() throws IOException {
        // Unlike the library's call, nothing here stops execute() from running twice and sending
        // the request again.
        URL url = target(request.url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (request.body != null) {
            byte[] form = request.body.encoded().getBytes(StandardCharsets.UTF_8);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form);
            }
        }
        int code = conn.getResponseCode();
        // The library's call returns a response for any status; this stub instead throws
        // IOException outside 2xx, closing the error stream first.
        if (code < 200 || code > 299) {
            InputStream err = conn.getErrorStream();
            if (err != null) {
                err.close();
            }
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return new Result(code, new NetBody(new ByteSource(conn.getInputStream()),
                conn.getContentLengthLong(), charset(conn.getContentType())));
    }

    /** The address to call: the request's, or the same path and query on tubi.server. */
    static URL target(String address) throws IOException {
        URL url = new URL(address);
        // The library reads no such property; a fragment in the request address is dropped when it
        // is set.
        String server = System.getProperty("tubi.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        String query = url.getQuery();
        return new URL(server + url.getPath() + (query == null ? "" : "?" + query));
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", ""));
                    } catch (RuntimeException e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    /** A response with a 2xx status. */
    public static class Result {
        public final int code;
        public final NetBody body;

        public Result(int code, NetBody body) {
            this.code = code;
            this.body = body;
        }
    }
}
