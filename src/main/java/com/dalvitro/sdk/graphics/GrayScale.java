/*
 * Maps each ARGB pixel to a gray of equal red, green and blue using fixed weights. Only the
 * DEFAULT instance exists, because the constructor is private.
 */
package com.dalvitro.sdk.graphics;

/**
 * Turns a pixel into its gray level by weighted sum of red, green and blue. Alpha is kept.
 */
public class GrayScale implements Filter {

    public static final GrayScale DEFAULT = new GrayScale(0.299, 0.587, 0.114);

    private final double red;
    private final double green;
    private final double blue;

    private GrayScale(double red, double green, double blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public int pixel(int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // The weights add up to 1, so gray stays within 0 to 255; pure red gives round(76.245) =
        // 76, or 0x4C.
        int gray = (int) Math.round(r * red + g * green + b * blue);
        return (argb & 0xFF000000) | (gray << 16) | (gray << 8) | gray;
    }
}
