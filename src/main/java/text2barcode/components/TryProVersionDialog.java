/*
 * Offers a trial of the pro version. Accept asks PortalApi.getDemo, on a separate thread, for a
 * trial ending 15 days from now. On success it passes the granted license and expireAt, with the
 * client's e-mail from AppData, to AboutDialog.activateGranted. Success then sets result and
 * disposes the dialog on the event thread. Any other status, or an exception, shows the message
 * and enables Accept again. showDialog returns result once setVisible returns.
 */
package text2barcode.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.json.JSONObject;

import text2barcode.api.PortalApi;
import text2barcode.config.AppData;
import text2barcode.lib.Lang;

/**
 * Offers the trial; Accept asks the portal for one and activates only what the portal grants.
 */
public class TryProVersionDialog extends JDialog {

    final JButton btnAccept = new JButton(Lang.get("TryProVersionDialog.btnAccept.text"));
    final JButton btnCancel = new JButton(Lang.get("TryProVersionDialog.btnCancel.text"));
    final JLabel lblMessage = new JLabel(" ");
    private boolean result;

    public TryProVersionDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle(Lang.get("TryProVersionDialog.title"));

        JPanel text = new JPanel(new GridLayout(0, 1, 4, 4));
        text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        text.add(new JLabel(Lang.get("TryProVersionDialog.message")));
        text.add(lblMessage);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnAccept);
        buttons.add(btnCancel);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        btnAccept.addActionListener(evt -> accept());
        btnCancel.addActionListener(evt -> dispose());
        pack();
    }

    public boolean showDialog(Component parent) {
        setLocationRelativeTo(parent);
        setVisible(true);
        return result;
    }

    private void accept() {
        // Disabled while the request runs so that one click sends only one request.
        btnAccept.setEnabled(false);
        lblMessage.setText(Lang.get("TryProVersionDialog.wait"));
        Calendar fechaVigencia = Calendar.getInstance();
        // The requested end is today plus 15 calendar days; the portal's expireAt, not this value,
        // is what gets activated.
        fechaVigencia.add(Calendar.DATE, 15);
        new Thread(() -> {
            String text;
            try {
                JSONObject answer = PortalApi.get().getDemo(fechaVigencia.getTime()).await();
                // Only a status of exactly "success" activates; a missing status gives an empty
                // string and falls through to the message.
                if ("success".equals(answer.optString("status"))) {
                    // getJSONObject and getString throw when message or expireAt is missing, so
                    // the catch shows the error instead of activating.
                    JSONObject granted = answer.getJSONObject("message");
                    AboutDialog.activateGranted(granted.optString("license"), AppData.get().emailCli, granted.getString("expireAt"));
                    result = true;
                    SwingUtilities.invokeLater(this::dispose);
                    // Returning here skips the block that enables Accept again, since the dialog
                    // is being closed.
                    return;
                }
                text = answer.optString("message");
            } catch (Exception e) {
                text = e.getMessage();
            }
            String shown = text;
            SwingUtilities.invokeLater(() -> {
                lblMessage.setText(shown);
                btnAccept.setEnabled(true);
            });
        }).start();
    }
}
