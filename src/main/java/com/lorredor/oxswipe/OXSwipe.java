/*
 * Sorts a finished touch gesture into left, right, up or down by comparing where the finger went
 * down with where it lifted, then calls one of five empty hook methods meant to be overridden.
 * Only ACTION_DOWN and ACTION_UP are read, so moves in between are ignored. The swiped flag is
 * shared by the direction checks and reset after each gesture.
 */
package com.lorredor.oxswipe;

import android.view.MotionEvent;
import android.view.View;

public class OXSwipe implements View.OnTouchListener {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public boolean swiped = false;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            startX = motionEvent.getX();
            startY = motionEvent.getY();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            endX = motionEvent.getX();
            endY = motionEvent.getY();
            // A direction fires when its axis moved farther than the other; e.g. start (100,100),
            // end (20,70): dx 80 beats dy 30, so only left fires.
            if (startX > endX && startY > endY) { // sol üst köşe
                if (startX - endX - (startY - endY) > 0) {
                    onSwipeLeft();
                    swiped = true;
                }
            } else if (startX > endX && endY > startY) { // sol alt köşe
                if (startX - endX - (endY - startY) > 0) {
                    onSwipeLeft();
                    swiped = true;
                }
            }

            if (endX > startX && startY > endY) { // sağ üst köşe
                if ((endX - startX) - (startY - endY) > 0) {
                    onSwipeRight();
                    swiped = true;
                }
            } else if (endX > startX && endY > startY) { // sağ alt köşe
                if ((endX - startX) - (endY - startY) > 0) {
                    onSwipeRight();
                    swiped = true;
                }
            }

            if (endY > startY && startX > endX) { // sol alt köşe
                if ((endY - startY) - (startX - endX) > 0) {
                    onSwipeDown();
                    swiped = true;
                }
            } else if (endY > startY && endX > startX) { // sağ alt köşe
                if ((endY - startY) - (endX - startX) > 0) {
                    onSwipeDown();
                    swiped = true;
                }
            }

            if (startY > endY && startX > endX) { // sol üst köşe
                if (startY - endY - (startX - endX) > 0) {
                    onSwipeUp();
                    swiped = true;
                }
            } else if (startY > endY && endX > startX) { // sağ üst köşe
                if (startY - endY - (endX - startX) > 0) {
                    onSwipeUp();
                    swiped = true;
                }
            }

            // When no hook fired, including a move with zero change on either axis where every
            // strict comparison fails, onSwipeNone runs; otherwise the flag is cleared for the
            // next gesture.
            if (!swiped)
                onSwipeNone();
            else
                swiped = false;

        }
        // Returning true consumes ACTION_DOWN, so the later events of the gesture, including
        // ACTION_UP, are delivered here.
        return true;
    }

    public void onSwipeDown() {}
    public void onSwipeLeft() {}
    public void onSwipeNone() {}
    public void onSwipeRight() {}
    public void onSwipeUp() {}
}
