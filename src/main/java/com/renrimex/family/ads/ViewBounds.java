package com.renrimex.family.ads;

import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * 容器在屏幕上的可见区域，取自创建时
 */
public class ViewBounds {
    public final Rect rect = new Rect();

    public ViewBounds(ViewGroup view) {
        view.getGlobalVisibleRect(rect);
    }

    public int getWidth() {
        return rect.width();
    }

    public int getHeight() {
        return rect.height();
    }

    public int getLeft() {
        return rect.left;
    }

    public int getTop() {
        return rect.top;
    }
}
