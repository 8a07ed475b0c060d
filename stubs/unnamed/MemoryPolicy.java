// Stand-in for an image-loading library's internals (a small replacement, not the library itself):
// the flags that let one request skip the memory cache.
package unnamed;

/**
 * Bit flags of RequestCreator.memoryPolicy; 0 reads from and writes to the memory cache.
 */
public final class MemoryPolicy {
    /** Do not look the request up in the memory cache. */
    public static final int NO_CACHE = 1;
    /** Do not keep the loaded image in the memory cache. */
    public static final int NO_STORE = 1 << 1;

    private MemoryPolicy() {
    }

    public static boolean shouldReadFromMemoryCache(int memoryPolicy) {
        return (memoryPolicy & NO_CACHE) == 0;
    }

    public static boolean shouldWriteToMemoryCache(int memoryPolicy) {
        return (memoryPolicy & NO_STORE) == 0;
    }
}
