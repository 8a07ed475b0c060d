// Stand-in for an outside HTTP client library (its client); replaces that library's code.
package unnamed;

/**
 * The HTTP client: prepares calls, which NetJsonResponse.execute() sends.
 */
public class UrlFetcher {

    public NetResponse newCall(UrlRequest request) {
        return new NetJsonResponse(request);
    }
}
