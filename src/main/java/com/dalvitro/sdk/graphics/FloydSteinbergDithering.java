/*
 * Reads the whole image into one ARGB array and turns it into gray levels with the given
 * GrayScale, blending transparency over white. It then scans left to right and top to bottom,
 * snapping each level to black or white and pushing the rounding error onto neighbours not yet
 * visited. The result is written back into the same image in one call.
 */
package com.dalvitro.sdk.graphics;

/**
 * Turns the image into opaque black and white pixels by Floyd-Steinberg error diffusion.
 */
public class FloydSteinbergDithering implements Transform {

    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    private final GrayScale grayScale;

    public FloydSteinbergDithering(GrayScale grayScale) {
        this.grayScale = grayScale;
    }

    @Override
    public void apply(PixelImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        // Gray levels, with transparency blended over white paper.
        float[] gray = new float[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int alpha = pixels[i] >>> 24;
            int level = grayScale.pixel(pixels[i]) & 0xFF;
            // Alpha 255 keeps the level and alpha 0 gives 255, white. A black pixel at alpha 128
            // gives 255*127/255 = 127, which then prints black.
            gray[i] = (level * alpha + 255 * (255 - alpha)) / 255f;
        }

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float old = gray[i];
                float value = old < 128 ? 0 : 255;
                // Levels can leave 0 to 255 once earlier errors are added, and the 128 cut still
                // applies. For old 100, value is 0 and error is 100, so the right neighbour gains
                // 43.75.
                float error = old - value;
                pixels[i] = value == 0 ? BLACK : WHITE;

                if (x + 1 < width) {
                    gray[i + 1] += error * 7 / 16;
                }
                if (y + 1 < height) {
                    if (x > 0) {
                        gray[i + width - 1] += error * 3 / 16;
                    }
                    gray[i + width] += error * 5 / 16;
                    if (x + 1 < width) {
                        gray[i + width + 1] += error / 16;
                    }
                }
            }
        }

        image.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
