// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

/** Base of the parsers: applies the reader features to the jackson parser it wraps. */
public abstract class ParserBase extends JsonParser {
    /** Makes the jackson parsers. */
    static final com.fasterxml.jackson.core.JsonFactory JACKSON = new com.fasterxml.jackson.core.JsonFactory();

    public final IOContext ioContext;
    public final int features;

    protected ParserBase(IOContext ioContext, int features, com.fasterxml.jackson.core.JsonParser delegate) {
        super(delegate);
        this.ioContext = ioContext;
        this.features = features;
        for (Feature f : Feature.values()) {
            delegate.configure(com.fasterxml.jackson.core.JsonParser.Feature.valueOf(f.name()), (features & f.getMask()) != 0);
        }
    }
}
