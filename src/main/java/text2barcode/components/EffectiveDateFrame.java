/*
 * Decides, from LicenseConfig and the end date stored in AppData, whether to show a notice, and
 * fills that date in as yyyy-MM-dd.
 */
package text2barcode.components;

import java.awt.Frame;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import juno.util.Dates;

import text2barcode.config.AppData;
import text2barcode.config.LicenseConfig;
import text2barcode.lib.Lang;

/**
 * A small notice with the licence's end date, shown while an active licence ends within 7 days.
 */
public class EffectiveDateFrame extends JFrame {

    /**
     * Seven days in milliseconds, 604,800,000, in the same units as fecha_fin.
     */
    private static final long SEVEN_DAYS = 7L * 24 * 60 * 60 * 1000;

    final JLabel lblMessage = new JLabel();

    public EffectiveDateFrame() {
        setTitle(Lang.get("EffectiveDateFrame.title"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        lblMessage.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        getContentPane().add(lblMessage);
    }

    public void showFrameIfNesesary(Frame parent) {
        long fechaFin = AppData.get().fecha_fin;
        // Shows only with an active licence and at most seven days left. An end 3 days ahead gives
        // a difference under SEVEN_DAYS, so the notice shows; a past end date also shows it.
        if (!LicenseConfig.get().canTry() || fechaFin - System.currentTimeMillis() > SEVEN_DAYS) {
            return;
        }
        lblMessage.setText(Lang.get("EffectiveDateFrame.message", Dates.format("yyyy-MM-dd", new Date(fechaFin))));
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }
}
