/*
 * Lists the stored templates and offers one button that starts or stops the WatchFilesService
 * singleton. The button's text always comes from isRun. It is set after a click, on each started
 * or stopped event, and on updateComponent, which also reloads the templates from T2bTemplate.dao.
 */
package text2barcode.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import text2barcode.events.Events;
import text2barcode.lib.Lang;
import text2barcode.model.T2bTemplate;
import text2barcode.service.WatchFilesService;
import text2barcode.utils.Log;

/**
 * Services: the stored templates and the Start/Stop button of the folder watcher.
 */
public class TemplateListPanel extends JPanel implements TabPanel {

    final JList<T2bTemplate> list = new JList<>();
    final JButton btnStart = new JButton();

    public TemplateListPanel() {
        super(new BorderLayout());
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(btnStart);
        add(bar, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);

        btnStart.addActionListener(evt -> toggleService());
        // The watcher may send its events from any thread.
        Events.registerServicesStarted(evt -> SwingUtilities.invokeLater(this::updateButton));
        Events.registerServicesStoped(evt -> SwingUtilities.invokeLater(this::updateButton));
        // Sets the first text before any event or refresh arrives.
        updateButton();
    }

    private void toggleService() {
        WatchFilesService service = WatchFilesService.getInstance();
        if (service.isRun()) {
            service.stop();
        } else {
            service.start();
        }
        // The text is refreshed at once here as well, without waiting for the service's events.
        updateButton();
    }

    private void updateButton() {
        boolean run = WatchFilesService.getInstance().isRun();
        btnStart.setText(Lang.get(run ? "TemplateListPanel.btnStop.text" : "TemplateListPanel.btnStart.text"));
    }

    @Override
    public void updateComponent() {
        try {
            list.setListData(T2bTemplate.dao.all().toArray(new T2bTemplate[0]));
        } catch (Exception e) {
            // A failed read leaves the previous list shown and is only logged.
            Log.e(e);
        }
        updateButton();
    }
}
