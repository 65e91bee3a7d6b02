/*
 * Turns a PixelImage into a complete ZPL label that holds one graphic field at a chosen point.
 */
package com.dalvitro.sdk.zpl.image;

import com.dalvitro.sdk.graphics.PixelImage;

/**
 * An image as a ZPL ^GFA graphic field.
 */
public class ZplImage {
    private final PixelImage image;
    /**
     * Zero until setPoint is called.
     */
    private int x;
    private int y;

    public ZplImage(PixelImage image) {
        this.image = image;
    }

    /**
     * Top left corner of the image on the label, in dots.
     */
    public void setPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * A whole label: ^XA^FOx,y^GFA,total,total,bytesPerRow,HEX^FS^XZ, where a dot darker than
     * the middle gray prints.
     */
    public String getZplCodeLabel() {
        byte[] raster = image.getRasterBytes(127);
        StringBuilder hex = new StringBuilder(raster.length * 2);
        for (byte b : raster) {
            // A byte is formatted as two uppercase hex digits of its unsigned value, so -1 becomes
            // FF.
            hex.append(String.format("%02X", b));
        }

        // Both byte counts equal the raster length, because the data is sent uncompressed as ASCII
        // hex.
        return "^XA^FO" + x + "," + y
                + "^GFA," + raster.length + "," + raster.length + "," + image.getHorizontalBytesOfRaster() + "," + hex
                + "^FS^XZ";
    }
}
