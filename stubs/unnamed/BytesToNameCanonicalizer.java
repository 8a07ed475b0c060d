// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/** Field-name table for UTF-8 input; jackson keeps the real table, this holds seed and size. */
public final class BytesToNameCanonicalizer {
    public final BytesToNameCanonicalizer parent;
    public final boolean intern;
    public final int hashSeed;
    public final AtomicReference<TableInfo> tableInfo;

    /** A root table of the given size. */
    public BytesToNameCanonicalizer(int size, boolean intern, int hashSeed) {
        this(null, intern, hashSeed, new TableInfo(size));
    }

    /** A child table that starts from the parent's table info. */
    public BytesToNameCanonicalizer(BytesToNameCanonicalizer parent, boolean intern, int hashSeed, TableInfo info) {
        this.parent = parent;
        this.intern = intern;
        this.hashSeed = hashSeed;
        this.tableInfo = new AtomicReference<TableInfo>(info);
    }

    /** The shared state of a table. */
    public static final class TableInfo {
        public final int size;

        public TableInfo(int size) {
            this.size = size;
        }
    }
}
