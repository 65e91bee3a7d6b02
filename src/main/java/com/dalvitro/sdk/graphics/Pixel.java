/*
 * Classifies one ARGB pixel as a black or white dot for raster output.
 */
package com.dalvitro.sdk.graphics;

public class Pixel {

    /**
     * A fully transparent pixel is WHITE; otherwise a luminance below threshold is BLACK.
     */
    public static Binarization blackOrWhite(int argb, int threshold) {
        // Only alpha 0 counts as transparent; a half-transparent pixel is judged by its colour
        // alone.
        if ((argb >>> 24) == 0) {
            return Binarization.WHITE;
        }
        int luminance = GrayScale.DEFAULT.pixel(argb) & 0xFF;
        return luminance < threshold ? Binarization.BLACK : Binarization.WHITE;
    }
}
