// Stand-in for an outside HTTP client library (its request type); replaces that library's code.
package unnamed;

/**
 * One request: the address and, for a POST, its form body.
 */
public class UrlRequest {

    public final String url;
    public final FormData body;

    UrlRequest(Builder builder) {
        this.url = builder.url;
        this.body = builder.body;
    }

    public static class Builder {
        String url;
        FormData body;

        /** The address is only parsed when the call runs, so a bad one fails there as an IOException. */
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder post(FormData body) {
            this.body = body;
            return this;
        }

        /**
         * Unlike the library, this accepts a missing url; the call then fails with an IOException.
         */
        public UrlRequest build() {
            return new UrlRequest(this);
        }
    }

    /** The same builder under a second name. */
    public static class UrlRequestBuilder extends Builder {
    }
}
