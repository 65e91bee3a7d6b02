/*
 * A whole-image operation, such as FloydSteinbergDithering, that edits pixels in place.
 */
package com.dalvitro.sdk.graphics;

/**
 * Changes a whole image in place.
 */
public interface Transform {

    void apply(PixelImage image);
}
