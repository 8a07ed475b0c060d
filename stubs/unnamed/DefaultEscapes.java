// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

/** The standard JSON escaping. */
public final class DefaultEscapes extends CharacterEscapes {
    public static final DefaultEscapes INSTANCE = new DefaultEscapes();

    @Override
    public int[] getEscapeCodesForAscii() {
        return CharTypes.OUTPUT_ESCAPES;
    }

    @Override
    public com.fasterxml.jackson.core.SerializableString getEscapeSequence(int ch) {
        return null;
    }
}
