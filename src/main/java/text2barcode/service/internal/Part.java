package text2barcode.service.internal;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

// A multipart/form-data part that has a filename
public class Part {

    public final String filename;
    public final String contentType;
    private final byte[] content;

    public Part(String filename, String contentType, byte[] content) {
        this.filename = filename;
        this.contentType = contentType;
        this.content = content;
    }

    public InputStream contentAsInpuStream() {
        return new ByteArrayInputStream(content);
    }
}
