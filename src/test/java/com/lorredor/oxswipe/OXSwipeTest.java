/*
 * Checks how OXSwipe sorts one down/up pair into left, right, up, down or none by recording which
 * callback each gesture fires.
 */
package com.lorredor.oxswipe;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OXSwipeTest {

    private static String swipe(float x1, float y1, float x2, float y2) {
        StringBuilder seen = new StringBuilder();
        OXSwipe swipe = new OXSwipe() {
            @Override public void onSwipeLeft() { seen.append("left "); }
            @Override public void onSwipeRight() { seen.append("right "); }
            @Override public void onSwipeUp() { seen.append("up "); }
            @Override public void onSwipeDown() { seen.append("down "); }
            @Override public void onSwipeNone() { seen.append("none "); }
        };
        // Only a down at 0 ms and an up at 10 ms, with no view and no move events between, so the
        // result rests on the two end points.
        swipe.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        swipe.onTouch(null, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x2, y2, 0));
        return seen.toString().trim();
    }

    @Test
    public void classifiesEachDirectionAndTap() {
        // Worked case: dx is -80 and dy is -20, so the horizontal movement dominates and gives
        // left.
        assertEquals("left", swipe(100, 100, 20, 80));
        assertEquals("right", swipe(20, 100, 100, 120));
        assertEquals("up", swipe(100, 100, 90, 10));
        assertEquals("down", swipe(100, 10, 110, 100));
        assertEquals("none", swipe(50, 50, 50, 50));
        // A 40 by 40 diagonal drag is expected to give none, the same as no movement at all.
        assertEquals("none", swipe(0, 0, 40, 40));
    }
}
