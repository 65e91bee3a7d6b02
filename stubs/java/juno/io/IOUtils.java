// Stand-in for the juno library: stream helpers.
package juno.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }

    public static byte[] readByteArray(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
