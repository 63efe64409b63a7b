/*
 * Stacks three children vertically (top, middle, bottom) and slides the whole group by its own
 * scroll offset, between 0 and the top child's height. dispatchTouchEvent turns vertical finger
 * moves into scrollBy calls before the children see them. A top or bottom child that implements
 * ScrollableChild can keep the gesture for itself. On release the layout snaps to the nearer end
 * with a Scroller, which computeScroll then drives frame by frame. The state field records which
 * end the last snap chose, and it selects whose checks and bounds apply during the next drag;
 * onScrollChanged fades the top child in step with the offset.
 */
package com.game.app.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import screen.ScreenUtils;

import video.game.commom.lab.logger.DebugLog;

public class SlidingDetailsLayout extends ViewGroup implements  View.OnClickListener{
    private static final String TAG = "SlidingDetailsLayout";

    // 顶部视图
    private View topView;
    // 中间视图
    private View middleView;
    // 底部视图
    private View bottomView;

    /**
     * Raw screen Y of the last ACTION_DOWN. It is compared against the top child's height plus the
     * status bar height, because raw coordinates include the status bar.
     */
    private float downRawY;
    private float moveRawY;
    private Scroller scroller;
    private int touchSlop;
    /**
     * Raw Y of the previous DOWN or MOVE event. Each MOVE scrolls by the difference from this
     * value, so a drag is applied step by step rather than measured from the down point.
     */
    private float lastRawY;
    /** 0: 停在起始位置，1: 滑过顶部视图的高度 **/
    private int state = 0;

    /**
     * 顶部/底部可滚动的子视图
     */
    private ScrollableChild topScrollable;
    private ScrollableChild bottomScrollable;
    /**
     * Status bar height, added to the top child's height when a raw down position is tested.
     */
    private int offsetHeight;
    /**
     * Set after onTopShown fires and cleared after onTopHidden, so each callback fires once per
     * crossing instead of on every move; bottomNotified does the same for the bottom pair.
     */
    private boolean topNotified;
    private boolean bottomNotified;

    /**
     * 滑动监听
     */
    private PositionChangeListener positionListener;

