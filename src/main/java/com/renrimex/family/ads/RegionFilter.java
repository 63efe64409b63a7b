package com.renrimex.family.ads;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 判定一次触摸（屏幕坐标）是否落在计作点击的区域里
 */
public abstract class RegionFilter {
    public Rect clickRect;
    public List<ViewWrapper> clickViews = new ArrayList<>();

    public abstract boolean isClickable(TouchPoint point, ViewWrapper wrapper);

    /**
     * 按视图树的顺序收集 group 之下所有可见的子 View（不含 group 本身），先清空上次的结果
     */
    public void collect(ViewGroup group) {
        clickViews.clear();
        add(group);
    }

    private void add(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                clickViews.add(new ViewWrapper(child));
                if (child instanceof ViewGroup) {
                    add((ViewGroup) child);
                }
            }
        }
    }
}
