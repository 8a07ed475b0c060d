// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

/** Keeps the writer feature mask. */
public abstract class AbstractGenerator extends JsonGenerator {
    public final int features;

    protected AbstractGenerator(int features) {
        this.features = features;
    }

    public final boolean isEnabled(JsonGenerator.Feature feature) {
        return (features & feature.mask) != 0;
    }
}
