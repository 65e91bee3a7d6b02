/*
 * Shows the portal's list of stores in a dialog and opens the chosen store's url in the browser.
 * The constructor builds the layout and then starts loadStores at once. loadStores asks PortalApi
 * for the stores on a separate thread and hands the row texts and the message back to the event
 * thread with invokeLater. The stores list and the JList rows share one index, so open finds the
 * JSON record of the picked row by position. showDialog returns result, which only open sets to
 * true.
 */
package text2barcode.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

import text2barcode.api.PortalApi;
import text2barcode.lib.Lang;
import text2barcode.utils.Sys;

/**
 * The consumable stores of the user's country, from the portal; Open shows one in the browser.
 */
public class StoreDialog extends JDialog {

    final JList<String> list = new JList<>();
    final JButton btnOpen = new JButton(Lang.get("StoreDialog.btnOpen.text"));
    final JButton btnClose = new JButton(Lang.get("StoreDialog.btnClose.text"));
    final JLabel lblMessage = new JLabel(Lang.get("StoreDialog.wait"));
    /**
     * Records in the order of the list rows; open reads stores.get(i) for row i, so both must be
     * filled in the same loop.
     */
    private final List<JSONObject> stores = new ArrayList<>();
    private boolean result;

    public StoreDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle(Lang.get("StoreDialog.title"));

        lblMessage.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOpen);
        buttons.add(btnClose);
        getContentPane().add(lblMessage, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        btnOpen.addActionListener(evt -> open());
        btnClose.addActionListener(evt -> dispose());
        setSize(420, 320);
        loadStores();
    }

    public boolean showDialog(Component parent) {
        setLocationRelativeTo(parent);
        setVisible(true);
        return result;
    }

    private void loadStores() {
        new Thread(() -> {
            List<String> names = new ArrayList<>();
            // A single space keeps the label's height when there is nothing to say. It is replaced
            // by the portal's message when message is not an array, or by the exception's message.
            String text = " ";
            try {
                JSONObject answer = PortalApi.get().stores().await();
                JSONArray array = answer.optJSONArray("message");
                if (array == null) {
                    text = answer.optString("message");
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject store = array.getJSONObject(i);
                        stores.add(store);
                        // Each row is the name, two spaces, then the phone; e.g. a store {name: A,
                        // phone: 1} shows as "A  1", and a missing field becomes an empty string.
                        names.add(store.optString("name") + "  " + store.optString("phone"));
                    }
                }
            } catch (Exception e) {
                text = e.getMessage();
            }
            // Copied into an effectively final local because the lambda can't capture text, which
            // is assigned more than once.
            String shown = text;
            SwingUtilities.invokeLater(() -> {
                lblMessage.setText(shown);
                list.setListData(names.toArray(new String[0]));
            });
        }).start();
    }

    private void open() {
        int i = list.getSelectedIndex();
        // With no row selected the dialog stays open and result stays false.
        if (i < 0) {
            return;
        }
        Sys.openUrl(stores.get(i).optString("url"));
        result = true;
        dispose();
    }
}
