/*
 * Base for JSON generators that keeps the I/O context and the escaping setup. The constructor
 * starts from the default escape table and escapes, and sets 127 as the highest unescaped
 * character when ESCAPE_NON_ASCII is enabled.
 */
package unnamed;

public abstract class GeneratorBase extends AbstractGenerator {
    public static final int[] DEFAULT_OUTPUT_ESCAPES = CharTypes.OUTPUT_ESCAPES;
    public final IOContext ioContext;
    public SerializableString rootValueSeparator;
    public int[] outputEscapes;
    public int maxNonEscapedChar;
    public CharacterEscapes characterEscapes;

    public GeneratorBase(IOContext ioContext, int features) {
        super(features);
        this.outputEscapes = DEFAULT_OUTPUT_ESCAPES;
        this.characterEscapes = DefaultEscapes.INSTANCE;
        this.ioContext = ioContext;
        if (isEnabled(JsonGenerator.Feature.ESCAPE_NON_ASCII)) {
            this.maxNonEscapedChar = 127;
        }
    }

    /**
     * Returns this so calls can be chained; the argument is stored as given.
     */
    public JsonGenerator setCharacterEscapes(CharacterEscapes esc) {
        this.characterEscapes = esc;
        return this;
    }
}
