/*
 * Closable response body whose close() closes the ByteSource from source(); subclasses supply the
 * source and its content length.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public abstract class ResponseBodyBase implements Closeable {

    public abstract ByteSource source() throws IOException;

    public abstract long contentLength() throws IOException;

    @Override
    public void close() throws IOException {
        source().close();
    }
}
