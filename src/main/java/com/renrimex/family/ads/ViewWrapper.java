/*
 * Wraps a View together with a priority and exposes its context, its visible rectangle on screen
 * and its measured area. Sorting compares areas with the largest first. isLeaf treats any view
 * that is not a PxContainer as a leaf, while a PxContainer counts as one only when its isReady
 * returns true.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.renrimex.family.core.PxContainer;

/**
 * 功能描述：提供识别不可见的广告位的类
 */

public class ViewWrapper implements Comparable {
    public View view;
    /**
     * priority is only stored, and compareTo ignores it.
     */
    public int priority = 0;

    public ViewWrapper(View view) {
        this.view = view;
    }

    public Context getContext() {
        return this.view.getContext();
    }

    public View getView() {
        return this.view;
    }

    public Rect getVisibleRect() {
        Rect rect = new Rect();
        this.view.getGlobalVisibleRect(rect);
        return rect;
    }

    @Override
    public int compareTo(Object other) {
        return this.compareArea((ViewWrapper) other);
    }

    /**
     * Uses the measured size, so the area is zero until the view has been measured.
     */
    public int getArea() {
        return this.view.getMeasuredHeight() * this.view.getMeasuredWidth();
    }

    public boolean isLeaf() {
        return !(this.view instanceof PxContainer) ? true : ((PxContainer) this.view).isReady();
    }

    /**
     * Subtracting this area from the other one reverses the natural order, so sorting puts the
     * largest area first. For example, this area 100 and other area 400 give 300, which places the
     * 400 view ahead.
     */
    public int compareArea(ViewWrapper other) {
        return other.getArea() - this.getArea();
    }

    public ViewWrapper(View view, int priority) {
        this.view = view;
        this.priority = priority;
    }

}
