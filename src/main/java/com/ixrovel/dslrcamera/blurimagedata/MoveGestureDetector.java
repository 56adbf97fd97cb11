/*
 * On ACTION_DOWN it keeps a copy of the event as the base. Each MOVE updates the current event,
 * takes the pointer mean of the base and of the current event, and stores their difference in
 * focusDelta before calling the listener. A listener that returns false leaves the base unchanged,
 * so the delta keeps growing from the older event. A pointer landing or lifting replaces the base
 * with a copy of that event.
 */
package com.ixrovel.dslrcamera.blurimagedata;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focal point (mean of the pointers) moved between events. It runs from
 * ACTION_DOWN to UP or CANCEL, so a one-finger drag moves.
 */
public class MoveGestureDetector extends BaseGestureDetector {

    public interface OnMoveGestureListener {
        /**
         * Returning true makes the current event the base of the next delta.
         */
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onStartEvent(int actionCode, MotionEvent event) {
        if (actionCode == MotionEvent.ACTION_DOWN) {
            resetState();
            // The framework reuses the MotionEvent it passes in, so a copy is kept. Each copy is
            // recycled when it is replaced.
            previousEvent = MotionEvent.obtain(event);
            timeDelta = 0;
            inProgress = true;
        }
    }

    @Override
    protected void onInProgressEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetState();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A finger coming or going moves the mean, so the delta starts again from here.
                previousEvent.recycle();
                previousEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateEvents(event);
                PointF previous = focus(previousEvent);
                PointF current = focus(currentEvent);
                // For example, a base focus of (100, 200) and a current focus of (130, 190) give a
                // delta of (30, -10).
                focusDelta.set(current.x - previous.x, current.y - previous.y);
                if (listener.onMove(this)) {
                    previousEvent.recycle();
                    previousEvent = MotionEvent.obtain(event);
                }
                break;
        }
    }

    /**
     * Mean of the pointers, leaving out the one that an ACTION_POINTER_UP lifts.
     */
    private static PointF focus(MotionEvent event) {
        // The base can be a stored ACTION_POINTER_UP event, whose lifting finger is still listed.
        // For example, three pointers at x 0, 30 and 90, with the one at 90 lifting, give a mean x
        // of 15 rather than 40. On other actions skip is -1 and every pointer counts.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        return new PointF(x / count, y / count);
    }

    /**
     * The same PointF is returned each time and is overwritten on the next MOVE, so a caller that
     * keeps it must copy it.
     */
    public PointF getFocusDelta() {
        return focusDelta;
    }
}
