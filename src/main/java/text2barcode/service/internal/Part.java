/*
 * Holds one uploaded file's bytes; each call gives a fresh stream over them, so the file can be
 * read again.
 */
package text2barcode.service.internal;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

// A multipart/form-data part that has a filename
public class Part {

    private final byte[] content;

    public Part(byte[] content) {
        this.content = content;
    }

    public InputStream contentAsInpuStream() {
        return new ByteArrayInputStream(content);
    }
}
