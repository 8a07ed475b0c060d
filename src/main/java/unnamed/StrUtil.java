/*
 * concat joins its parts in order with no separator, and newBuilder returns a StringBuilder that
 * starts with the given text.
 */
package unnamed;

/**
 * String helpers used where the code builds messages and durations.
 */
public class StrUtil {

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        // A null part is appended as the text "null".
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
