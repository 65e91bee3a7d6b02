/*
 * Opens the real main frame once for the whole class, with a portal server running, and clicks
 * through its four navigation tabs, the tray menu, the web print server and the about dialog.
 * Every Swing access goes through edt, which runs a block on the event thread and waits for it;
 * waitFor polls for work the UI finishes in the background. The tests share the frame, the
 * database and AppData, so each one removes what it creates, and stop restores the formats folder.
 * Running in name order puts a_navigationAndLicence first, while the startup panel is still shown.
 */
package text2barcode.components;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.io.IOException;
import java.net.*;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.swing.*;
import org.junit.*;
import org.junit.runners.MethodSorters;
import text2barcode.Dock;
import text2barcode.api.PortalStub;
import text2barcode.config.AppData;
import text2barcode.config.LicenseConfig;
import text2barcode.db.Pref;
import text2barcode.events.Events;
import text2barcode.lib.Lang;
import text2barcode.model.T2bLabelCsv;
import text2barcode.model.T2bTemplate;
import text2barcode.service.WatchFilesService;
import text2barcode.service.WebPrintServer;
import text2barcode.utils.FileManager;

// Drives the main window as App.onCreateUI builds it, against the portal stand-in.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainFrameTest {
    /**
     * Foreground of the selected navigation label; every other navigation label must differ from
     * it.
     */
    static final Color SELECTED = Color.decode("#18C69C");
    /**
     * Suffixes of the MainFrame.<name>.text language keys, in the same order as the panel classes
     * in a_navigationAndLicence.
     */
    static final String[] NAV = {"lblServices", "lblLabelForCsv", "lblTools", "lblWebApi"};
    static MainFrame main;
    /**
     * Scratch folder that the tests use as the formats folder; it is deleted after use and in
     * stop.
     */
    static File dir = new File(System.getProperty("user.home"), "desktop-test");
    /**
     * Read when the class loads, so stop can put back the user's formats folder and save it.
     */
    static String formats = AppData.get().folderForFormats;

    @BeforeClass
    public static void start() throws Exception {
        PortalStub.start();
        // Set and committed before the frame is built, so startup already reads false.
        Pref.user().put("openTryProVersionDialog", false);
        Pref.user().commit();
        // UI.init runs before MainFrame.getInstance, so the frame is built after it.
        edt(() -> {
            UI.init();
            main = MainFrame.getInstance();
            main.setVisible(true);
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        PortalStub.stop();
        edt(() -> main.setVisible(false));
        FileManager.delete(dir);
        // The formats folder, and the web print port reset in webApi, are saved back through
        // guardar.
        AppData.get().folderForFormats = formats;
        AppData.get().guardar();
    }

    @Test
    public void a_navigationAndLicence() throws Exception {
        Class<?>[] panels = {TemplateListPanel.class, LabelForCsvPanel.class, ToolsPanel.class, WebApiPanel.class};
        edt(() -> {
            // At startup the template list is shown and the first navigation label is selected.
            assertTrue(shown() instanceof TemplateListPanel);
            assertEquals(SELECTED, label(NAV[0]).getForeground());
        });
        // Counting down from the last tab makes every click switch panels, and the loop ends back
        // on the first tab.
        for (int i = 3; i >= 0; i--) {
            Object panel = open(NAV[i]);
            int n = i;
            edt(() -> {
                assertTrue(panels[n].isInstance(panel));
                for (int j = 0; j < 4; j++) {
                    // Only the label just clicked has the selected colour.
                    assertEquals(j == n, SELECTED.equals(label(NAV[j]).getForeground()));
                }
            });
        }
        // The licence text arrives after the portal check in the background, so the test waits for
        // it before changing it.
        waitFor(() -> find(main, JLabel.class, l -> Lang.get("free_subscription").equals(l.getText())) != null);
        JLabel licence = find(main, JLabel.class, l -> Lang.get("free_subscription").equals(l.getText()));
        edt(() -> {
            assertTrue(label("lblBuy").isVisible());
            // The label is spoiled and then notified inside one event-thread block, so the
            // assertions show that the update restores both text and buy label before
            // notifyMainFrameUpdate returns.
            licence.setText("x");
            label("lblBuy").setVisible(false);
            Events.notifyMainFrameUpdate();
            assertEquals(Lang.get("free_subscription"), licence.getText());
            assertTrue(label("lblBuy").isVisible());
        });
    }

    @Test
    public void services() throws Exception {
        // The table is emptied first, so the saved template is the list's first entry.
        T2bTemplate.dao.deleteAll();
        T2bTemplate t = new T2bTemplate();
        t.name = "tpl";
        t.path = dir.getPath();
        T2bTemplate.dao.save(t);
        TemplateListPanel p = (TemplateListPanel) open(NAV[0]);
        WatchFilesService service = WatchFilesService.getInstance();
        edt(() -> {
            assertEquals("tpl", p.list.getModel().getElementAt(0).name);
            p.btnStart.doClick();
        });
        assertTrue(service.isRun());
        edt(() -> assertEquals(Lang.get("TemplateListPanel.btnStop.text"), p.btnStart.getText()));
        // The service is stopped from outside the panel; the button text must follow the service's
        // state.
        service.stop();
        edt(() -> assertEquals(Lang.get("TemplateListPanel.btnStart.text"), p.btnStart.getText()));
        PopupMenu menu = Dock.get().createPopupMenu();
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem item = menu.getItem(i);
            // The tray menu item whose label matches the button's current start text is fired
            // directly through its first listener.
            if (item.getLabel().equals(p.btnStart.getText())) {
                item.getActionListeners()[0].actionPerformed(new ActionEvent(item, 0, ""));
            }
        }
        assertTrue(service.isRun());
        edt(() -> assertEquals(Lang.get("TemplateListPanel.btnStop.text"), p.btnStart.getText()));
        service.stop();
        T2bTemplate.dao.deleteAll();
    }

    @Test
    public void labelForCsv() throws Exception {
        // The formats folder points at the scratch folder, so the panel lists a.txt first and
        // saves new formats there.
        AppData.get().folderForFormats = dir.getPath();
        dir.mkdirs();
        Files.writeString(new File(dir, "a.txt").toPath(), "A");
        LabelForCsvPanel p = (LabelForCsvPanel) open(NAV[1]);
        edt(() -> {
            assertEquals("a.txt", p.cbFormats.getItemAt(0).name);
            p.txtName.setText("b");
            p.txtCode.setText("^XA^XZ");
            p.btnSave.doClick();
        });
        // A saved format is written as a file named after it, with no extension, and also stored
        // as a record.
        assertEquals("^XA^XZ", Files.readString(new File(dir, "b").toPath()));
        assertEquals("^XA^XZ", T2bLabelCsv.findByName("b").code);
        // Delete removes both the file and the record.
        edt(() -> p.btnDelete.doClick());
        assertFalse(new File(dir, "b").exists());
        assertNull(T2bLabelCsv.findByName("b"));
        FileManager.delete(dir);
    }

    @Test
    public void webApi() throws Exception {
        // A free port, so starting the server can't collide with a port already in use.
        int port = freePort();
        WebApiPanel p = (WebApiPanel) open(NAV[3]);
        edt(() -> {
            p.txtPort.setText("" + port);
            p.btnSave.doClick();
            p.btnStart.doClick();
            // The status label names the port right after start, within the same event-thread
            // block.
            assertTrue(p.lblStatus.getText().contains("" + port));
        });
        URL url = new URL("http://127.0.0.1:" + port + "/");
        // A plain GET on / answers 200 while the server runs.
        assertEquals(200, ((HttpURLConnection) url.openConnection()).getResponseCode());
        WebPrintServer.getInstance().stop();
        // The port goes back to 9100 before stop saves AppData.
        AppData.get().webPrintPort = 9100;
    }

    @Test
    public void tools() throws Exception {
        AppData.get().folderForFormats = dir.getPath();
        ToolsPanel p = (ToolsPanel) open(NAV[2]);
        // The download finishes in the background; the test waits for the button to be enabled
        // again before reading the result.
        edt(() -> p.btnDownload.doClick());
        waitFor(() -> p.btnDownload.isEnabled());
        // The result text is passed as the assertion message, so a failure shows what the panel
        // reported.
        assertTrue(p.lblResult.getText(), p.lblResult.getText().contains("box"));
        assertTrue(new File(dir, "box").isFile());
        // The downloaded format is found by the LABELFORMAT_box.csv file name.
        assertNotNull(T2bLabelCsv.findByFileName(new File("LABELFORMAT_box.csv")));
        FileManager.delete(dir);
    }

    @Test
    public void about() throws Exception {
        // Launched with invokeLater, not edt, so the test thread goes on to poll for the dialog
        // instead of waiting on the call.
        SwingUtilities.invokeLater(() -> AboutDialog.mostrarAcercaDe(false));
        waitFor(() -> dialog() != null);
        AboutDialog d = dialog();
        edt(() -> {
            // An empty key is submitted, so activation must fail.
            d.txtLicense.setText("");
            d.btnActivate.doClick();
        });
        waitFor(() -> d.btnActivate.isEnabled());
        // The failure message is shown, and the licence still can't be tried.
        assertEquals("The license could not be activated", d.lblMessage.getText());
        assertFalse(LicenseConfig.get().canTry());
        edt(d::dispose);
    }

    static AboutDialog dialog() {
        for (Window w : Window.getWindows()) {
            // Only a showing dialog counts, so one disposed earlier is ignored.
            if (w instanceof AboutDialog && w.isShowing()) {
                return (AboutDialog) w;
            }
        }
        return null;
    }

    static Object open(String nav) throws Exception {
        JLabel l = label(nav);
        // A MOUSE_PRESSED event is dispatched straight to the label, which is what switches the
        // panel.
        edt(() -> l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
        // Called off the event thread after edt has returned, so the new panel is already in
        // place.
        return shown();
    }

    static Component shown() {
        // The first TabPanel in depth-first order is taken as the panel on show.
        return find(main, Component.class, c -> c instanceof TabPanel);
    }

    static JLabel label(String name) {
        // Labels are matched by their translated text, so this depends on the current language.
        return find(main, JLabel.class, l -> Lang.get("MainFrame." + name + ".text").equals(l.getText()));
    }

    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            // A component is tested before its children, so an outer match wins; the result is
            // null when nothing matches.
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void edt(Runnable r) throws Exception {
        // Blocks until r has run; an assertion error inside comes back wrapped in
        // InvocationTargetException and fails the test. It can't be called from the event thread
        // itself, where invokeAndWait throws.
        SwingUtilities.invokeAndWait(r);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Checks up to 200 times, 100 ms apart (about 20 s); the final assert fails the test on
        // timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    static int freePort() throws IOException {
        // The port is free again once the socket closes, and the caller then binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
