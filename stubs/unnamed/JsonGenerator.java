// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

import com.fasterxml.jackson.core.util.JsonGeneratorDelegate;

/**
 * A generator; callers write through it as a jackson generator (writeStartObject(), ...). The
 * concrete generator sets the jackson delegate once it has made it.
 */
public abstract class JsonGenerator extends JsonGeneratorDelegate {

    protected JsonGenerator() {
        // Starts with a null delegate, so calls made before the subclass sets one have nothing to
        // forward to.
        super(null);
    }

    /** Writer features; mask is 1 << ordinal. */
    public enum Feature {
        AUTO_CLOSE_TARGET(true),
        AUTO_CLOSE_JSON_CONTENT(true),
        QUOTE_FIELD_NAMES(true),
        FLUSH_PASSED_TO_STREAM(true),
        ESCAPE_NON_ASCII(false);

        public final boolean enabledByDefault;
        public final int mask;

        Feature(boolean enabledByDefault) {
            this.enabledByDefault = enabledByDefault;
            this.mask = 1 << ordinal();
        }
    }
}
