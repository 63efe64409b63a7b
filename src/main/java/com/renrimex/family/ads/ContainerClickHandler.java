/*
 * Base for handlers that watch an ad container's touches without consuming them. observer hands
 * each down event to the subclass's onTouch, which may install tracker, and the rest of that
 * gesture goes to the tracker. onClick reads the tracked position back. attach and detach move
 * observer between views, using either PxContainer's touchObserver field or the view's
 * OnTouchListener.
 */
package com.renrimex.family.ads;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.core.PxContainer;
import com.renrimex.family.core.TouchInfo;

/**
 * 渲染后的广告的触摸处理。它看着容器上的每次触摸（不消费触摸）：按下时 onTouch 判定这次触摸
 * 是否计作点击，计作点击的触摸由 tracker 跟到抬起；广告被点击时 onClick 给出这次触摸的位置。
 */
public abstract class ContainerClickHandler implements TouchHandler {
    public TouchConfig config;
    public ViewWrapper target;
    public RegionFilter regionFilter;
    public TouchArea clickLimiter;
    public TouchEventListener tracker;
    public int type;
    public int index;

    /**
     * Returns false so the view's own touch handling and click listeners still run. tracker is
     * cleared on every down before the subclass decides, so a gesture never inherits the previous
     * tracker; a tracker installed by onTouch also receives that same down event.
     */
    public final View.OnTouchListener observer = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                tracker = null;
                ContainerClickHandler.this.onTouch(event);
            }
            if (tracker != null) {
                tracker.onTouch(event);
            }
            return false;
        }
    };

    /**
     * The view is not attached here; touches are seen only after attach, bindClickView or
     * bindData.
     */
    public ContainerClickHandler(View view, TouchConfig config) {
        this.config = config;
        this.clickLimiter = new TouchArea(config);
        this.regionFilter = new TouchAreaChecker();
    }

    /**
     * 按下事件：计作点击时设置 tracker 并返回 true
     */
    public abstract boolean onTouch(MotionEvent event);

    /**
     * 触摸（屏幕坐标）落在区域过滤器的范围里，且点击限制允许
     */
    boolean inRegionAndAllowed(MotionEvent event) {
        // The checks stop at the first false, so clickLimiter.allow is reached only when the
        // config is enabled, a target is bound and the touch lies in the region.
        return config.isEnabled() && target != null
                && regionFilter.isClickable(new TouchPoint(event.getRawX(), event.getRawY()), target)
                && clickLimiter.allow(target.getContext());
    }

    /**
     * detach comes first, so a handler observes at most one view at a time.
     */
    public void attach(View view) {
        detach();
        target = new ViewWrapper(view);
        if (view instanceof PxContainer) {
            ((PxContainer) view).touchObserver = observer;
        } else {
            view.setOnTouchListener(observer);
        }
    }

    private void detach() {
        if (target != null) {
            View view = target.getView();
            if (view instanceof PxContainer) {
                // Clears the field only while it still holds this observer, leaving another
                // handler's observer in place.
                if (((PxContainer) view).touchObserver == observer) {
                    ((PxContainer) view).touchObserver = null;
                }
            } else {
                view.setOnTouchListener(null);
            }
        }
    }

    @Override
    public void bindClickView(ViewGroup viewGroup) {
        attach(viewGroup);
    }

    @Override
    public void bindData(Object data) {
        // Non-View data is ignored, and the view already bound is not attached again.
        if (data instanceof View && (target == null || target.getView() != data)) {
            attach((View) data);
        }
    }

    @Override
    public void destroy() {
        detach();
        target = null;
        tracker = null;
    }

    /**
     * 最近一次计作点击、且没有移开的触摸的按下位置（相对 view），没有时为 null
     */
    @Override
    public TouchPoint onClick() {
        // Any other tracker type, or no tracker, gives null. For DensityTouchTracker, touchInfo
        // becomes null once the touch has moved past its slop.
        TouchInfo info = null;
        if (tracker instanceof TouchTracker) {
            info = ((TouchTracker) tracker).touchInfo;
        } else if (tracker instanceof ClickAction) {
            info = ((ClickAction) tracker).gestureState;
        } else if (tracker instanceof DensityTouchTracker) {
            info = ((DensityTouchTracker) tracker).touchInfo;
        }
        if (info == null) {
            return null;
        }
        return new TouchPoint(info.x, info.y, info.view);
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 容器离开窗口：之前的触摸不再对应之后的点击
     */
    @Override
    public void show() {
        tracker = null;
    }
}
