/*
 * Abstract image of int pixels: subclasses supply pixel access, size, scaling and saving, and this
 * class builds row-level helpers on top. getRow and setRow copy one full row through getPixels and
 * setPixels, and apply, createPixelMatrixFromImage and getRasterBytes walk the image from top to
 * bottom one row at a time. getRasterBytes packs each row into bits through Pixel.blackOrWhite,
 * most significant bit first, and pads the last byte of each row, so its output is
 * getHorizontalBytesOfRaster() times the height. createResized fits requested bounds while keeping
 * the aspect ratio, using getResizedDimension once for each side.
 */
package com.dalvitro.sdk.graphics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class PixelImage {

    /**
     * Reads a width by height block starting at (x, y) into pixels, beginning at offset and
     * advancing stride entries per image row; the row helpers here pass stride equal to the image
     * width.
     */
    public abstract void getPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height);

    public abstract void setPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height);

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract PixelImage createScaled(int width, int height);

    public abstract void saveImage(final OutputStream os) throws IOException;

    /**
     * The array is newly allocated on each call, so changing it alters the image only when it is
     * passed back through setRow.
     */
    public int[] getRow(int row) {
        if (row < 0 || row >= this.getHeight()) {
            throw new IllegalArgumentException("Row index out of bounds");
        } else {
            int width = this.getWidth();
            int[] pixels = new int[width];
            this.getPixels(pixels, 0, width, 0, row, width, 1);
            return pixels;
        }
    }

    /**
     * Returns null once the row reaches the height, so a caller can loop until null instead of
     * checking the height itself.
     */
    public int[] getRowOrNull(int row) {
        if (row >= this.getHeight()) {
            return null;
        }
        else  {
            int width = this.getWidth();
            int[] pixels = new int[width];
            this.getPixels(pixels, 0, width, 0, row, width, 1);
            return pixels;
        }
    }

    /**
     * Needs an array exactly as long as the width; a null or wrongly sized array throws before any
     * pixel is written.
     */
    public void setRow(int row, int[] pixels) {
        if (row < 0 || row >= this.getHeight()) {
            throw new IllegalArgumentException("Row index out of bounds");
        } else if (pixels != null && pixels.length == this.getWidth()) {
            this.setPixels(pixels, 0, this.getWidth(), 0, row, this.getWidth(), 1);
        } else {
            throw new IllegalArgumentException("Pixel array is not the correct width");
        }
    }

    /**
     * A zero bound means unconstrained: a 400x300 image asked for 200x0 gets width 200 and height
     * 300*(200/400) = 150, and 0x0 keeps 400x300.
     */
    public PixelImage createResized(int requestedWidth, int requestedHeight) {
        int actualWidth = this.getWidth();
        int actualHeight = this.getHeight();
        int desiredWidth = getResizedDimension(requestedWidth, requestedHeight, actualWidth, actualHeight);
        int desiredHeight = getResizedDimension(requestedHeight, requestedWidth, actualHeight, actualWidth);
        return this.createScaled(desiredWidth, desiredHeight);
    }

    public void transform(Transform transform) {
        transform.apply(this);
    }

    /**
     * Applies a pixel filter to each pixel of the image.
     *
     * @param filter The filter to apply to each pixel
     */

    public void apply(Filter filter) {
        int width = this.getWidth();
        int height = this.getHeight();

        for (int y = 0; y < height; y++) {
            int[] row = this.getRow(y);

            for (int x = 0; x < width; x++) {
                int pixel = row[x];
                row[x] = filter.pixel(pixel);
            }

            // Writing the row back is what applies the filter, because getRow hands out a separate
            // array.
            this.setRow(y, row);
        }
    }

    /**
     * Converts a PixelImage to a pixel matrix.
     *
     * @param image The PixelImage to convert
     * @return The pixel matrix
     */

    public static int[][] createPixelMatrixFromImage(PixelImage image) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Indexed [y][x], with one array of width entries per row; the int[][] constructor of
        // PixelImageAndroid reads the same layout back.
        int[][] pixelMatrix = new int[height][width];

        for (int y = 0; y < height; y++) {
            int[] row = image.getRow(y);
            System.arraycopy(row, 0, pixelMatrix[y], 0, width);
        }

        return pixelMatrix;
    }

    /**
     * Calculates the number of signal bytes for one row of the bit image.
     *
     * @return Number of bytes for a single line
     */

    public int getHorizontalBytesOfRaster() {
        // Rounds the width up to whole bytes: width 203 gives 203/8 = 25 plus 1 for the 3 leftover
        // pixels, so 26.
        return this.getWidth() % 8 > 0 ? this.getWidth()/8 + 1 : this.getWidth()/8;
    }

    /**
     * This method returns a byte array containing the CONTINUOUS RASTER
     * IMAGE from this object upon a given threshold.
     *
     * @param threshold {@link Pixel#blackOrWhite}
     * @return A byte array containing a continuous byte raster image
     */

    public byte[] getRasterBytes(int threshold) {
        final ByteArrayOutputStream byteArray = new ByteArrayOutputStream();

        for (int y=0; y < getHeight(); y++) {
            int[] row = getRow(y);
            int currentByte = 0;
            int bits = 0;

            for (int x=0; x < getWidth(); x++) {
                int pixel = row[x];
                Binarization b = Pixel.blackOrWhite(pixel, threshold);
                int zeroOrOne = b.rawValue;

                // The first pixel of each group goes into bit 7 and the eighth into bit 0.
                currentByte |= (zeroOrOne << (7 - bits));

                if (++bits == 8) {
                    byteArray.write(currentByte);
                    currentByte = 0;
                    bits = 0;
                }
            }

            // Flushes a partial byte at the end of the row so the next row starts on a byte
            // boundary; width 10 yields 2 bytes, with only the top two bits of the second one set
            // from pixels.
            if (bits > 0) {
                byteArray.write(currentByte);
            }
        }

        return byteArray.toByteArray();
    }

    /**
     * Computes the primary side; the secondary is the other dimension. With both bounds set, the
     * primary starts at its bound and shrinks only if the other side would overflow: for 400x300
     * fitted into 200x100, the ratio is 0.75 and 200*0.75 = 150 > 100, so the width becomes
     * 100/0.75 = 133 and the matching call gives a height of 100.
     */
    public static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
        int resized;
        if (maxPrimary == 0 && maxSecondary == 0) {
            resized = actualPrimary;
        } else if (maxPrimary == 0) {
            double ratio = (double)maxSecondary / (double)actualSecondary;
            resized = (int)(actualPrimary * ratio);
        } else if (maxSecondary == 0) {
            resized = maxPrimary;
        } else {
            double ratio = (double)actualSecondary / (double)actualPrimary;
            resized = maxPrimary;
            if ((double)resized * ratio > (double)maxSecondary) {
                resized = (int)((double)maxSecondary / ratio);
            }
        }

        return resized;
    }
}
