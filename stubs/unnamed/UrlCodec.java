// Stand-in for an outside HTTP client library (its URL percent-encoding); replaces that library's
// code.
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Percent-encoding of URL parts and form fields.
 */
public class UrlCodec {

    public static final UrlCodec ENCODER = new UrlCodec();

    public static class Encoder {

        private static final char[] HEX = "0123456789ABCDEF".toCharArray();

        /**
         * Percent-encodes input[pos, limit): the characters of encodeSet, '%' (unless alreadyEncoded
         * and, when strict, it starts a valid escape), '+' when plusIsSpace, control characters
         * and, unless unicodeAllowed, non-ASCII as bytes of charset (UTF-8 when null).
         *
         * @param defaults bit mask of the arguments the caller left at their defaults: bit 0 pos
         *                 (0), bit 1 limit (the input's length).
         */
        public static String canonicalize(UrlCodec codec, String input, int pos, int limit, String encodeSet,
                                          boolean alreadyEncoded, boolean strict, boolean plusIsSpace,
                                          boolean unicodeAllowed, Charset charset, int defaults) {
            if ((defaults & 1) != 0) {
                pos = 0;
            }
            if ((defaults & 2) != 0) {
                limit = input.length();
            }
            Charset cs = charset == null ? StandardCharsets.UTF_8 : charset;
            StringBuilder out = new StringBuilder();
            for (int i = pos; i < limit; ) {
                int c = input.codePointAt(i);
                int n = Character.charCount(c);
                // Unlike the library, '+' with plusIsSpace becomes %2B even when alreadyEncoded
                // (the library keeps '+'), and tab, newline, form feed and CR in already-encoded
                // input are encoded instead of dropped.
                boolean encode = c < 0x20 || c == 0x7f
                        || (c >= 0x80 && !unicodeAllowed)
                        || (c < 0x80 && encodeSet.indexOf(c) >= 0)
                        || (c == '%' && (!alreadyEncoded || (strict && !isEscape(input, i, limit))))
                        || (c == '+' && plusIsSpace);
                if (encode) {
                    for (byte b : input.substring(i, i + n).getBytes(cs)) {
                        out.append('%').append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
                    }
                } else {
                    out.appendCodePoint(c);
                }
                i += n;
            }
            return out.toString();
        }

        private static boolean isEscape(String s, int i, int limit) {
            return i + 2 < limit && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0;
        }
    }
}
