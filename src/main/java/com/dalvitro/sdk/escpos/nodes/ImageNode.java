/*
 * Prints an image taken from the base64 attribute, or from the uri attribute when base64 is
 * absent; with neither, the node writes nothing. writeImage scales the picture, dithers it to
 * black and white with Floyd-Steinberg on the default gray scale, and sends it to the printer
 * through a BitImageWrapper. Width defaults to 200, and a height of 0 keeps the source aspect
 * ratio.
 */
package com.dalvitro.sdk.escpos.nodes;

import com.dalvitro.sdk.escpos.EscPos;
import com.dalvitro.sdk.escpos.image.BitImageWrapper;
import com.dalvitro.sdk.graphics.FloydSteinbergDithering;
import com.dalvitro.sdk.graphics.GrayScale;
import com.dalvitro.sdk.graphics.PixelImage;
import com.dalvitro.sdk.graphics.PixelImageFactory;

import java.io.IOException;

public class ImageNode extends EscPosNode {

    public String getBase64() {
        return getStringAttribute("base64", null);
    }

    public String getURI() {
        return getStringAttribute("uri", null);
    }

    public int getWidth() {
        return getIntAttribute("width", 200);
    }

    public int getHeight() {
        return getIntAttribute("height", 0);
    }

    public static void writeImage(EscPos esc, PixelImage image, int width, int height) throws IOException {
        width = width > 0 ? width :  200;
        // Uses integer math, so a 400x300 image at width 200 gets 300*200/400 = 150.
        height = height > 0 ? height :  image.getHeight() * width / image.getWidth();

        // The scaled image is the one dithered below, so the source keeps its original pixels only
        // when createScaled returns a new image.
        PixelImage scaled = image.createScaled(width, height);
        scaled.transform(new FloydSteinbergDithering(GrayScale.DEFAULT));
        esc.write(scaled, new BitImageWrapper(127));
    }

    @Override
    public void writeTo(EscPos esc) throws IOException {
        String base64 = getBase64();
        String uri = getURI();

        if (base64 != null) {
            PixelImage image = PixelImageFactory.fromBase64(base64);
            writeImage(esc, image, getWidth(), getHeight());
        }

        else if (uri != null) {
            PixelImage image = PixelImageFactory.fromURI(uri);
            writeImage(esc, image, getWidth(), getHeight());
        }
    }
}
