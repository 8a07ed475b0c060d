// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

/** Character tables. */
public final class CharTypes {
    /** Escape codes for the 128 ASCII characters, as jackson writes them. */
    public static final int[] OUTPUT_ESCAPES = com.fasterxml.jackson.core.io.CharTypes.get7BitOutputEscapes();

    private CharTypes() {
    }
}
