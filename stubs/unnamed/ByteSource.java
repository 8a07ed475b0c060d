// Stand-in for an outside HTTP client library (its byte source); replaces that library's code.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes of a response body, read from the connection's stream.
 */
public class ByteSource implements Closeable {

    private final InputStream in;

    public ByteSource(InputStream in) {
        this.in = in;
    }

    /** Reads everything left and closes the stream. */
    public byte[] readByteArray() throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            close();
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
