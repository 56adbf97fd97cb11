/*
 * The zoom flag decides who gets touches. When it is true, every event is intercepted and fed to
 * both a ScaleGestureDetector and a MoveGestureDetector. Pinching scales child 0 within 1 to 4,
 * and dragging adds each focus delta to its translation. zoomTheLayout(false) restores scale 1 and
 * zero translation.
 */
package com.ixrovel.dslrcamera.blurimagedata;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps one child. In zoom mode it takes every touch: a pinch scales the child (1 to 4 times) and
 * a drag moves it. Out of zoom mode the child is put back and gets the touches itself.
 */
public class ZoomLayout extends FrameLayout {
    boolean zoom;
    float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final MoveGestureDetector moveDetector;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale is clamped cumulatively. For example, 3.5 × 1.2 = 4.2 is held at 4,
                // and 1.0 × 0.8 stays at 1.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 4f));
                View child = getChildAt(0);
                child.setScaleX(scale);
                child.setScaleY(scale);
                return true;
            }
        });
        moveDetector = new MoveGestureDetector(context, new MoveGestureDetector.SimpleOnMoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector) {
                PointF d = detector.getFocusDelta();
                View child = getChildAt(0);
                // Translation has no bounds and is applied in parent pixels, whatever the scale.
                child.setTranslationX(child.getTranslationX() + d.x);
                child.setTranslationY(child.getTranslationY() + d.y);
                return true;
            }
        });
    }

    public void zoomTheLayout(boolean zoom) {
        this.zoom = zoom;
        if (!zoom) {
            // The field is reset too, so the next pinch starts again from 1.
            scale = 1f;
            View child = getChildAt(0);
            child.setScaleX(1f);
            child.setScaleY(1f);
            child.setTranslationX(0f);
            child.setTranslationY(0f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting from ACTION_DOWN means the child receives none of the gesture while zoom is
        // on.
        return zoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoom) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        // Also lets a tap reach the click listener.
        super.onTouchEvent(event);
        return true;
    }
}
