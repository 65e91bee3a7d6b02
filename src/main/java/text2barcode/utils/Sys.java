/*
 * Opens links in the system browser and names the OS family the program runs on.
 */
package text2barcode.utils;

import java.awt.Desktop;
import java.net.URI;

import org.apache.commons.lang3.SystemUtils;

public final class Sys {

  /**
   * Opens url in the default browser; a failure is only logged.
   */
  public static void openUrl(String url) {
    try {
      Desktop.getDesktop().browse(new URI(url));
    } catch (Exception e) {
      Log.e(e);
    }
  }

  public static String platform() {
    if (SystemUtils.IS_OS_WINDOWS) {
      return "windows";
    }
    if (SystemUtils.IS_OS_MAC) {
      return "macos";
    }
    // Any OS that is neither Windows nor macOS is reported as linux.
    return "linux";
  }

}
