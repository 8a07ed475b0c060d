// Stand-in for a JSON library's internals (an obfuscated copy used by JsonFactory2 and GeneratorBase);
// the real work is handed on to jackson-core 2.9.6.
package unnamed;

/** What a parser or generator knows about its source: the object, whether it is managed, its encoding. */
public class IOContext {
    public final BufferRecycler bufferRecycler;
    public final Object sourceRef;
    public final boolean managedResource;
    public JsonEncoding encoding;

    public IOContext(BufferRecycler bufferRecycler, Object sourceRef, boolean managedResource) {
        this.bufferRecycler = bufferRecycler;
        this.sourceRef = sourceRef;
        this.managedResource = managedResource;
    }

    public void setEncoding(JsonEncoding encoding) {
        this.encoding = encoding;
    }

    public JsonEncoding getEncoding() {
        return encoding;
    }
}
