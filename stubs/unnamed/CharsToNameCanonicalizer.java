// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

/** Field-name table for character input; jackson keeps the real table, this holds the settings. */
public final class CharsToNameCanonicalizer {
    public final CharsToNameCanonicalizer parent;
    public final boolean canonicalize;
    public final boolean intern;

    private CharsToNameCanonicalizer(CharsToNameCanonicalizer parent, boolean canonicalize, boolean intern) {
        this.parent = parent;
        this.canonicalize = canonicalize;
        this.intern = intern;
    }

    public static CharsToNameCanonicalizer createRoot() {
        return new CharsToNameCanonicalizer(null, true, true);
    }

    /** A table for one parser, child of this root. */
    public CharsToNameCanonicalizer makeChild(boolean canonicalize, boolean intern) {
        return new CharsToNameCanonicalizer(this, canonicalize, intern);
    }
}
