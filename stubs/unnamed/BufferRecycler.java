// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

/** Per-thread buffer holder kept by JsonFactory2; jackson recycles its own buffers. */
public class BufferRecycler {
}
