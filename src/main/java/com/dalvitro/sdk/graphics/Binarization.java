/*
 * Names the two dot colours a thresholded pixel can take, with their raster bit values.
 */
package com.dalvitro.sdk.graphics;

/**
 * A black or white dot; rawValue is its bit in a raster (1 prints).
 */
public enum Binarization {
    BLACK(1),
    WHITE(0);

    public final int rawValue;

    Binarization(int rawValue) {
        this.rawValue = rawValue;
    }
}
