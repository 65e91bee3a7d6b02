/*
 * Prints debug messages to standard output and stack traces to standard error; the two-argument d
 * runs String.format first.
 */
package text2barcode.utils;

/**
 * Console log.
 */
public final class Log {

  public static void d(String message) {
    System.out.println(message);
  }

  public static void d(String format, Object... args) {
    System.out.println(String.format(format, args));
  }

  public static void e(Throwable e) {
    e.printStackTrace();
  }

}
