/*
 * Builds the licence dialog from labels and text fields prefilled from AppData, and shows the pro
 * or free state that LicenseConfig.canTry reports. Activate and deactivate each run a PortalApi
 * call on a background thread through runPortal. runPortal disables both buttons, then on the
 * event thread shows the answer, re-enables them, refreshes the state label and notifies the main
 * frame. A granted activation is stored in AppData and LicenseConfig, and result tells the caller
 * of showDialog that a call completed.
 */
package text2barcode.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import juno.util.Dates;

import org.json.JSONObject;

import text2barcode.api.PortalApi;
import text2barcode.config.AppData;
import text2barcode.config.LicenseConfig;
import text2barcode.events.Events;
import text2barcode.lib.Lang;
import text2barcode.utils.Sys;

/**
 * Name, version and licence state; activates or deactivates the licence through the portal.
 */
public class AboutDialog extends JDialog {

    final JLabel lblState = new JLabel();
    final JTextField txtLicense = new JTextField(24);
    final JTextField txtEmail = new JTextField(24);
    final JButton btnActivate = new JButton(Lang.get("AboutDialog.btnActivate.text"));
    final JButton btnDeactivate = new JButton(Lang.get("AboutDialog.btnDeactivate.text"));
    final JButton btnClose = new JButton(Lang.get("AboutDialog.btnClose.text"));
    final JLabel lblMessage = new JLabel(" ");
    /**
     * Set to true only by a completed activation or deactivation, and from the background thread.
     */
    private boolean result;

    public AboutDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle(Lang.get("AboutDialog.title"));

        JPanel form = new JPanel(new GridLayout(0, 1, 4, 4));
        form.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        form.add(new JLabel(String.format("%s v%s", "Text2 Barcode LD", "5.1.6")));
        form.add(lblState);
        form.add(new JLabel(Lang.get("AboutDialog.lblLicense.text")));
        form.add(txtLicense);
        form.add(new JLabel(Lang.get("AboutDialog.lblEmail.text")));
        form.add(txtEmail);
        form.add(lblMessage);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnActivate);
        buttons.add(btnDeactivate);
        buttons.add(btnClose);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        AppData appData = AppData.get();
        txtLicense.setText(appData.license);
        txtEmail.setText(appData.emailCli);
        updateState();

        btnActivate.addActionListener(evt -> activate());
        btnDeactivate.addActionListener(evt -> deactivate());
        btnClose.addActionListener(evt -> dispose());
        pack();
    }

    /**
     * With openPay true, Sys.openUrl is first given the portal's base URL; the dialog is then
     * shown modal over the main frame.
     */
    public static void mostrarAcercaDe(boolean openPay) {
        if (openPay) {
            Sys.openUrl(PortalApi.baseUrl(""));
        }
        MainFrame main = MainFrame.getInstance();
        AboutDialog dlg = new AboutDialog(main, true);
        dlg.showDialog(main.getRootPane());
    }

    public boolean showDialog(Component parent) {
        setLocationRelativeTo(parent);
        setVisible(true);
        // A modal dialog blocks in setVisible until it is disposed, so result then holds the
        // outcome; a non-modal one returns the current value at once.
        return result;
    }

    private void updateState() {
        boolean pro = LicenseConfig.get().canTry();
        lblState.setForeground(pro ? UI.PRO_COLOR : UI.FREE_COLOR);
        lblState.setText(pro ? Lang.get("pro_subscription") : Lang.get("free_subscription"));
    }

    /**
     * The licence is turned on only when the portal answers success, with the end date it gives.
     */
    private void activate() {
        // The field values are read here, on the event thread, before the call moves to the
        // background.
        String license = txtLicense.getText().trim();
        String email = txtEmail.getText().trim();
        runPortal(() -> {
            JSONObject answer = PortalApi.get().activate(license, email).await();
            if (!"success".equals(answer.optString("status"))) {
                return answer.optString("message");
            }
            // A success answer must carry message.expireAt; without it getJSONObject throws, and
            // runPortal shows that exception's text instead.
            activateGranted(license, email, answer.getJSONObject("message").getString("expireAt"));
            result = true;
            return Lang.get("AboutDialog.activated");
        });
    }

    /**
     * Stores the licence the portal granted and turns it on until expireAt.
     */
    static void activateGranted(String license, String email, String expireAt) {
        Date date = Dates.toDate(expireAt);
        AppData appData = AppData.get();
        appData.license = license;
        appData.emailCli = email;
        // fecha_fin keeps the end as epoch milliseconds, which EffectiveDateFrame compares with
        // the clock.
        appData.fecha_fin = date.getTime();
        appData.guardar();
        LicenseConfig.get().activate(license, email, date);
    }

    private void deactivate() {
        String license = txtLicense.getText().trim();
        runPortal(() -> {
            JSONObject answer = PortalApi.get().deactivate(license).await();
            // The local licence is turned off whenever the portal call returns, whatever its
            // status; only a thrown call leaves it on.
            LicenseConfig.get().deactivate();
            result = true;
            return answer.optString("message");
        });
    }

    private interface PortalCall {
        String call() throws Exception;
    }

    /**
     * Runs the call off the event thread and shows its text, or its failure, in the dialog.
     */
    private void runPortal(PortalCall call) {
        btnActivate.setEnabled(false);
        btnDeactivate.setEnabled(false);
        lblMessage.setText(Lang.get("AboutDialog.wait"));
        new Thread(() -> {
            String text;
            try {
                text = call.call();
            } catch (Exception e) {
                // A failure's message becomes the text shown, which may be null for exceptions
                // that carry none.
                text = e.getMessage();
            }
            // text is reassigned above, so this effectively final copy is what the event-thread
            // lambda can capture.
            String shown = text;
            // Swing components are touched only on the event thread; the state label and the main
            // frame refresh after either call, whether it succeeded or not.
            SwingUtilities.invokeLater(() -> {
                lblMessage.setText(shown);
                btnActivate.setEnabled(true);
                btnDeactivate.setEnabled(true);
                updateState();
                Events.notifyMainFrameUpdate();
            });
        }).start();
    }
}
