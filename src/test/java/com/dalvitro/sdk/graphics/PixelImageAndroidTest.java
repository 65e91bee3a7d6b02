/*
 * Runs the Android-backed PixelImage on the JVM under Robolectric, checking how a pixel matrix
 * packs into raster bytes, how it scales, and that a PNG written by the class decodes into an
 * image that can be dithered.
 */
package com.dalvitro.sdk.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PixelImageAndroidTest {

    @Test
    public void matrixRasterAndScale() {
        int b = 0xFF000000;
        int w = 0xFFFFFFFF;
        PixelImage image = new PixelImageAndroid(new int[][] {
                {b, w, w, w, w, w, w, w, w, b},
                {b, b, b, b, b, b, b, b, b, b}});
        // Each row of 10 pixels packs into 2 bytes, with black as a set bit: row one has pixels 0
        // and 9 black, giving 0x80 and 0x40; row two is all black, giving 0xFF and 0xC0, since
        // pixels 8 and 9 are the top two bits.
        assertArrayEquals(new byte[] {(byte) 0x80, 0x40, (byte) 0xFF, (byte) 0xC0}, image.getRasterBytes(127));

        // createScaled gives exactly the requested 20 by 4.
        PixelImage scaled = image.createScaled(20, 4);
        assertEquals(20, scaled.getWidth());
        assertEquals(4, scaled.getHeight());
    }

    @Test
    public void bytesDecodeToWritableImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        new PixelImageAndroid(new int[][] {{0xFF404040, 0xFFFFFFFF}}).saveImage(png);
        PixelImage image = new PixelImageAndroid(png.toByteArray());
        image.transform(new FloydSteinbergDithering(GrayScale.DEFAULT));
        // After dithering, the dark gray pixel is black and the white one stays white, so the
        // single byte is 0x80.
        assertArrayEquals(new byte[] {(byte) 0x80}, image.getRasterBytes(127));
    }
}
