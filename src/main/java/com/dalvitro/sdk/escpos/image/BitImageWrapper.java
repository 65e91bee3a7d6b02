/*
 * Wraps an image's raster, thresholded to one bit per dot, in an ESC/POS GS v 0 header that
 * carries the row width in bytes and the height in dots.
 */
package com.dalvitro.sdk.escpos.image;

import com.dalvitro.sdk.escpos.EscPosConst;
import com.dalvitro.sdk.graphics.PixelImage;

import java.io.ByteArrayOutputStream;

/**
 * Builds the GS v 0 raster bit image command of an image.
 */
public class BitImageWrapper {
    private final int threshold;

    /**
     * @param threshold luminance below which a pixel prints black
     */
    public BitImageWrapper(int threshold) {
        this.threshold = threshold;
    }

    /**
     * GS v 0 m xL xH yL yH d1...dk, m = 0 (normal size), x in bytes per row, y in dots.
     */
    public byte[] getBytes(PixelImage image) {
        int xBytes = image.getHorizontalBytesOfRaster();
        int height = image.getHeight();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Sizes go as little-endian byte pairs; a height of 300 gives yL 44 and yH 1.
        bytes.writeBytes(new byte[] {
                EscPosConst.GS, 'v', '0', 0,
                (byte) (xBytes & 0xFF), (byte) (xBytes >> 8),
                (byte) (height & 0xFF), (byte) (height >> 8)
        });
        // The printer reads xBytes times height data bytes after the header, so the raster's
        // length has to match those two values.
        bytes.writeBytes(image.getRasterBytes(threshold));
        return bytes.toByteArray();
    }
}
