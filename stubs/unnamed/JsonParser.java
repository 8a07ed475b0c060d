// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

import com.fasterxml.jackson.core.util.JsonParserDelegate;

/** A parser; callers read it as a jackson parser (nextToken(), getText(), ...). */
public abstract class JsonParser extends JsonParserDelegate {

    protected JsonParser(com.fasterxml.jackson.core.JsonParser delegate) {
        super(delegate);
    }

    /** Reader features; each is passed on to jackson's feature of the same name. */
    public enum Feature {
        AUTO_CLOSE_SOURCE(true),
        ALLOW_COMMENTS(false),
        ALLOW_UNQUOTED_FIELD_NAMES(false),
        ALLOW_SINGLE_QUOTES(false);

        public final boolean enabledByDefault;

        Feature(boolean enabledByDefault) {
            this.enabledByDefault = enabledByDefault;
        }

        public int getMask() {
            // Bits follow this shorter enum, not jackson's, which puts ALLOW_YAML_COMMENTS after
            // ALLOW_COMMENTS.
            return 1 << ordinal();
        }
    }
}
