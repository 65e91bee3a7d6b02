/*
 * Reads a per-machine serial once, in a lazily created singleton, and looks up the host name on
 * every call. On Linux the serial comes from /etc/machine-id; on macOS and Windows it is parsed
 * from the output of system commands run through exec. On Windows, PowerShell is tried when wmic
 * gives nothing. Every failure is logged and turns into an empty string, so callers never get an
 * exception from this class.
 */
package text2barcode.utils;

import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.SystemUtils;

/**
 * Facts about this machine, read once.
 */
public final class SysInfo {

  private static SysInfo instance;

  /**
   * The machine's serial number, "" when none was found.
   */
  public final String serialnumber;

  private SysInfo() {
    serialnumber = readSerialNumber();
  }

  /**
   * Synchronized, so two threads can't both see null and run the serial commands twice.
   */
  public static synchronized SysInfo get() {
    if (instance == null) {
      instance = new SysInfo();
    }
    return instance;
  }

  public String deviceName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {
      Log.e(e);
      return "";
    }
  }

  private static String readSerialNumber() {
    try {
      if (SystemUtils.IS_OS_LINUX) {
        return Files.readString(Path.of("/etc/machine-id")).trim();
      }
      if (SystemUtils.IS_OS_MAC) {
        String out = exec("ioreg", "-rd1", "-c", "IOPlatformExpertDevice");
        // Takes the quoted value from a line shaped like "IOPlatformSerialNumber" = "…"; with no
        // such line the serial is "".
        Matcher m = Pattern.compile("\"IOPlatformSerialNumber\"\\s*=\\s*\"([^\"]*)\"").matcher(out);
        return m.find() ? m.group(1).trim() : "";
      }
      if (SystemUtils.IS_OS_WINDOWS) {
        // wmic prints a "SerialNumber" header line; newer Windows may lack wmic
        String sn = exec("wmic", "bios", "get", "serialnumber").replace("SerialNumber", "").trim();
        // Empty means wmic was missing, failed or printed only its header.
        if (sn.isEmpty()) {
          sn = exec("powershell", "-NoProfile", "-Command", "(Get-CimInstance Win32_BIOS).SerialNumber").trim();
        }
        return sn;
      }
    } catch (Exception e) {
      Log.e(e);
    }
    // Reached on any other OS, and after a logged failure.
    return "";
  }

  /**
   * The standard output of the command, "" when it can't run.
   */
  private static String exec(String... command) {
    try {
      // Standard error is discarded so the child can't block on a full error pipe.
      Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
      // Closing the child's input means a command that reads stdin sees end of input instead of
      // waiting.
      p.getOutputStream().close();
      try (InputStream in = p.getInputStream()) {
        String out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // All output is read before waitFor, so a full output pipe can't stall the child; the exit
        // code is not checked.
        p.waitFor();
        return out;
      }
    } catch (Exception e) {
      Log.e(e);
      return "";
    }
  }

}
