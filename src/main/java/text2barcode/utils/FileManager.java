/*
 * Static file helpers: path joining, folder creation, recursive deletion, extension stripping,
 * byte comparison and zip unpacking, plus the data and temp folder paths under the home directory.
 */
package text2barcode.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileManager {

  public static final String userDataDir = System.getProperty("user.home") + "/.text2barcode";
  public static final String userTmpDir = userDataDir + "/tmp";

  public static File file(String... parts) {
    // Joined with the platform separator, e.g. file("a", "b") is a/b on Unix and a\b on Windows.
    return new File(String.join(File.separator, parts));
  }

  public static String path(String... parts) {
    return file(parts).getPath();
  }

  /**
   * The folder at path, created with its parents when missing.
   */
  public static File dir(String path) {
    File dir = new File(path);
    // The result of mkdirs is ignored, so a folder that could not be made shows up only when it is
    // used.
    dir.mkdirs();
    return dir;
  }

  /**
   * Deletes the files, folders with their content; null ones are skipped.
   */
  public static void delete(File... files) {
    if (files == null) {
      return;
    }
    for (File f : files) {
      if (f == null) {
        continue;
      }
      if (f.isDirectory()) {
        // Content goes first because File.delete fails on a non-empty folder; listFiles returns
        // null for an unreadable one, which the null check absorbs.
        delete(f.listFiles());
      }
      f.delete();
    }
  }

  /**
   * The file name without its extension.
   */
  public static String basename(File f) {
    String name = f.getName();
    int dot = name.lastIndexOf('.');
    // dot > 0 keeps names that start with a dot whole, e.g. '.bashrc' stays '.bashrc' while
    // 'a.tar.gz' gives 'a.tar'.
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /**
   * The position of the first differing byte, -1 when the files are equal.
   */
  public static long compareByByte(File a, File b) throws IOException {
    return java.nio.file.Files.mismatch(a.toPath(), b.toPath());
  }

  /**
   * Unpacks the files of zip into dir under their own names only, so nothing lands outside dir;
   * returns those names.
   */
  public static List<String> unzip(File zip, File dir) throws IOException {
    List<String> names = new ArrayList<>();
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
      for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
        if (!entry.isDirectory()) {
          // Entries from subfolders land flat in dir, so of two entries with the same name only
          // the last one written is kept.
          String name = new File(entry.getName()).getName();
          java.nio.file.Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
          names.add(name);
        }
      }
    }
    return names;
  }

}
