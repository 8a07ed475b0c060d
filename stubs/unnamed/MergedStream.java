// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Replays the bytes buffer[ptr..end) before the rest of the stream (which may be null). */
public final class MergedStream extends InputStream {
    public final IOContext context;
    private final InputStream in;
    private final byte[] buffer;
    private int ptr;
    private final int end;

    public MergedStream(IOContext context, InputStream in, byte[] buffer, int start, int end) {
        this.context = context;
        this.in = in;
        this.buffer = buffer;
        this.ptr = start;
        this.end = end;
    }

    @Override
    public int read() throws IOException {
        if (ptr < end) {
            return buffer[ptr++] & 0xff;
        }
        return in == null ? -1 : in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (ptr < end) {
            int n = Math.min(len, end - ptr);
            System.arraycopy(buffer, ptr, b, off, n);
            ptr += n;
            return n;
        }
        return in == null ? -1 : in.read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return ptr < end ? end - ptr : in == null ? 0 : in.available();
    }

    /**
     * Unlike jackson's MergedStream, which hands its buffer back to the IOContext when it is used
     * up or closed, this stub never releases it.
     */
    @Override
    public void close() throws IOException {
        if (in != null) {
            in.close();
        }
    }
}
