/*
 * Single-method callback that receives a video's width and height.
 */
package com.renrimex.family.ads;

/**
 * Told the video's size when the player learns it.
 */
public interface DimensionListener {
    void onSizeChanged(int width, int height);
}
