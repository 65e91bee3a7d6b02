/*
 * A per-pixel colour mapping, implemented by GrayScale.
 */
package com.dalvitro.sdk.graphics;

/**
 * Maps one ARGB pixel to another.
 */
public interface Filter {

    int pixel(int argb);
}
