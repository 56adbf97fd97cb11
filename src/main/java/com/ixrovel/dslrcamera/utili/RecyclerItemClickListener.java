/*
 * Turns RecyclerView touches into item clicks. onInterceptTouchEvent feeds every event to a
 * GestureDetector whose onSingleTapUp returns true, so the detector reports true on the ACTION_UP
 * that completes a tap. When that happens over a row, the callback gets the row view and its
 * adapter position. Because intercept always answers false, the RecyclerView keeps handling and
 * scrolling on its own.
 */
package com.ixrovel.dslrcamera.utili;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a RecyclerView row with the row view and its adapter position. It only watches
 * touches and never intercepts them, so scrolling still works.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Returning true from onSingleTapUp is what makes gestureDetector.onTouchEvent return true
        // for a completed tap; all other gestures keep the default answers.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        // Without a double-tap listener a quick second tap still counts as a tap.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The row is looked up at the event's own coordinates and is null when the finger is
        // between rows or below the last one, in which case no click is reported.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (gestureDetector.onTouchEvent(e) && child != null) {
            // The position comes from the adapter, not from the child's index among visible rows,
            // so it stays right after scrolling.
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    /**
     * Left empty because onInterceptTouchEvent never returns true, so RecyclerView does not route
     * events here.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
