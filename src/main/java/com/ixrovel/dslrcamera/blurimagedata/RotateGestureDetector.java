/*
 * The gesture begins when a second finger lands, and the event is copied as the base. Each MOVE
 * updates the current event and calls the listener, which reads getRotationDegreesDelta. Lifting
 * any finger ends the gesture, even with three fingers down, until another finger lands. The angle
 * uses only pointer indexes 0 and 1.
 */
package com.ixrovel.dslrcamera.blurimagedata;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how much the line between the first two fingers turned between events. It runs only
 * while two or more fingers are down.
 */
public class RotateGestureDetector extends BaseGestureDetector {

    public interface OnRotateGestureListener {
        /**
         * Returning true makes the current event the base of the next delta.
         */
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener listener;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onStartEvent(int actionCode, MotionEvent event) {
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
            resetState();
            // Copied because the framework reuses the event it passes in.
            previousEvent = MotionEvent.obtain(event);
            timeDelta = 0;
            inProgress = true;
        }
    }

    @Override
    protected void onInProgressEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetState();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger can shift the pointer indexes, so start again from this event.
                onStartEvent(actionCode, event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateEvents(event);
                // If the listener returns false the base stays, so the next delta is measured from
                // that older event.
                if (listener.onRotate(this)) {
                    previousEvent.recycle();
                    previousEvent = MotionEvent.obtain(event);
                }
                break;
        }
    }

    private static double angle(MotionEvent event) {
        // atan2 in degrees gives a value in (-180, 180], measured with y growing downward.
        return Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * Previous angle minus current angle, in (-180, 180]. On screen (y down) a clockwise twist
     * gives a negative delta.
     */
    public float getRotationDegreesDelta() {
        // Wrapping keeps a small twist small across the ±180 seam. For example, a previous angle
        // of 170 and a current angle of -170 give a raw 340, which becomes -20. A previous angle
        // of -170 and a current angle of 170 give -340, which becomes 20.
        double delta = angle(previousEvent) - angle(currentEvent);
        if (delta > 180) {
            delta -= 360;
        } else if (delta <= -180) {
            delta += 360;
        }
        return (float) delta;
    }
}
