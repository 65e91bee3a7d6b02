/*
 * Wraps a client stream and copies every byte that read returns into a buffer. The same bytes can
 * be parsed as HTTP and, when that fails, taken whole as a raw job through consume, which reads
 * whatever is left.
 */
package text2barcode.service.internal;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

// Keeps every byte read, so data that is not HTTP can still be printed whole
public class InputStreamWithCapture extends FilterInputStream {

    private final ByteArrayOutputStream capture = new ByteArrayOutputStream();

    public InputStreamWithCapture(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            capture.write(b);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // FilterInputStream's read(byte[]) calls this method, so both bulk forms are captured.
        int n = super.read(b, off, len);
        if (n > 0) {
            capture.write(b, off, n);
        }
        return n;
    }

    // Reads the rest of the stream (until its end or the socket's read timeout) and returns every byte read
    public ByteArrayOutputStream consume() throws IOException {
        byte[] buffer = new byte[8192];
        try {
            while (read(buffer, 0, buffer.length) != -1) {
            }
        } catch (SocketTimeoutException e) {
            // the sender keeps the socket open but sends no more
        }
        // The buffer itself is returned, not a copy, and it keeps growing if reading goes on.
        return capture;
    }
}
