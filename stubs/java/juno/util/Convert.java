// Stand-in for the juno library: number parsing with fallbacks.
package juno.util;

public final class Convert {

    public static int toInt(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 0 when the text is not a number. */
    public static float toFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
