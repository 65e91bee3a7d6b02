/*
 * Checks the ZPL label that ZplDitheredImage builds from a small black and white image.
 */
package com.dalvitro.sdk.zpl.image;

import static org.junit.Assert.assertEquals;

import com.dalvitro.sdk.graphics.PixelImageSwing;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ZplDitheredImageTest {

    @Test
    public void label() {
        // 10x2: black dots at 0 and 9 of the first row, the second row black
        BufferedImage b = new BufferedImage(10, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 1; x < 9; x++) {
            b.setRGB(x, 0, 0xFFFFFF);
        }
        ZplImage zpl = new ZplDitheredImage(new PixelImageSwing(b));
        zpl.setPoint(5, 7);
        // ^GFA gives 4 data bytes, 2 per row (10 dots rounded up to 16 bits), and the hex bytes
        // are the two rows packed with black as a set bit.
        assertEquals("^XA^FO5,7^GFA,4,4,2,8040FFC0^FS^XZ", zpl.getZplCodeLabel());
    }
}
