/*
 * Keeps the user's preferences as a key-value map in one shared instance, read lazily from
 * Pref.json. put changes only the map in memory, and commit writes the whole map. The typed
 * getters return the default when a key is absent or holds another type.
 */
package text2barcode.db;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import text2barcode.utils.FileManager;
import text2barcode.utils.Log;

/**
 * The user's preferences, kept as JSON in userDataDir once commit is called.
 */
public class Pref {

  private static final File FILE = FileManager.file(FileManager.userDataDir, "Pref.json");
  private static Pref instance;

  private final Map<String, Object> values;

  private Pref(Map<String, Object> values) {
    this.values = values;
  }

  public static synchronized Pref user() {
    if (instance == null) {
      Map<String, Object> values = new LinkedHashMap<>();
      if (FILE.exists()) {
        try {
          // LinkedHashMap keeps the file's key order, so commit writes the keys back in that order
          // with new keys last.
          values = JsonMapper.getInstance().readValue(FILE, new TypeReference<LinkedHashMap<String, Object>>() {
          });
        } catch (IOException e) {
          // After a failed read the map stays empty, and the next commit replaces the file.
          Log.e(e);
        }
      }
      instance = new Pref(values);
    }
    return instance;
  }

  public synchronized boolean getBool(String key, boolean def) {
    Object value = values.get(key);
    return value instanceof Boolean ? (Boolean) value : def;
  }

  public synchronized int getInt(String key, int def) {
    Object value = values.get(key);
    // Any JSON number counts, e.g. 3.7 reads as 3, while the string "3" gives def.
    return value instanceof Number ? ((Number) value).intValue() : def;
  }

  public synchronized void put(String key, Object value) {
    values.put(key, value);
  }

  /**
   * Writes the preferences; a failure is logged.
   */
  public synchronized void commit() {
    try {
      FILE.getParentFile().mkdirs();
      JsonMapper.getInstance().writeValue(FILE, values);
    } catch (IOException e) {
      Log.e(e);
    }
  }

}
