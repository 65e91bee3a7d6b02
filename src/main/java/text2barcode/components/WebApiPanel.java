/*
 * Edits the web print server settings kept in AppData and starts or stops the WebPrintServer
 * singleton. updateComponent copies AppData into the fields and shows the server state. save
 * copies the fields back and persists them with guardar, so edits in the fields reach AppData only
 * through save. Start and Stop act on the server at once and then refresh the status label, which
 * reads isAlive and getActiveHttpPort.
 */
package text2barcode.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import text2barcode.config.AppData;
import text2barcode.lib.Lang;
import text2barcode.service.WebPrintServer;

/**
 * Web API: the settings of the local web print server, its Start/Stop and its state.
 */
public class WebApiPanel extends JPanel implements TabPanel {

    final JTextField txtPort = new JTextField(6);
    final JCheckBox chkAutoRun = new JCheckBox(Lang.get("WebApiPanel.chkAutoRun.text"));
    final JTextField txtFilterPrinter = new JTextField(20);
    final JCheckBox chkTemplates = new JCheckBox(Lang.get("WebApiPanel.chkTemplates.text"));
    final JCheckBox chkHardware = new JCheckBox(Lang.get("WebApiPanel.chkHardware.text"));
    final JTextField txtCodePage = new JTextField(10);
    final JButton btnSave = new JButton(Lang.get("WebApiPanel.btnSave.text"));
    final JButton btnStart = new JButton(Lang.get("WebApiPanel.btnStart.text"));
    final JButton btnStop = new JButton(Lang.get("WebApiPanel.btnStop.text"));
    final JLabel lblStatus = new JLabel(" ");

    public WebApiPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(row(new JLabel(Lang.get("WebApiPanel.lblPort.text")), txtPort));
        add(row(chkAutoRun));
        add(row(new JLabel(Lang.get("WebApiPanel.lblFilterPrinter.text")), txtFilterPrinter));
        add(row(chkTemplates));
        add(row(chkHardware));
        add(row(new JLabel(Lang.get("WebApiPanel.lblCodePage.text")), txtCodePage));
        add(row(btnSave, btnStart, btnStop));
        add(row(lblStatus));

        btnSave.addActionListener(evt -> save());
        btnStart.addActionListener(evt -> {
            WebPrintServer.getInstance().start();
            updateStatus();
        });
        btnStop.addActionListener(evt -> {
            WebPrintServer.getInstance().stop();
            updateStatus();
        });
    }

    /**
     * Wraps the components in a left-aligned row whose maximum height is its preferred height.
     * This keeps BoxLayout from stretching the rows vertically to fill the panel, while the width
     * can still grow.
     */
    private static JPanel row(Component... components) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component c : components) {
            row.add(c);
        }
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, row.getPreferredSize().height));
        return row;
    }

    private void save() {
        AppData appData = AppData.get();
        try {
            // The port is parsed first, so a non-number such as "91a0" or an empty field stops
            // save before any other setting is changed.
            appData.webPrintPort = Integer.parseInt(txtPort.getText().trim());
        } catch (NumberFormatException e) {
            lblStatus.setText(Lang.get("WebApiPanel.invalidPort"));
            return;
        }
        appData.webAutoRun = chkAutoRun.isSelected();
        // Text fields are trimmed, so a field of only spaces is saved as an empty string.
        appData.webFilterPrinter = txtFilterPrinter.getText().trim();
        appData.webEnabledTemplates = chkTemplates.isSelected();
        appData.webIsHardwareAcceleration = chkHardware.isSelected();
        appData.webCodePage = txtCodePage.getText().trim();
        // Writes every setting to the file in one call.
        appData.guardar();
        lblStatus.setText(Lang.get("WebApiPanel.saved"));
    }

    private void updateStatus() {
        WebPrintServer server = WebPrintServer.getInstance();
        if (server.isAlive()) {
            // The port shown is the one the running server reports, not the text in txtPort.
            lblStatus.setText(Lang.get("WebApiPanel.running", server.getActiveHttpPort()));
        } else {
            lblStatus.setText(Lang.get("WebApiPanel.stopped"));
        }
    }

    @Override
    public void updateComponent() {
        AppData appData = AppData.get();
        txtPort.setText(String.valueOf(appData.webPrintPort));
        chkAutoRun.setSelected(appData.webAutoRun);
        txtFilterPrinter.setText(appData.webFilterPrinter);
        chkTemplates.setSelected(appData.webEnabledTemplates);
        chkHardware.setSelected(appData.webIsHardwareAcceleration);
        txtCodePage.setText(appData.webCodePage);
        // Ends with the live server state, so reopening the panel reflects a start or stop made
        // elsewhere.
        updateStatus();
    }
}
