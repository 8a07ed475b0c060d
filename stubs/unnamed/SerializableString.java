// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

/** A string kept in its written form; jackson's SerializableString. */
public interface SerializableString extends com.fasterxml.jackson.core.SerializableString {
}
