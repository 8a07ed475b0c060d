// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

/** The encodings JsonFactory2 detects; the ordinal order is relied on. */
public enum JsonEncoding {
    UTF8("UTF-8", false),
    UTF16_BE("UTF-16BE", true),
    UTF16_LE("UTF-16LE", false),
    UTF32_BE("UTF-32BE", true),
    UTF32_LE("UTF-32LE", false);

    /**
     * Jackson's enum also gives each encoding's bit width (getBits()), which this stub lacks.
     */
    public final String javaName;
    public final boolean bigEndian;

    JsonEncoding(String javaName, boolean bigEndian) {
        this.javaName = javaName;
        this.bigEndian = bigEndian;
    }

    public String getJavaName() {
        return javaName;
    }
}
