// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

import java.io.IOException;
import java.io.Reader;

/** Parses characters from a Reader. */
public final class ReaderBasedParser extends ParserBase {
    public final CharsToNameCanonicalizer symbols;

    public ReaderBasedParser(IOContext context, int features, Reader reader, CharsToNameCanonicalizer symbols)
            throws IOException {
        super(context, features, JACKSON.createParser(reader));
        // Kept only; jackson's parser uses its own symbol table.
        this.symbols = symbols;
    }
}
