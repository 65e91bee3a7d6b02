package com.dalvitro.sdk.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class PixelImageSwingTest {

    @Test
    public void rasterAndResize() {
        // 10x2 black, the first row white but at both ends
        BufferedImage b = new BufferedImage(10, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 1; x < 9; x++) {
            b.setRGB(x, 0, 0xFFFFFF);
        }
        PixelImage image = new PixelImageSwing(b);
        assertArrayEquals(new byte[] {(byte) 0x80, 0x40, (byte) 0xFF, (byte) 0xC0}, image.getRasterBytes(127));

        PixelImage resized = image.createResized(5, 5);
        assertEquals(5, resized.getWidth());
        assertEquals(1, resized.getHeight());

        assertThrows(IOException.class, () -> new PixelImageSwing(new ByteArrayInputStream(new byte[] {1, 2})));
    }
}
