/*
 * Checks that the AWT-backed PixelImage fits into a box while keeping its ratio and rejects bytes
 * that aren't an image.
 */
package com.dalvitro.sdk.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class PixelImageSwingTest {

    @Test
    public void resizeAndUnknownType() {
        PixelImage image = new PixelImageSwing(new BufferedImage(10, 2, BufferedImage.TYPE_INT_RGB));
        // A 10 by 2 image in a 5 by 5 box scales by min(5/10, 5/2) = 0.5, giving 5 by 1.
        PixelImage resized = image.createResized(5, 5);
        assertEquals(5, resized.getWidth());
        assertEquals(1, resized.getHeight());

        // Two bytes match no image format, so construction throws IOException.
        assertThrows(IOException.class, () -> new PixelImageSwing(new ByteArrayInputStream(new byte[] {1, 2})));
    }
}
