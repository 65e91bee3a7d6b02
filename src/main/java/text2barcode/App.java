/*
 * Boots the application through the lifecycle hooks of BaseApp. main sets two JVM system
 * properties and calls start, and any startup exception is shown in a dialog and then rethrown.
 * onStart stores the device serial number in AppData and as the license key, then starts the
 * services. onCreateUI builds the tray icon, the dock hook and the main window, then schedules
 * tasks. onStop undoes this: it removes the tray icon on the event thread, cancels the schedules
 * and stops both services.
 */
package text2barcode;

import java.awt.EventQueue;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import juno.util.Strings;

import text2barcode.components.MainFrame;
import text2barcode.components.UI;
import text2barcode.config.AppData;
import text2barcode.config.LicenseConfig;
import text2barcode.service.WatchFilesService;
import text2barcode.service.WebPrintServer;
import text2barcode.shedule.Shedules;
import text2barcode.utils.BaseApp;
import text2barcode.utils.Log;
import text2barcode.utils.SysInfo;

public class App extends BaseApp {

  final LicenseConfig license = LicenseConfig.get();
  final Shedules shedules = new Shedules();

  /**
   * Set by the private constructor, so getApp returns the instance built in main and returns null
   * before that.
   */
  private static App app;

  private App() {
    app = this;
  }

  public static App getApp() {
    return app;
  }

  @Override
  protected void onStart() throws Exception {
    super.onStart();

    Log.d("App.onStart");
    // Throws when no serial number is found, so startup stops before initializeServices runs.
    retrieveAndStoreDeviceInfo();
    initializeServices();
  }

  @Override
  public void onCreateUI() {
    UI.init();
    Dock dock = Dock.get();
    dock.initTryIcon();
    dock.initDock();

    MainFrame main = MainFrame.getInstance();

    // Closing the window only hides it, so the process keeps running behind the tray icon.
    main.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    // Defaults to true; passing --visible false starts the app with the window hidden.
    main.setVisible(getParameterAsBoolean("--visible", true));

    shedules.scheduleTasks();
  }

  @Override
  protected void onStop() {
    super.onStop();

    Log.d("App.onStop");
    // The tray icon is removed on the AWT event thread.
    EventQueue.invokeLater(() -> {
      Dock dock = Dock.get();
      dock.destroyTrayIcon();
    });

    shedules.cancel();
    stopServices();
  }

  public void retrieveAndStoreDeviceInfo() throws Exception {
    SysInfo info = SysInfo.get();
    String sn = info.serialnumber;

    if (Strings.isEmpty(sn)) {
      throw new Exception("Could not find the app code");
    }

    AppData appData = AppData.get();
    appData.deviceId = sn;
    appData.guardarOrFail();

    license.setKey(appData.deviceId);
  }

  private void initializeServices() {
    // The file watcher starts only when --autorun is given, while the web print server is always
    // asked to start.
    if (getParameterAsBoolean("--autorun", false)) {
      WatchFilesService service = WatchFilesService.getInstance();
      service.start();
    }

    WebPrintServer httpServer = WebPrintServer.getInstance();
    httpServer.startIfNecessary();
  }

  private void stopServices() {
    // Stopped whether or not --autorun started it.
    WatchFilesService service = WatchFilesService.getInstance();
    service.stop();

    WebPrintServer httpServer = WebPrintServer.getInstance();
    httpServer.stop();
  }

  public static void main(String[] args) throws Exception {
    System.setProperty("sun.java2d.cmm", "sun.java2d.cmm.kcms.KcmsServiceProvider");
    System.setProperty("java.net.preferIPv4Stack", "true");

    try {
      new App().start(args);
    } catch (Exception e) {
      // Shows the message and then rethrows, so the failure still ends main.
      JOptionPane.showMessageDialog(null, e.getMessage());
      
      throw e;
    }
  }

}
