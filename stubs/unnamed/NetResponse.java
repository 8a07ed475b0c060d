// Stand-in for an outside HTTP client library (its call type); replaces that library's code.
package unnamed;

/**
 * A prepared call, as UrlFetcher.newCall returns it; NetJsonResponse is the one kind and runs it.
 */
public interface NetResponse {
}