    public SlidingDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 滑动工具类
        scroller = new Scroller(context);
        // 获取最小滑动距离
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        offsetHeight = ScreenUtils.getStatusBarHeight(context);
    }

    public interface PositionChangeListener {

        void onStateChanged(int state);

        void onTopShown();

        void onBottomShown();

        void onTopHidden();

        void onBottomHidden();

    }

    /**
     * Lets the top or bottom child claim drag gestures. While the top child cannot scroll down, or
     * the bottom child is not at its top, moves go to the children instead of sliding this layout.
     */
    public interface ScrollableChild {
        boolean isAtTop();

        boolean canScrollDown();

        void onEnter();

        void onExit(); }

    public void setPositionChangListener(PositionChangeListener listener) {
        this.positionListener = listener;
    }

    /**
     * Does nothing before onFinishInflate has captured the top child. setLayoutParams requests a
     * new layout, so the stacked positions are computed again from the new height.
     */
    public void setTopViewHeight(int height){
        if(topView == null){
            return;
        }
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.height = height;
        topView.setLayoutParams(params);
    }


    /**
     * Needs at least three children, in XML order top, middle, bottom; with fewer, getChildAt
     * returns null and the calls below throw. The top child starts fully transparent, which
     * matches the alpha of offset / height at offset 0.
     */
    @Override
    protected void onFinishInflate() {
        // 从xml中获取到顶部视图
        topView = getChildAt(0);
        // 从xml中获取到中间视图
        middleView = getChildAt(1);
        // Registering a listener makes the middle child clickable, so it takes the touches that
        // reach it.
        middleView.setOnClickListener(this);
        // 从xml中获取到底部视图
        bottomView = getChildAt(2);

        topView.setAlpha(0);

        if (topView instanceof ScrollableChild) {
            topScrollable = (ScrollableChild) topView;
        }
        if (bottomView instanceof ScrollableChild) {
            bottomScrollable = (ScrollableChild) bottomView;
        }
        super.onFinishInflate();
    }

    /**
     * measureChild measures each child against this layout's specs less its padding, using the
     * child's own layout params.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children stack at x 0: the middle starts at the top child's height and the bottom at the
        // sum of both. The bottom child is as tall as this layout, so top 600, middle 200 and
        // layout 1800 place the bottom at 800 to 2600.
        topView.layout(0, 0, getMeasuredWidth(), topView.getMeasuredHeight());
        middleView.layout(0, topView.getMeasuredHeight(), middleView.getMeasuredWidth(), topView.getMeasuredHeight()+middleView.getMeasuredHeight());
        bottomView.layout(0, topView.getMeasuredHeight()+middleView.getMeasuredHeight(),getMeasuredWidth(), topView.getMeasuredHeight()+middleView.getMeasuredHeight()+getMeasuredHeight());

        // Pads the bottom child's lower edge by the middle child's height, so its content ends
        // that far above its bottom bound.
        bottomView.setPadding(0,0,0,middleView.getMeasuredHeight());

        DebugLog.w("PageBaseWebView", "onLayout ====: " + " t : "+topView.getMeasuredHeight()+middleView.getMeasuredHeight() +" r : "+getMeasuredWidth()+" b : "+topView.getMeasuredHeight()+middleView.getMeasuredHeight()+getMeasuredHeight());

    }

    /**
     * Hands an event straight to ViewGroup dispatch, skipping the sliding logic below.
     */
    public boolean superDispatchTouchEvent(MotionEvent ev){
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = event.getRawY();
                lastRawY = downRawY;
                // 起始状态下，按在顶部视图区域内的事件不分发
                if (state == 0 && downRawY < topView.getHeight() + offsetHeight) {
                    // Returning false for ACTION_DOWN means this view gets no further events of
                    // that gesture.
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:

                int top = 0;
                // Snaps to the nearer end. With a top child 600 tall, offset 250 gives state 0 and
                // dy -250, and offset 400 gives state 1 and dy 200.
                if (getScrollY()  < topView.getHeight()/2) {
                    top = 0;
                } else {
                    top = 1;
                }
                state = top;
                int dy;
                if (top == 0) {
                    dy = top * topView.getHeight() - getScrollY();
                } else {
                    dy = top * topView.getHeight() - getScrollY();
                }
                scroller.startScroll(0, getScrollY(), 0, dy);
                // invalidate leads to computeScroll, which moves to the scroller's position each
                // frame until the snap ends.
                invalidate();
                // Called on every release, even when the state has not changed.
                if (positionListener != null) {
                    positionListener.onStateChanged(state);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                moveRawY = event.getRawY();
                // Positive when the finger moves up, which raises the scroll offset.
                int deltaY = (int) (lastRawY - moveRawY);
                lastRawY = moveRawY;

                if (state == 0) {
                    if (positionListener != null) {
                        // Top is reported shown once the offset passes the middle child's height,
                        // and hidden when it falls back.
                        if (getScrollY() > middleView.getHeight()) {
                            if (!topNotified) {
                                positionListener.onTopShown();
                                topNotified = true;
                            }
                        } else if (topNotified) {
                            positionListener.onTopHidden();
                            topNotified = false;
                        }
                    }
                    // Breaking here sends the event on to the children through super.
                    if ((topScrollable != null && !topScrollable.canScrollDown())) {
                        break;
                    }
                    // A step that would leave the range 0 to top height is dropped, not clamped.
                    // At offset 590 with a top of 600, a delta of 20 is passed on to the children
                    // instead.
                    if (getScrollY() + deltaY >= 0 && getScrollY() + deltaY <= topView.getHeight()) {
                        scrollBy(0, deltaY);
                        // Returning true consumes the move, so the children do not see it.
                        return true;
                    }
                } else {
                    if (positionListener != null) {
                        // In state 1 the bottom pair fires as the offset drops below the top
                        // child's height and again when it returns to it.
                        if (getScrollY() < topView.getHeight()) {
                            if (!bottomNotified) {
                                positionListener.onBottomShown();
                                bottomNotified = true;
                            } }else {
                            if (bottomNotified) {
                                positionListener.onBottomHidden();
                                bottomNotified = false;
                            }
                        }
                    }

                    if (( bottomScrollable != null && !bottomScrollable.isAtTop())) {
                        break;
                    }
                    // The lower bound is exclusive here, so a drag cannot reach offset 0 in this
                    // state; only the release snap returns there.
                    if ((getScrollY() + deltaY <= topView.getHeight()) && (getScrollY() + deltaY) > 0) {
                        scrollBy(0, deltaY);
                        return true;
                    }

                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fades the top child with the offset: 300 of 600 gives alpha 0.5, and the full height
        // gives 1.
        topView.setAlpha((float) getScrollY() / topView.getHeight());
    }

    @Override
    public void computeScroll() {
        // Returns false once the scroll has finished, which ends the invalidate loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
