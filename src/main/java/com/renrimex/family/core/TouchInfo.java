/*
 * Holds the touched view and the x and y of the press, both 0 until set.
 */
package com.renrimex.family.core;

import android.view.View;

/**
 * 一次触摸在 view 上的按下位置
 */
public class TouchInfo {
    public View view;
    public float x;
    public float y;

    public TouchInfo(View view) {
        this.view = view;
    }
}
