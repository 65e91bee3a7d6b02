/*
 * Owns the system-tray icon, its popup menu and a reflective app-reopen hook that shows the main
 * window again. Dock is a lazily created singleton, and its constructor subscribes to app events
 * once. Service start and stop events rebuild the menu, so the start/stop entry matches the
 * watcher state. App messages and errors appear as tray notifications. Menu actions act on the
 * MainFrame singleton or the WatchFilesService singleton. Every method that uses the icon first
 * checks that it exists.
 */
package text2barcode;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import text2barcode.components.MainFrame;
import text2barcode.events.Events;
import text2barcode.lib.Img;
import text2barcode.lib.Lang;
import text2barcode.service.WatchFilesService;
import text2barcode.utils.Log;
import text2barcode.utils.SwingUtil;
import text2barcode.utils.Utils;

public class Dock {

  /**
   * Created on the first get call, and that first construction is what registers the event
   * receivers.
   */
  private static Dock instance;
  /**
   * Null until initTryIcon succeeds on a platform with tray support, and null again after
   * destroyTrayIcon. While it is null, invalidatePopupMenu and displayMessage do nothing.
   */
  private TrayIcon trayIcon;

  private Dock() {
    registerReceivers();
  }

  public static Dock get() {
    if (instance == null) {
      instance = new Dock();
    }
    return instance;
  }

  public void initTryIcon() {
    Log.d("Dock.initTryIcon");

    try {
      // Without tray support nothing is created and trayIcon stays null.
      if (SystemTray.isSupported()) {
        trayIcon = new TrayIcon(Img.ICON_64.image(), "Text2 Barcode LD", createPopupMenu());
        trayIcon.setImageAutoSize(true);
        trayIcon.setToolTip("Text2 Barcode LD");
        // The icon's own action does the same as the bold header item and brings the main frame to
        // focus.
        trayIcon.addActionListener(this::openMainMenu);

        SystemTray tray = SystemTray.getSystemTray();
        tray.add(trayIcon);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void destroyTrayIcon() {
    Log.d("Dock.destroy");

    try {
      if (SystemTray.isSupported()) {
        SystemTray tray = SystemTray.getSystemTray();
        tray.remove(trayIcon);
        // Cleared so later menu rebuilds and notifications become no-ops.
        trayIcon = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PopupMenu createPopupMenu() {
    PopupMenu popup = new PopupMenu();

    String title = "Text2 Barcode LD";
    title += " v" + "5.1.6";

    // The header item is the only bold entry in the menu.
    addMenuItem(popup, title, this::openMainMenu, true);

    popup.addSeparator();
    addMenuItem(popup, Lang.get("window.open"), this::showMainWindow);
    addMenuItem(popup, Lang.get("window.hide"), this::hideMainWindow);

    WatchFilesService service = WatchFilesService.getInstance();
    // The label reflects the watcher state when the menu is built. It is refreshed only when a
    // started or stopped event triggers invalidatePopupMenu.
    if (service.isRun()) {
      addMenuItem(popup, Lang.get("TemplateListPanel.btnStop.text"), this::toggleService);
    } else {
      addMenuItem(popup, Lang.get("TemplateListPanel.btnStart.text"), this::toggleService);
    }

    popup.addSeparator();
    addMenuItem(popup, Lang.get("exit"), this::exitApplication);

    return popup;
  }

  private static void addMenuItem(PopupMenu popup, String label, ActionListener listener, boolean bold) {
    MenuItem item = new MenuItem(label);
    // Every item uses 14pt Arial; only the style changes between bold and plain.
    item.setFont(new Font("Arial", bold ? Font.BOLD : Font.PLAIN, 14));
    item.addActionListener(listener);
    popup.add(item);
  }

  private static void addMenuItem(PopupMenu popup, String label, ActionListener listener) {
    addMenuItem(popup, label, listener, false);
  }

  private void openMainMenu(ActionEvent e) {
    MainFrame mainFrame = MainFrame.getInstance();

    if (mainFrame != null) {
      SwingUtil.frameFocus(mainFrame);
    }
  }

  private void showMainWindow(ActionEvent e) {
    MainFrame mainFrame = MainFrame.getInstance();

    if (mainFrame != null) {
      SwingUtil.frameFocus(mainFrame);
    }
  }

  private void hideMainWindow(ActionEvent e) {
    MainFrame mainFrame = MainFrame.getInstance();

    if (mainFrame != null) {
      mainFrame.setVisible(false);
    }
  }

  private void toggleService(ActionEvent e) {
    WatchFilesService service = WatchFilesService.getInstance();
    // The action is chosen from isRun at click time, not from the label shown, so a stale label
    // still toggles correctly.
    if (service.isRun()) {
      service.stop();
    } else {
      service.start();
    }
  }

  private void exitApplication(ActionEvent e) {
    // The tray icon is removed before System.exit ends the JVM.
    destroyTrayIcon();
    System.exit(0);
  }

  public void invalidatePopupMenu() {
    if (trayIcon != null) {
      trayIcon.setPopupMenu(createPopupMenu());
    }
  }

  public void displayMessage(String caption, String message, TrayIcon.MessageType messageType) {
    if (trayIcon != null) {
      trayIcon.displayMessage(caption, message, messageType);
    }
  }

  public void displayMessage(String caption, String message) {
    displayMessage(caption, message, TrayIcon.MessageType.NONE);
  }

  public void initDock() {
    try {
      // java.awt.desktop types are looked up by name at runtime. Any failure here, such as an
      // unsupported Desktop, is only logged and the reopen hook is skipped.
      Desktop desktop = Desktop.getDesktop();

      // addAppEventListener(new SystemEventListener)
      Method desktopMethod = Utils.getMethod(desktop.getClass(), "addAppEventListener", "java.awt.desktop.SystemEventListener");

      // create SystemEventListener object
      Object appReopenedListener = Utils.newInstance("java.awt.desktop.AppReopenedListener", (proxy, method, args) -> {
        // The proxy receives every method call on the listener, but only appReopened acts. It
        // makes an existing main frame visible.
        if (method.getName().equals("appReopened")) {
          MainFrame frame = MainFrame.getInstance();
          if (frame != null) {
            frame.setVisible(true);
          }
        }
        return null;
      });

      // call desktop.addAppEventListener(appReopenedListener);
      desktopMethod.invoke(desktop, appReopenedListener);
    } catch (Exception e) {
      Log.d("Dock.initDock.error: " + e.getMessage());
    }
  }

  private void registerReceivers() {
    // Both service events rebuild the whole popup so the start/stop entry flips with the watcher.
    Events.registerServicesStarted(evt -> {
      invalidatePopupMenu();
    });

    Events.registerServicesStoped(evt -> {
      invalidatePopupMenu();
    });

    // Notifications use the captions "Message" and "Error" with message type NONE, and they show
    // only when a tray icon exists.
    Events.registerAppMessage(evt -> {
      displayMessage("Message", evt.getValue());
    });

    Events.registerAppMessageError(evt -> {
      displayMessage("Error", evt.getValue());
    });
  }

}
