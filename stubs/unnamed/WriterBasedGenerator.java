// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes JSON to a Writer through a jackson generator. Features other than ESCAPE_NON_ASCII are
 * passed on by name; characters above maxNonEscapedChar (when set) are written as unicode escapes.
 */
public final class WriterBasedGenerator extends GeneratorBase {
    private static final com.fasterxml.jackson.core.JsonFactory JACKSON = new com.fasterxml.jackson.core.JsonFactory();

    public final Writer writer;

    public WriterBasedGenerator(IOContext context, int features, Writer writer) throws IOException {
        super(context, features);
        this.writer = writer;
        delegate = JACKSON.createGenerator(writer);
        for (Feature f : Feature.values()) {
            if (f != Feature.ESCAPE_NON_ASCII) {
                delegate.configure(com.fasterxml.jackson.core.JsonGenerator.Feature.valueOf(f.name()), isEnabled(f));
            }
        }
        if (maxNonEscapedChar != 0) {
            delegate.setHighestNonEscapedChar(maxNonEscapedChar);
        }
    }

    @Override
    public JsonGenerator setCharacterEscapes(CharacterEscapes esc) {
        super.setCharacterEscapes(esc);
        delegate.setCharacterEscapes(esc);
        return this;
    }
}
