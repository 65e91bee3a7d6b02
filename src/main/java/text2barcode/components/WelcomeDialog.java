/*
 * Shows a welcome message and counts how often it was shown, in the user's preferences under
 * welcomeOpenings. showDialog increments and commits the count before making the dialog visible,
 * so the count includes the current showing. getOpenings reads the count, with 0 when it is
 * absent. result becomes true only through OK.
 */
package text2barcode.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import text2barcode.db.Pref;
import text2barcode.lib.Lang;

/**
 * A welcome note; the number of times it was shown is kept in Pref.
 */
public class WelcomeDialog extends JDialog {

    private static final String OPENINGS = "welcomeOpenings";

    final JButton btnOk = new JButton(Lang.get("WelcomeDialog.btnOk.text"));
    private boolean result;

    public WelcomeDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle(Lang.get("WelcomeDialog.title"));

        JLabel text = new JLabel(Lang.get("WelcomeDialog.message"));
        text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        btnOk.addActionListener(evt -> {
            result = true;
            dispose();
        });
        pack();
    }

    public static int getOpenings() {
        // A missing or non-numeric value reads as 0, so the first showDialog stores 1.
        return Pref.user().getInt(OPENINGS, 0);
    }

    public boolean showDialog(Component parent) {
        Pref prefs = Pref.user();
        prefs.put(OPENINGS, getOpenings() + 1);
        // Committed before setVisible, so the count is saved even when the dialog is closed
        // without OK.
        prefs.commit();
        setLocationRelativeTo(parent);
        setVisible(true);
        return result;
    }
}
