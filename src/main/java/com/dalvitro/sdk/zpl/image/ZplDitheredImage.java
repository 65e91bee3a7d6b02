/*
 * Dithers the image in place after handing it to ZplImage, which keeps the same object, so the
 * label is built only from black and white dots.
 */
package com.dalvitro.sdk.zpl.image;

import com.dalvitro.sdk.graphics.FloydSteinbergDithering;
import com.dalvitro.sdk.graphics.GrayScale;
import com.dalvitro.sdk.graphics.PixelImage;

/**
 * A ZplImage whose image is first dithered to black and white, which changes the given image.
 */
public class ZplDitheredImage extends ZplImage {

    public ZplDitheredImage(PixelImage image) {
        super(image);
        image.transform(new FloydSteinbergDithering(GrayScale.DEFAULT));
    }
}
