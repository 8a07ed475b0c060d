// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Parses UTF-8 bytes: first inputBuffer[start..end) already read, then the stream. */
public final class Utf8StreamParser extends ParserBase {
    public final BytesToNameCanonicalizer symbols;

    public Utf8StreamParser(IOContext context, int features, InputStream in, BytesToNameCanonicalizer symbols,
            byte[] inputBuffer, int start, int end, boolean bufferRecyclable) throws IOException {
        super(context, features, JACKSON.createParser(new MergedStream(context, in, inputBuffer, start, end)));
        // Kept only; bufferRecyclable is ignored and jackson keeps its own symbols.
        this.symbols = symbols;
    }
}
