/*
 * Brings a Swing frame back into view and gives it focus.
 */
package text2barcode.utils;

import java.awt.Frame;

import javax.swing.JFrame;

public final class SwingUtil {

  /**
   * Shows the frame, restores it when iconified and brings it to the front.
   */
  public static void frameFocus(JFrame frame) {
    frame.setVisible(true);
    // Only the ICONIFIED bit is cleared, so a maximized frame stays maximized.
    frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
    frame.toFront();
    frame.requestFocus();
  }

}
