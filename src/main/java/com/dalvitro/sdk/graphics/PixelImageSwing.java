/*
 * Adapts a BufferedImage to PixelImage and keeps it as TYPE_INT_ARGB, so pixel reads and writes
 * exchange packed ARGB ints. Images come either from an input stream through ImageIO or from an
 * existing BufferedImage. createScaled yields new instances, and saveImage writes PNG.
 */
package com.dalvitro.sdk.graphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Image backed by a TYPE_INT_ARGB BufferedImage.
 */
public class PixelImageSwing extends PixelImage {
    private final BufferedImage image;

    public PixelImageSwing(final InputStream is) throws IOException {
        BufferedImage b = ImageIO.read(is);

        // ImageIO.read returns null when no installed reader recognises the data.
        if (b == null) {
            throw new IOException("unknown image type");
        }

        this.image = toArgb(b);
    }

    public PixelImageSwing(BufferedImage b) {
        this.image = toArgb(b);
    }

    /**
     * Returns the input when it is already TYPE_INT_ARGB, otherwise an ARGB copy.
     */
    private static BufferedImage toArgb(BufferedImage b) {
        if (b.getType() == BufferedImage.TYPE_INT_ARGB) {
            // The same object is kept, so later setPixels calls also change the caller's
            // BufferedImage.
            return b;
        }

        BufferedImage argb = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = argb.createGraphics();
        // Drawing onto the new ARGB image converts any other pixel layout into packed ARGB.
        g.drawImage(b, 0, 0, null);
        g.dispose();
        return argb;
    }

    @Override
    public void getPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height) {
        // Offset is the first array index used, and stride is the array width per row, as in
        // BufferedImage.getRGB.
        this.image.getRGB(x, y, width, height, pixels, offset, stride);
    }

    @Override
    public void setPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height) {
        this.image.setRGB(x, y, width, height, pixels, offset, stride);
    }

    @Override
    public int getHeight() {
        return this.image.getHeight();
    }

    @Override
    public int getWidth() {
        return this.image.getWidth();
    }

    @Override
    public PixelImage createScaled(int w, int h) {
        // As in PixelImageAndroid, a non-positive size returns this same image.
        if (w > 0 && h > 0) {
            BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = b.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // Bilinear interpolation stretches or shrinks the image to exactly w by h, without
            // keeping the aspect ratio.
            g.drawImage(this.image, 0, 0, w, h, null);
            g.dispose();
            return new PixelImageSwing(b);
        } else {
            return this;
        }
    }

    @Override
    public void saveImage(final OutputStream os) throws IOException {
        // ImageIO.write returns false when no writer handles the format.
        if (!ImageIO.write(this.image, "png", os)) {
            throw new IOException("Failed to save the image");
        }

        // Flushes but does not close the stream, which stays owned by the caller.
        os.flush();
    }
}
