/*
 * Keeps the program's settings in one shared instance backed by AppData.json in userDataDir. get
 * loads it on its first call and falls back to the field defaults. guardar and guardarOrFail write
 * the whole object back as JSON. Callers change the public fields and then call guardar to persist
 * the change.
 */
package text2barcode.config;

import java.io.File;
import java.io.IOException;

import text2barcode.db.JsonMapper;
import text2barcode.printer.PrintJobService;
import text2barcode.utils.FileManager;
import text2barcode.utils.Log;

/**
 * The program's settings: one instance, kept as JSON in userDataDir.
 */
public class AppData {

  private static final File FILE = FileManager.file(FileManager.userDataDir, "AppData.json");
  private static AppData instance;

  public String deviceId = "";
  public String license = "";
  public String emailCli = "";
  /**
   * End of the licence, in ms.
   */
  public long fecha_fin;
  public String folderForFormats = FileManager.path(FileManager.userDataDir, "formats");
  public int webPrintPort = 9100;
  public boolean webAutoRun = true;
  public String webFilterPrinter = "";
  public boolean webEnabledTemplates = true;
  public boolean webIsHardwareAcceleration = true;
  public String webCodePage = PrintJobService.DEFAULT_CODE_PAGE;

  private AppData() {
  }

  /**
   * Read from the file once; defaults when it is missing or unreadable.
   */
  public static synchronized AppData get() {
    if (instance == null) {
      instance = new AppData();
      if (FILE.exists()) {
        try {
          // Unknown properties are skipped, and fields absent from the file keep the initial
          // values given in their declarations.
          instance = JsonMapper.getInstance().readValue(FILE, AppData.class);
        } catch (IOException e) {
          // After a failed read the fresh default instance stays, so a later guardar replaces the
          // unreadable file with these defaults.
          Log.e(e);
        }
      }
    }
    return instance;
  }

  /**
   * Saves; a failure is logged.
   */
  public void guardar() {
    try {
      guardarOrFail();
    } catch (IOException e) {
      Log.e(e);
    }
  }

  public synchronized void guardarOrFail() throws IOException {
    // Creates userDataDir when it is missing, so the first save can succeed.
    FILE.getParentFile().mkdirs();
    JsonMapper.getInstance().writeValue(FILE, this);
  }

}
