/*
 * Downloads a zip of label formats from TemplatesApi and unpacks it into the folderForFormats
 * folder of AppData. It then syncs T2bLabelCsv from that folder. The work runs on a new thread,
 * and the button stays disabled until the result text is posted back to the event thread.
 */
package text2barcode.components;

import java.awt.FlowLayout;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import text2barcode.api.TemplatesApi;
import text2barcode.config.AppData;
import text2barcode.lib.Lang;
import text2barcode.model.T2bLabelCsv;
import text2barcode.utils.FileManager;

/**
 * Tools: downloads the label formats of the templates server into folderForFormats.
 */
public class ToolsPanel extends JPanel implements TabPanel {

    final JButton btnDownload = new JButton(Lang.get("ToolsPanel.btnDownload.text"));
    final JLabel lblResult = new JLabel(" ");

    public ToolsPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        add(btnDownload);
        add(lblResult);
        btnDownload.addActionListener(evt -> download());
    }

    private void download() {
        // Disabled so that a second click can't start a parallel download; invokeLater enables it
        // again whether the download succeeded or failed.
        btnDownload.setEnabled(false);
        lblResult.setText(Lang.get("ToolsPanel.downloading"));
        new Thread(() -> {
            String result;
            try {
                File zip = TemplatesApi.get().downloadzip().await();
                String folder = AppData.get().folderForFormats;
                List<String> names = FileManager.unzip(zip, FileManager.dir(folder));
                // Reached only after unzip returned; if unzip throws, control goes straight to the
                // catch.
                FileManager.delete(zip);
                T2bLabelCsv.syncIn(folder);
                // Joins the names unzip returned, e.g. [a, b] gives "a, b".
                result = Lang.get("ToolsPanel.downloaded", String.join(", ", names));
            } catch (Exception e) {
                result = Lang.get("ToolsPanel.error", e.getMessage());
            }
            String text = result;
            SwingUtilities.invokeLater(() -> {
                lblResult.setText(text);
                btnDownload.setEnabled(true);
            });
        }).start();
    }

    @Override
    public void updateComponent() {
    }
}
