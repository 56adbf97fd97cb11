/*
 * setAdapter creates every item view up front. onLayout measures each child and places them edge
 * to edge, centred vertically, and records the total as contentWidth. The gesture detector then
 * scrolls between 0 and contentWidth minus the view width, and turns a tap into performItemClick
 * for the child under it.
 */
package com.ixrovel.dslrcamera.blurimagedata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A one-row list that lays the adapter's views out left to right, scrolls sideways under a drag
 * and reports taps through the AdapterView OnItemClickListener. Every view is made once per
 * setAdapter; nothing is recycled.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    ListAdapter adapter;
    int contentWidth;
    private final GestureDetector gestureDetector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old x minus the new x, so a finger moving left scrolls right.
                // For example, with contentWidth 1500 and width 1080, the scroll is held within 0
                // to 420. Content narrower than the view gives a negative upper bound, and max
                // holds the scroll at 0.
                scrollTo(Math.max(0, Math.min(getScrollX() + (int) distanceX, contentWidth - getWidth())), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding the scroll offset turns the tap into content coordinates. Child index i
                // equals the adapter position, because children are added in adapter order.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // addViewInLayout skips a layout request for each child, and the single requestLayout
            // below covers them all.
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
        }
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A fixed width is measured exactly, while match_parent and wrap_content widths are
            // unconstrained. The height is exact for a fixed size or match_parent, and at most the
            // list height for wrap_content.
            child.measure(getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, params.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, params.height));
            // For example, a list 200 high with a child 180 high gives top 10. A child taller than
            // the list gets a negative top.
            int childTop = (height - child.getMeasuredHeight()) / 2;
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
    }

    /**
     * All touches go to the gesture detector; the item views themselves get none.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Returning true even when the detector ignores the event keeps the whole gesture in this
        // view.
        return true;
    }
}
