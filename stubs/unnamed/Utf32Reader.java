// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Decodes UTF-32 (big- or little-endian): first the bytes buffer[ptr..end) already read, then
 * the stream (which may be null). Characters above U+FFFF become surrogate pairs.
 */
public final class Utf32Reader extends Reader {
    public final IOContext context;
    private final InputStream in;
    private final boolean bigEndian;
    private final byte[] buffer;
    private int ptr;
    private int end;
    /** The low surrogate still owed from the last read, or 0. */
    private char pending;

    public Utf32Reader(IOContext context, InputStream in, byte[] buffer, int ptr, int end, boolean bigEndian) {
        this.context = context;
        this.in = in;
        this.buffer = buffer;
        this.ptr = ptr;
        this.end = end;
        this.bigEndian = bigEndian;
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        int n = 0;
        if (pending != 0) {
            cbuf[off + n++] = pending;
            pending = 0;
        }
        while (n < len) {
            if (end - ptr < 4) {
                // Return what is decoded rather than wait on the stream.
                if (n > 0) {
                    break;
                }
                System.arraycopy(buffer, ptr, buffer, 0, end - ptr);
                end -= ptr;
                ptr = 0;
                int count = in == null ? -1 : in.read(buffer, end, buffer.length - end);
                if (count < 0) {
                    if (end > 0) {
                        throw new CharConversionException("Unexpected EOF in the middle of a 4-byte UTF-32 char");
                    }
                    return -1;
                }
                end += count;
                continue;
            }
            int b0 = buffer[ptr] & 0xff;
            int b1 = buffer[ptr + 1] & 0xff;
            int b2 = buffer[ptr + 2] & 0xff;
            int b3 = buffer[ptr + 3] & 0xff;
            ptr += 4;
            int c = bigEndian ? b0 << 24 | b1 << 16 | b2 << 8 | b3 : b3 << 24 | b2 << 16 | b1 << 8 | b0;
            if (c < 0 || c > 0x10ffff) {
                throw new CharConversionException("Invalid UTF-32 character 0x" + Integer.toHexString(c));
            }
            if (c > 0xffff) {
                cbuf[off + n++] = Character.highSurrogate(c);
                char low = Character.lowSurrogate(c);
                if (n < len) {
                    cbuf[off + n++] = low;
                } else {
                    pending = low;
                }
            } else {
                cbuf[off + n++] = (char) c;
            }
        }
        return n;
    }

    /**
     * Jackson's UTF32Reader also hands its buffer back to the IOContext on close and returns -1
     * from later reads; this stub only closes the stream.
     */
    @Override
    public void close() throws IOException {
        if (in != null) {
            in.close();
        }
    }
}
