// Stand-in for the juno library: file helpers.
package juno.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardCopyOption;

public final class Files {

    public static void write(File file, String content) throws IOException {
        write(file, content, false, "UTF-8");
    }

    /** Creates missing parent folders. */
    public static void write(File file, String content, boolean append, String charset) throws IOException {
        mkParent(file);
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(charset));
        }
    }

    public static String readString(File file) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void copy(File src, File dst) throws IOException {
        mkParent(dst);
        java.nio.file.Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static void mkParent(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }
}
