// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

import java.io.IOException;

/** Input that cannot be parsed, such as an unsupported encoding. */
public class JsonParseException extends IOException {
    public JsonParseException(String message) {
        // Message only; jackson's exception also carries a location and a parser.
        super(message);
    }
}
