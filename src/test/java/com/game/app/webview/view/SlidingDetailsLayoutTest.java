/*
 * Builds a SlidingDetailsLayout in code with three children, gives it an exact 360x640 size, then
 * drives it with synthetic touches and checks where it comes to rest. The swipe helper sends a
 * down, the moves and an up, then advances the main looper clock and calls computeScroll frame by
 * frame so the scroller's animation finishes before the assertions run. Every listener callback is
 * appended in order to the shared events list, and the test compares that whole list at the end.
 */
package com.game.app.webview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Nothing in the app places SlidingDetailsLayout; here it holds three children (top 200 px,
 * middle 100 px, bottom) as an inflated layout would, and a finger slides it between its rests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingDetailsLayoutTest {

    /**
     * Listener callbacks in the order they arrive; JUnit creates a fresh instance per test, so the
     * list starts empty.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void slidesBetweenItsRestsAndTellsTheListener() {
        SlidingDetailsLayout layout = new SlidingDetailsLayout(RuntimeEnvironment.getApplication(), null);
        View top = child(layout, 200);
        child(layout, 100);
        child(layout, ViewGroup.LayoutParams.MATCH_PARENT);
        // Called directly because no inflater runs; it comes after the three addView calls so the
        // children already exist when it runs.
        layout.onFinishInflate();
        layout.setPositionChangListener(new SlidingDetailsLayout.PositionChangeListener() {
            public void onStateChanged(int state) { events.add("state " + state); }
            public void onTopShown() { events.add("top shown"); }
            public void onBottomShown() { events.add("bottom shown"); }
            public void onTopHidden() { events.add("top hidden"); }
            public void onBottomHidden() { events.add("bottom hidden"); }
        });
        // Exact specs fix the layout at 360x640, so the 200 px top child and the half-height
        // thresholds in the swipes below are the same on every run.
        layout.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 360, 640);

        // At rest 0 a press on the top view (above its height plus the status bar) is not taken.
        assertFalse(layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100)));

        // Up by 130 px: past half the top view, so the release settles at scrollY 200 (state 1).
        swipe(layout, 500, 380, 370);
        // 200 is the top child's height: the scroll has moved the whole top view out.
        assertEquals(200, layout.getScrollY());
        assertEquals(1f, top.getAlpha(), 0.001f);

        // Down by 120 px from rest 1: below half, so it settles back at 0 (state 0).
        swipe(layout, 500, 560, 620);
        assertEquals(0, layout.getScrollY());
        assertEquals(0f, top.getAlpha(), 0.001f);

        // Each settled move adds a shown callback followed by its state; the rejected press at the
        // start adds nothing.
        assertEquals(Arrays.asList("top shown", "state 1", "bottom shown", "state 0"), events);
    }

    private static View child(ViewGroup parent, int height) {
        View v = new View(parent.getContext());
        parent.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return v;
    }

    /**
     * ys[0] is the press, the rest are moves, and the last value is sent again as the release, so
     * the finger lifts where it last moved; for example 500, 380, 370 travels 120 px, then 130 px
     * in total.
     */
    private static void swipe(SlidingDetailsLayout layout, int... ys) {
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, ys[0]));
        for (int i = 1; i < ys.length; i++) {
            layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, ys[i]));
        }
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_UP, ys[ys.length - 1]));
        // The scroller's animation runs on the clock, one frame per computeScroll.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout.computeScroll();
        }
    }

    /**
     * Down time and event time are both now; x stays at 10, so only y varies between events.
     */
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }
}
