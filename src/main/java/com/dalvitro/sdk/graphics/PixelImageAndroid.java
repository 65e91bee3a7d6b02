/*
 * Android implementation of PixelImage, backed by a Bitmap held in the public final bitmap field.
 * Constructors accept a Bitmap, a file, a stream, encoded bytes or a pixel matrix; decoding goes
 * through BitmapFactory, and a failed decode raises an exception instead of leaving the field
 * null. Pixel reads and writes go straight to Bitmap.getPixels and setPixels, createScaled builds
 * a new filtered bitmap, and saveImage writes the bitmap as PNG.
 */
package com.dalvitro.sdk.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image backed by an Android Bitmap. Every constructor makes the bitmap mutable so setPixels can
 * write to it.
 */
public class PixelImageAndroid extends PixelImage {
    public final Bitmap bitmap;

    /**
     * An immutable argument is recycled by getMutableBitmap, so the caller must not use that
     * Bitmap afterwards.
     */
    public PixelImageAndroid(Bitmap b) {
        if (null == b) {
            throw new IllegalArgumentException("bitmap arg cannot be null");
        }

        this.bitmap = getMutableBitmap(b);
    }

    public PixelImageAndroid(final File file) throws IOException {
        if (null == file) {
            throw new IllegalArgumentException("image path arg cannot be null");
        }

        // A failed decode reports IllegalArgumentException here, while the stream and byte-array
        // constructors report IOException.
        Bitmap b = BitmapFactory.decodeFile(file.toString());
        if (b == null) {
            throw new IllegalArgumentException("bitmap arg cannot be null");
        }

        this.bitmap = getMutableBitmap(b);
    }

    public PixelImageAndroid(final InputStream is) throws IOException {
        Bitmap b = BitmapFactory.decodeStream(is);

        if (b == null) {
            throw new IOException("unknown image type");
        }

        this.bitmap = getMutableBitmap(b);
    }

    public PixelImageAndroid(final byte[] imageData) throws IOException {
        if (imageData == null || imageData.length == 0) {
            throw new IOException("image data is null");
        }

        Bitmap b = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

        if (b == null) {
            throw new IOException("unknown image type");
        }

        this.bitmap = getMutableBitmap(b);
    }


    /**
     * The width comes from the first row: {{a,b,c},{d,e,f}} becomes a 3-wide, 2-high bitmap, and
     * each value is taken as an ARGB color int.
     */
    public PixelImageAndroid(final int[][] pixels) {
        if (pixels == null || pixels.length == 0 || pixels[0].length == 0) {
            throw new IllegalArgumentException("Pixel matrix is empty or null");
        }

        final int width = pixels[0].length;
        final int height = pixels.length;

        // A bitmap created with a size and a config is already mutable, so this path skips
        // getMutableBitmap.
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for ( int h = 0; h < height; h++ ) {
            for ( int w = 0; w < width; w++ ) {
               this.bitmap.setPixel( w, h, pixels[h][w] );
            }
        }
    }

    /**
     * Returns the same object when it is already mutable; otherwise it copies the image to a
     * mutable ARGB_8888 bitmap and recycles the source, which is then unusable.
     */
    public static Bitmap getMutableBitmap(Bitmap image) {
        //noinspection ConstantConditions
        if (image == null) {
            throw new RuntimeException("image is null");
        }

        if (image.isMutable()) {
            return image;
        } else {
            Bitmap argbBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
            image.recycle();
            return argbBitmap;
        }
    }

    @Override
    public void getPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height) {
        this.bitmap.getPixels(pixels, offset, stride, x, y, width, height);
    }

    @Override
    public void setPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height) {
        this.bitmap.setPixels(pixels, offset, stride, x, y, width, height);
    }

    @Override
    public int getHeight() {
        return this.bitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return this.bitmap.getWidth();
    }

    @Override
    public PixelImage createScaled(int w, int h) {
        // A size that is not positive returns this same image rather than a copy, so a later
        // transform on the result changes this image.
        if (w > 0 && h > 0) {
            // Passing true turns on bilinear filtering while scaling.
            final Bitmap b = Bitmap.createScaledBitmap(this.bitmap, w, h, true);
            return new PixelImageAndroid(b);
        } else {
            return this;
        }
    }

    @Override
    public void saveImage(final OutputStream os) throws IOException {
        // PNG is lossless, so Android ignores the quality value of 100.
        boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

        if (!success) {
            throw new IOException("Failed to save the image");
        }

        // Flushes but leaves the stream open, so closing it is left to the caller.
        os.flush();
    }
}
