/*
 * A tab for editing CSV label formats, listed in a combo box; selecting one copies its name and
 * code into the editors. Save and Delete write through T2bLabelCsv, after which fill rebuilds the
 * list. updateComponent first syncs T2bLabelCsv with the folder in AppData and then refills the
 * list, so a refresh shows the formats on disk.
 */
package text2barcode.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import text2barcode.config.AppData;
import text2barcode.lib.Lang;
import text2barcode.model.T2bLabelCsv;

/**
 * Label formats for CSV printing, kept as files in AppData's folderForFormats.
 */
public class LabelForCsvPanel extends JPanel implements TabPanel {

    final JComboBox<T2bLabelCsv> cbFormats = new JComboBox<>();
    final JTextField txtName = new JTextField(20);
    final JTextArea txtCode = new JTextArea();
    final JButton btnSave = new JButton(Lang.get("LabelForCsvPanel.btnSave.text"));
    final JButton btnDelete = new JButton(Lang.get("LabelForCsvPanel.btnDelete.text"));

    public LabelForCsvPanel() {
        super(new BorderLayout());
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(cbFormats);
        bar.add(new JLabel(Lang.get("LabelForCsvPanel.lblName.text")));
        bar.add(txtName);
        bar.add(btnSave);
        bar.add(btnDelete);
        add(bar, BorderLayout.NORTH);
        add(new JScrollPane(txtCode), BorderLayout.CENTER);

        cbFormats.addActionListener(evt -> showSelected());
        btnSave.addActionListener(evt -> save());
        btnDelete.addActionListener(evt -> delete());
    }

    private void showSelected() {
        T2bLabelCsv format = (T2bLabelCsv) cbFormats.getSelectedItem();
        // With nothing selected, both editors are cleared.
        txtName.setText(format == null ? "" : format.name);
        txtCode.setText(format == null ? "" : format.code);
    }

    /**
     * A name already stored updates that format; any other name makes a new one.
     */
    private void save() {
        try {
            String name = txtName.getText().trim();
            // The name is trimmed before the lookup, so " Box" and "Box" find the same format.
            T2bLabelCsv format = T2bLabelCsv.findByName(name);
            // Stays null for a new format; an existing one passes its current file, from src(), to
            // save.
            File lastF = null;
            if (format == null) {
                format = new T2bLabelCsv();
                format.name = name;
            } else {
                lastF = format.src();
            }
            format.code = txtCode.getText();
            T2bLabelCsv.save(format, lastF);
            // Refilling reselects the saved format by name, so the editors show what was stored.
            fill(name);
        } catch (Exception e) {
            // Any failure in the lookup or the save is shown in a message box, and the editors
            // keep their text.
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    private void delete() {
        T2bLabelCsv format = (T2bLabelCsv) cbFormats.getSelectedItem();
        if (format == null) {
            return;
        }
        try {
            T2bLabelCsv.delete(format);
            // Passing null matches no name, so the selection is whatever the refilled list
            // defaults to.
            fill(null);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    private void fill(String selectName) {
        T2bLabelCsv.fill(cbFormats);
        for (int i = 0; i < cbFormats.getItemCount(); i++) {
            // If several formats share the name, the last one ends up selected.
            if (cbFormats.getItemAt(i).name.equals(selectName)) {
                cbFormats.setSelectedIndex(i);
            }
        }
        // Called again so the editors match the final selection, also when no name matched.
        showSelected();
    }

    @Override
    public void updateComponent() {
        try {
            T2bLabelCsv.syncIn(AppData.get().folderForFormats);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
        // The list is refilled even when syncing failed.
        fill(null);
    }
}
