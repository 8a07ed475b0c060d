// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the leading bytes of a stream while JsonFactory2 sniffs its encoding: the bytes read so
 * far are inputBuffer[inputPtr..inputEnd).
 */
public final class ByteSourceBootstrapper {
    public final IOContext context;
    public final InputStream in;
    public final byte[] inputBuffer;
    public int inputPtr;
    public int inputEnd;
    public int bytesPerChar;
    public boolean bigEndian = true;
    public final boolean bufferRecyclable;

    public ByteSourceBootstrapper(IOContext context, InputStream in) {
        this.context = context;
        this.in = in;
        // A fresh array per instance; jackson's bootstrapper takes its read buffer from the
        // context's buffer recycler instead.
        this.inputBuffer = new byte[8000];
        this.bufferRecyclable = true;
    }

    /** Reads until at least minimum bytes are buffered; false when the stream ends first. */
    public boolean ensureLoaded(int minimum) throws IOException {
        while (inputEnd - inputPtr < minimum) {
            int count = in == null ? -1 : in.read(inputBuffer, inputEnd, inputBuffer.length - inputEnd);
            if (count < 1) {
                return false;
            }
            inputEnd += count;
        }
        return true;
    }

    /**
     * Takes the first two bytes (i16, big-endian) as UTF-16 when one of them is zero: 00 xx is
     * big-endian, xx 00 little-endian.
     */
    public boolean checkUTF16(int i16) {
        if ((i16 & 0xff00) == 0) {
            bigEndian = true;
        } else if ((i16 & 0xff) == 0) {
            bigEndian = false;
        } else {
            return false;
        }
        bytesPerChar = 2;
        return true;
    }

    /** Refuses a UCS-4 byte order other than 1234 and 4321; always throws. */
    public void reportWeirdUCS4(String type) throws IOException {
        // Jackson throws CharConversionException here, not a parse exception.
        throw new JsonParseException("Unsupported UCS-4 endianness (" + type + ") detected");
    }
}
