// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

/** Custom escaping for a generator; a jackson CharacterEscapes, so it can be passed on. */
public abstract class CharacterEscapes extends com.fasterxml.jackson.core.io.CharacterEscapes {
}
