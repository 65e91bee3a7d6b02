/*
 * Looks texts up in the resource bundle text2barcode/lang/string, which is loaded once for the
 * default locale.
 */
package text2barcode.lib;

import java.util.ResourceBundle;

/**
 * The program's texts, from the bundle text2barcode/lang/string.
 */
public final class Lang {

  private static final ResourceBundle bundle = ResourceBundle.getBundle("text2barcode/lang/string");

  /**
   * The text of key, or key itself when the bundle lacks it.
   */
  public static String get(String key) {
    return bundle.containsKey(key) ? bundle.getString(key) : key;
  }

  /**
   * The text of key formatted with args (String.format).
   */
  public static String get(String key, Object... args) {
    // A missing key is formatted itself, e.g. key "x" gives "x"; extra args beyond the text's %
    // specifiers are ignored.
    return String.format(get(key), args);
  }

}
