/*
 * A FrameLayout that records which ad is bound to it and how that ad is shown, and lets an
 * optional listener see every touch before normal dispatch. The setters turn null strings into
 * empty strings so isReady can test their length. unbind resets the ad fields and drops the
 * listener before the container is reused.
 */
package com.renrimex.family.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 广告容器：SDK 把广告渲染进来，并记下当前绑定的广告与它的展示方式。
 * 容器内的每个触摸先交给 touchObserver（广告的触摸处理），再照常分发给子 View。
 */
public class PxContainer extends FrameLayout {
    public String adId = "";
    public String extra = "";
    public int mode = 0;
    public boolean clicked = false;
    public boolean fullScreen = false;
    public boolean visibilityMode = false;
    public View.OnTouchListener touchObserver;

    public PxContainer(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener's return value is ignored, so it can observe touches but never consume
        // them, and the children still receive every event.
        if (touchObserver != null) {
            touchObserver.onTouch(this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 绑定了广告且已布局出大小
     */
    public boolean isReady() {
        // For example, a container with an ad id that has not been laid out yet (width 0) is not
        // ready.
        return adId.length() > 0 && getWidth() > 0 && getHeight() > 0;
    }

    public void markClicked() {
        clicked = true;
    }

    public void setAdId(String adId) {
        this.adId = adId == null ? "" : adId;
    }

    public void setExtra(String extra) {
        this.extra = extra == null ? "" : extra;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setVisibilityMode(boolean visibilityMode) {
        this.visibilityMode = visibilityMode;
    }

    /**
     * 换绑到别的容器前清掉本容器的广告记录
     */
    public void unbind() {
        // mode, fullScreen and visibilityMode keep their values across unbind.
        adId = "";
        extra = "";
        clicked = false;
        touchObserver = null;
    }
}
