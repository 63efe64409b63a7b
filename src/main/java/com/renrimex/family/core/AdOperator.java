package com.renrimex.family.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

/**
 * 广告容器的点击与绑定检查（容器以 Object 传入）
 */
public class AdOperator {
    public Context context;

    public AdOperator(Context context) {
        this.context = context;
    }

    /**
     * 屏幕坐标 (x, y) 是否落在容器的可见区域内
     */
    public boolean checkClick(Object adContainer, float x, float y) {
        if (!(adContainer instanceof View)) {
            return false;
        }
        Rect rect = new Rect();
        return ((View) adContainer).getGlobalVisibleRect(rect) && rect.contains((int) x, (int) y);
    }

    /**
     * 容器属于该页面时返回容器，否则 null
     */
    public Object bindContext(Object adContainer, Context pageContext) {
        if (adContainer instanceof View && ((View) adContainer).getContext() == pageContext) {
            return adContainer;
        }
        return null;
    }

    /**
     * view 在容器之内时返回容器，否则 null
     */
    public Object bindView(Object adContainer, Object view) {
        if (!(view instanceof View)) {
            return null;
        }
        ViewParent parent = ((View) view).getParent();
        while (parent != null) {
            if (parent == adContainer) {
                return adContainer;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
