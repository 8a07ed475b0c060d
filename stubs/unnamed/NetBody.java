// Stand-in for an outside HTTP client library (its response body); replaces that library's code.
package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A response body. It can be read once; string() and bytes() keep what they read.
 */
public class NetBody extends ResponseBodyBase {

    private final ByteSource source;
    private final long contentLength;
    private final Charset charset;
    private byte[] bytes;

    public NetBody(ByteSource source, long contentLength, Charset charset) {
        this.source = source;
        this.contentLength = contentLength;
        this.charset = charset;
    }

    @Override
    public ByteSource source() {
        return source;
    }

    /** The Content-Length header, or -1 when unknown. */
    @Override
    public long contentLength() {
        return contentLength;
    }

    /**
     * Unlike the library's body, a second call returns the kept bytes, and nothing checks their
     * count against contentLength.
     */
    public byte[] bytes() throws IOException {
        if (bytes == null) {
            bytes = source.readByteArray();
        }
        return bytes;
    }

    public String string() throws IOException {
        return new String(bytes(), charset);
    }
}
