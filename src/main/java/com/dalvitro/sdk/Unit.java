/*
 * Converts label lengths in millimetres to printer dots; 50 mm at 203 dpi gives round(399.6) =
 * 400.
 */
package com.dalvitro.sdk;

/**
 * Length units a label size is given in.
 */
public enum Unit {
    MM;

    /**
     * Printer dots for a length in millimetres at a resolution in dots per inch, rounded.
     */
    public int toDots(float mm, int dpi) {
        return Math.round(mm * dpi / 25.4f);
    }
}
