/*
 * Creates JSON parsers and generators. The static block folds the default-enabled flags of three
 * feature enums into bit masks, and each instance starts from those masks plus a root char symbol
 * table and a root byte symbol table. createParser(InputStream) reads the leading bytes to pick
 * UTF-8, UTF-16 or UTF-32. It then builds either a byte-based UTF-8 parser with a child byte table
 * or a Reader-based parser with a child char table. Every parser and generator gets its IOContext
 * from createContext, which shares one BufferRecycler per thread through a SoftReference.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.Writer;
import java.lang.ref.SoftReference;

public class JsonFactory2 implements Versioned, Serializable {
    public static final int DEFAULT_FACTORY_FEATURES;
    public static final int DEFAULT_READER_FEATURES;
    public static final int DEFAULT_WRITER_FEATURES;
    public static final CharacterEscapes DEFAULT_CHARACTER_ESCAPES;
    public static final ThreadLocal<SoftReference<BufferRecycler>> bufferRecyclerRef;

    static {
        // Each default-enabled feature adds its mask; for this class's Feature the mask is 1 <<
        // ordinal, so both features on gives 1 | 2 = 3.
        int factoryMask = 0;
        for (Feature feature : Feature.values()) {
            if (feature.enabledByDefault) {
                factoryMask |= feature.getMask();
            }
        }
        DEFAULT_FACTORY_FEATURES = factoryMask;
        int readerMask = 0;
        for (JsonParser.Feature feature : JsonParser.Feature.values()) {
            if (feature.enabledByDefault) {
                readerMask |= feature.getMask();
            }
        }
        DEFAULT_READER_FEATURES = readerMask;
        int writerMask = 0;
        for (JsonGenerator.Feature feature : JsonGenerator.Feature.values()) {
            if (feature.enabledByDefault) {
                writerMask |= feature.mask;
            }
        }
        DEFAULT_WRITER_FEATURES = writerMask;
        DEFAULT_CHARACTER_ESCAPES = DefaultEscapes.INSTANCE;

        // One recycler per thread means threads never share buffers; the SoftReference lets the
        // garbage collector reclaim an idle recycler.
        bufferRecyclerRef = new ThreadLocal<SoftReference<BufferRecycler>>();
    }

    public final transient CharsToNameCanonicalizer symbolTable;
    public final transient BytesToNameCanonicalizer byteSymbolTable;
    public int factoryFeatures;
    public int readerFeatures;
    public CharacterEscapes characterEscapes;
    public int writerFeatures;

    public JsonFactory2() {
        this.symbolTable = CharsToNameCanonicalizer.createRoot();

        // Seed for the byte symbol table, taken from the current time
        long currentTimeMillis = System.currentTimeMillis();
        // Adds the low and high 32 bits of the time, then ORs in 1 (addition binds first), so the
        // seed is always odd.
        this.byteSymbolTable = new BytesToNameCanonicalizer(64, true, (int) currentTimeMillis + (int) (currentTimeMillis >>> 32) | 1);
        this.factoryFeatures = DEFAULT_FACTORY_FEATURES;
        this.readerFeatures = DEFAULT_READER_FEATURES;
        this.writerFeatures = DEFAULT_WRITER_FEATURES;
        this.characterEscapes = DEFAULT_CHARACTER_ESCAPES;
    }

    public final boolean isEnabled(Feature feature) {
        return (this.factoryFeatures & feature.getMask()) != 0;
    }

    /**
     * Wraps the stream in a bootstrapper, detects the encoding from a byte order mark or from zero
     * bytes, records it on the context, then chooses the parser type from the encoding and the
     * canonicalize flag.
     */
    public JsonParser createParser(InputStream inputStream) throws IOException, JsonParseException {
        IOContext context = createContext(inputStream, false);
        ByteSourceBootstrapper bootstrapper = new ByteSourceBootstrapper(context, inputStream);
        int features = this.readerFeatures;
        BytesToNameCanonicalizer rootByteTable = this.byteSymbolTable;
        CharsToNameCanonicalizer rootCharTable = this.symbolTable;
        boolean canonicalize = isEnabled(Feature.CANONICALIZE_FIELD_NAMES);
        boolean intern = isEnabled(Feature.INTERN_FIELD_NAMES);
        boolean encodingFound;
        // Detect the encoding from a byte order mark or from the leading bytes
        if (bootstrapper.ensureLoaded(4)) {
            byte[] buffer = bootstrapper.inputBuffer;
            int ptr = bootstrapper.inputPtr;
            // Packs the first four bytes big-endian; for EF BB BF 7B this gives 0xEFBBBF7B, which
            // the UTF-8 check below matches with quad >>> 8, skipping 3 bytes.
            int quad = buffer[ptr] << 24 | (buffer[ptr + 1] & 0xff) << 16 | (buffer[ptr + 2] & 0xff) << 8
                    | buffer[ptr + 3] & 0xff;
            // The unusual UCS-4 byte orders 3412 and 2143 are passed to reportWeirdUCS4 instead of
            // being decoded.
            if (quad == 0xFEFF0000) {
                bootstrapper.reportWeirdUCS4("3412");
                throw null;
            }
            boolean hasBom;
            // FF FE 00 00 is the UTF-32 little-endian mark and 00 00 FE FF the big-endian one;
            // both skip 4 bytes.
            if (quad == 0xFFFE0000) {
                bootstrapper.inputPtr = ptr + 4;
                bootstrapper.bytesPerChar = 4;
                bootstrapper.bigEndian = false;
                hasBom = true;
            } else if (quad == 0xFEFF) {
                bootstrapper.bigEndian = true;
                bootstrapper.inputPtr = ptr + 4;
                bootstrapper.bytesPerChar = 4;
                hasBom = true;
            } else if (quad == 0xFFFE) {
                bootstrapper.reportWeirdUCS4("2143");
                throw null;
            } else {
                // A UTF-16 mark uses only the top two bytes: FE FF means big-endian and FF FE
                // little-endian, and 2 bytes are skipped.
                int high = quad >>> 16;
                if (high == 0xFEFF) {
                    bootstrapper.inputPtr = ptr + 2;
                    bootstrapper.bytesPerChar = 2;
                    bootstrapper.bigEndian = true;
                    hasBom = true;
                } else if (high == 0xFFFE) {
                    bootstrapper.inputPtr = ptr + 2;
                    bootstrapper.bytesPerChar = 2;
                    bootstrapper.bigEndian = false;
                    hasBom = true;
                } else if (quad >>> 8 == 0xEFBBBF) {
                    bootstrapper.inputPtr = ptr + 3;
                    bootstrapper.bytesPerChar = 1;
                    bootstrapper.bigEndian = true;
                    hasBom = true;
                } else {
                    hasBom = false;
                }
            }
            // Without a mark, zero bytes reveal the width, since JSON opens with an ASCII
            // character: 00 00 00 7B has quad >> 8 == 0 and means UTF-32 BE, while 7B 00 00 00 has
            // zero low 24 bits and means UTF-32 LE. Other patterns fall through to checkUTF16 on
            // the top two bytes.
            if (!hasBom) {
                boolean matched;
                if (quad >> 8 == 0) {
                    bootstrapper.bigEndian = true;
                    bootstrapper.bytesPerChar = 4;
                    matched = true;
                } else if ((quad & 0xffffff) == 0) {
                    bootstrapper.bigEndian = false;
                    bootstrapper.bytesPerChar = 4;
                    matched = true;
                } else {
                    if ((quad & ~0xff0000) == 0) {
                        bootstrapper.reportWeirdUCS4("3412");
                        throw null;
                    }
                    if ((quad & ~0xff00) == 0) {
                        bootstrapper.reportWeirdUCS4("2143");
                        throw null;
                    }
                    matched = false;
                }
                encodingFound = matched || bootstrapper.checkUTF16(quad >>> 16);
            } else {
                encodingFound = true;
            }
        } else {
            // With fewer than four bytes available, only the two-byte UTF-16 check is tried.
            encodingFound = false;
            if (bootstrapper.ensureLoaded(2)) {
                byte[] buffer = bootstrapper.inputBuffer;
                int ptr = bootstrapper.inputPtr;
                if (bootstrapper.checkUTF16((buffer[ptr] & 0xff) << 8 | buffer[ptr + 1] & 0xff)) {
                    encodingFound = true;
                }
            }
        }
        JsonEncoding encoding;
        // When no rule matched, UTF-8 is assumed.
        if (!encodingFound) {
            encoding = JsonEncoding.UTF8;
        } else {
            int bytesPerChar = bootstrapper.bytesPerChar;
            if (bytesPerChar == 1) {
                encoding = JsonEncoding.UTF8;
            } else if (bytesPerChar == 2) {
                encoding = bootstrapper.bigEndian ? JsonEncoding.UTF16_BE : JsonEncoding.UTF16_LE;
            } else if (bytesPerChar == 4) {
                encoding = bootstrapper.bigEndian ? JsonEncoding.UTF32_BE : JsonEncoding.UTF32_LE;
            } else {
                throw new RuntimeException("Internal error");
            }
        }
        bootstrapper.context.setEncoding(encoding);
        ParserBase parser;
        // UTF-8 with canonicalization reads the sniffed buffer directly; the child byte table is
        // built from the root table's current tableInfo and hash seed.
        if (encoding == JsonEncoding.UTF8 && canonicalize) {
            int hashSeed = rootByteTable.hashSeed;
            BytesToNameCanonicalizer.TableInfo tableInfo = rootByteTable.tableInfo.get();
            BytesToNameCanonicalizer childTable = new BytesToNameCanonicalizer(rootByteTable, intern, hashSeed, tableInfo);
            parser = new Utf8StreamParser(bootstrapper.context, features, bootstrapper.in, childTable,
                    bootstrapper.inputBuffer, bootstrapper.inputPtr, bootstrapper.inputEnd, bootstrapper.bufferRecyclable);
        } else {
            IOContext parserContext = bootstrapper.context;
            JsonEncoding actual = parserContext.getEncoding();
            int ordinal = actual.ordinal();
            Reader reader;
            // Ordinals 0 to 2 are decoded by InputStreamReader using the encoding's Java name, 3
            // and 4 by Utf32Reader; any other ordinal is an internal error.
            if (ordinal != 0 && ordinal != 1 && ordinal != 2) {
                if (ordinal != 3 && ordinal != 4) {
                    throw new RuntimeException("Internal error");
                }
                reader = new Utf32Reader(bootstrapper.context, bootstrapper.in, bootstrapper.inputBuffer,
                        bootstrapper.inputPtr, bootstrapper.inputEnd, bootstrapper.context.getEncoding().bigEndian);
            } else {
                InputStream in = bootstrapper.in;
                // The bytes already pulled in by detection, from inputPtr to inputEnd, are handed
                // on with the stream so the reader still sees them.
                if (in == null) {
                    in = new ByteArrayInputStream(bootstrapper.inputBuffer, bootstrapper.inputPtr, bootstrapper.inputEnd);
                } else if (bootstrapper.inputPtr < bootstrapper.inputEnd) {
                    in = new MergedStream(bootstrapper.context, in, bootstrapper.inputBuffer, bootstrapper.inputPtr,
                            bootstrapper.inputEnd);
                }
                reader = new InputStreamReader(in, actual.getJavaName());
            }
            // Every encoding that is not canonicalized UTF-8 lands here, including UTF-8 with
            // canonicalization off.
            CharsToNameCanonicalizer childTable = rootCharTable.makeChild(canonicalize, intern);
            parser = new ReaderBasedParser(parserContext, features, reader, childTable);
        }
        return parser;
    }

    /**
     * The context is marked as a managed resource because the factory created the StringReader
     * itself.
     */
    public JsonParser createParserFromString(String str) throws IOException, JsonParseException {
        StringReader stringReader = new StringReader(str);
        return createParserFromReader(stringReader, createContext(stringReader, true));
    }

    /**
     * Uses the factory's reader features and a child of the root char table, made with the current
     * canonicalize and intern flags.
     */
    public JsonParser createParserFromReader(Reader reader, IOContext context) throws IOException, JsonParseException {
        return new ReaderBasedParser(context, this.readerFeatures, reader, this.symbolTable.makeChild(isEnabled(Feature.CANONICALIZE_FIELD_NAMES), isEnabled(Feature.INTERN_FIELD_NAMES)));
    }

    public JsonGenerator createGenerator(Writer writer, IOContext context) throws IOException {
        GeneratorBase generator = new WriterBasedGenerator(context, this.writerFeatures, writer);
        // GeneratorBase already starts with DefaultEscapes.INSTANCE, so escapes are set only when
        // the factory holds a different object.
        if (this.characterEscapes != DEFAULT_CHARACTER_ESCAPES) {
            generator.setCharacterEscapes(this.characterEscapes);
        }
        return generator;
    }


    /**
     * obj is the source recorded in the context. A recycler is made and cached whenever this
     * thread has none, either because none was set or because the soft reference was cleared.
     */
    public IOContext createContext(Object obj, boolean managedResource) {
        SoftReference<BufferRecycler> ref = bufferRecyclerRef.get();
        BufferRecycler recycler;
        if (ref == null) {
            recycler = null;
        } else {
            recycler = ref.get();
        }
        if (recycler == null) {
            recycler = new BufferRecycler();
            bufferRecyclerRef.set(new SoftReference<BufferRecycler>(recycler));
        }
        return new IOContext(recycler, obj, managedResource);
    }

    /**
     * Factory-level flags, both enabled by default; getMask gives INTERN_FIELD_NAMES 1 and
     * CANONICALIZE_FIELD_NAMES 2.
     */
    public enum Feature {
        INTERN_FIELD_NAMES(true),
        CANONICALIZE_FIELD_NAMES(true);

        public final boolean enabledByDefault;

        Feature(boolean defaultState) {
            this.enabledByDefault = defaultState;
        }

        public int getMask() {
            return 1 << ordinal();
        }
    }
}
