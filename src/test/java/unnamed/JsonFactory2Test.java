/*
 * Checks JsonFactory2's detection of the input encoding, and its generator. read joins the texts
 * of all tokens with spaces, and parse wraps raw bytes in a stream parser. Inputs are tried in
 * UTF-8 and in both byte orders of UTF-16 and UTF-32, with and without a byte order mark, and very
 * short inputs still parse. The two unusual UCS-4 orders are refused with an IOException that
 * names them, and ESCAPE_NON_ASCII switches the generator from writing é as is to writing its
 * hexadecimal escape.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import org.junit.Test;

public class JsonFactory2Test {
    /**
     * Appends each token's text and a space until nextToken returns null at the end of input.
     * Brackets show as their characters, and field names show as the bare name.
     */
    static String read(JsonParser p) throws IOException {
        StringBuilder sb = new StringBuilder();
        while (p.nextToken() != null) {
            sb.append(p.getText()).append(' ');
        }
        return sb.toString();
    }

    static JsonParser parse(byte... b) throws IOException {
        return new JsonFactory2().createParser(new ByteArrayInputStream(b));
    }

    @Test
    public void parsesEachEncodingWithAndWithoutMark() throws Exception {
        for (String cs : new String[] {"UTF-8", "UTF-16BE", "UTF-16LE", "UTF-32BE", "UTF-32LE"}) {
            for (String bom : new String[] {"", "\uFEFF"}) {
                // The mark is prepended before encoding, so it appears in each charset's own byte
                // form, and both forms must give the same tokens.
                assertEquals(cs + bom, "{ a é n [ 1 2 ] } ", read(parse((bom + "{\"a\":\"é\",\"n\":[1,2]}").getBytes(cs))));
            }
        }
        // one to three bytes: UTF-8 unless one of the first two bytes is zero
        assertEquals("7 ", read(parse((byte) '7')));
        assertEquals("7 ", read(parse((byte) '7', (byte) 0)));
        assertEquals("7 ", read(parse((byte) 0, (byte) '7')));
        // Three non-zero bytes parse as UTF-8.
        assertEquals("[ 7 ] ", read(parse("[7]".getBytes("UTF-8"))));
    }

    @Test
    public void refusesUcs4Orders3412And2143() {
        // The first two inputs are in 3412 order, one with a mark and one with a bare brace. The
        // last two are in 2143 order, in the same way.
        byte[][] in = {{-2, -1, 0, 0}, {0, '{', 0, 0}, {0, 0, -1, -2}, {0, 0, '{', 0}};
        for (int i = 0; i < in.length; i++) {
            byte[] b = in[i];
            IOException e = assertThrows(IOException.class, () -> parse(b));
            // The message must name the refused order, 3412 for the first two inputs and 2143 for
            // the rest.
            assertTrue(e.getMessage(), e.getMessage().contains(i < 2 ? "3412" : "2143"));
        }
    }

    @Test
    public void generatorEscapesNonAsciiOnlyWhenAsked() throws Exception {
        JsonFactory2 f = new JsonFactory2();
        // The first pass writes without the feature, and the second writes after it is set.
        for (String want : new String[] {"{\"a\":\"é\"}", "{\"a\":\"\\u00E9\"}"}) {
            StringWriter w = new StringWriter();
            JsonGenerator g = f.createGenerator(w, f.createContext(w, false));
            g.writeStartObject();
            g.writeStringField("a", "é");
            g.writeEndObject();
            g.close();
            assertEquals(want, w.toString());
            // Both outputs parse back to the same é.
            assertEquals("{ a é } ", read(f.createParserFromString(w.toString())));
            // Sets the feature bit, so only the next pass escapes.
            f.writerFeatures |= JsonGenerator.Feature.ESCAPE_NON_ASCII.mask;
        }
    }
}
