/*
 * Turns touch events on a view into a right-swipe callback. onTouch hands every event to a
 * GestureDetector whose listener claims each down and, on a fling that is far, fast and mostly to
 * the right, calls onSwipeRight. Subclasses override onSwipeRight, which does nothing here.
 */
package com.zenderex.util.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a fling mostly to the right into onSwipeRight. The context may be
 * null.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // onTouch returns the detector's answer, so the view keeps getting the events of a gesture
        // only because onDown answers true.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The detector can pass a null first event, and such flings are ignored.
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // Example: a fling from x=50 to x=200 that moves 40 down gives diffX 150 > 100, more
            // across than down, so at more than 100 px/s it counts; leftward flings have a
            // negative diffX and never count.
            if (diffX > SWIPE_THRESHOLD && Math.abs(diffX) > Math.abs(diffY)
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                onSwipeRight();
                return true;
            }
            return false;
        }
    }
}
