/*
 * Feeds hand-built touch events to ImageViewTouch and HorizontalListView under Robolectric. touch
 * makes one pointer per x,y pair, with ids equal to their index, each event 10 ms after the last
 * through the shared time field. twoAt places two fingers r px either side of (630,540) on a 30°
 * line. Results are read from ImageViewTouch's static x, y and mScaleFactor and, by reflection,
 * its private mRotationDegrees. Because x and y are static, each test calls setposition before
 * dragging.
 */
package com.ixrovel.dslrcamera.blurimagedata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.ixrovel.dslrcamera.Photos;
import com.ixrovel.dslrcamera.utili.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchRulesTest {
    Context context = RuntimeEnvironment.getApplication();
    long time;

    @Before
    public void setUp() {
        Photos.mount();
    }

    /** A drag moves the shape by the finger's delta, a second finger adds no jump, a twist turns it and a pinch scales it. */
    @Test
    public void dragTwistAndPinch() {
        ImageViewTouch view = new ImageViewTouch(context, null);
        view.setposition();
        touch(view, MotionEvent.ACTION_DOWN, 300, 500);
        touch(view, MotionEvent.ACTION_MOVE, 330, 540);
        // The drag is (30,40), so x and y stood at 360 and 360 after setposition.
        assertEquals(390, ImageViewTouch.x, 0.01);
        assertEquals(400, ImageViewTouch.y, 0.01);
        // Pointer 1 goes down at (930,540) beside pointer 0 at (330,540): 600 apart, level,
        // midpoint (630,540).
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 330, 540, 930, 540);
        touch(view, MotionEvent.ACTION_MOVE, 330, 540, 930, 540);
        // r = 300 keeps the fingers 600 apart but turns them to 30°, so only the rotation changes.
        twoAt(view, 300);
        float degrees = ReflectionHelpers.getField(view, "mRotationDegrees");
        assertEquals(30, degrees, 0.1);
        twoAt(view, 360);
        twoAt(view, 720);
        // Scale 2 is 1440/720, the span at r = 720 over the span at r = 360, not over the starting
        // 600. Since twoAt keeps the midpoint at (630,540), x and y must not move.
        assertEquals(2, ImageViewTouch.mScaleFactor, 0.01);
        assertEquals(390, ImageViewTouch.x, 0.01);
        assertEquals(400, ImageViewTouch.y, 0.01);
    }

    /** A view built in code draws its shape over the photo and follows a drag as well. */
    @Test
    public void builtInCode() {
        // Uses the one-argument constructor and draws once with a photo and a mask before the
        // drag.
        ImageViewTouch view = new ImageViewTouch(context);
        view.setUiImage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.setMaskImage(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        view.setposition();
        touch(view, MotionEvent.ACTION_DOWN, 300, 500);
        touch(view, MotionEvent.ACTION_MOVE, 330, 540);
        assertEquals(390, ImageViewTouch.x, 0.01);
        assertEquals(400, ImageViewTouch.y, 0.01);
    }

    /** The list scrolls sideways under a drag, stops at both ends, and a tap after scrolling reports the item under the finger. */
    @Test
    public void listScrollsWithinBoundsAndTapsFindTheItem() {
        HorizontalListView list = new HorizontalListView(context, null);
        list.setAdapter(new ShapeHorizontalListAdapter(context, Utils.allShapes));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        // Measured and laid out by hand because the list sits in no window.
        list.layout(0, 0, 1080, 240);
        final int[] tapped = {-1};
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tapped[0] = position;
            }
        });
        Photos.stroke(list, 900, 120, 600, 120);
        // Dragging 300 px left scrolls the content 300 px right.
        assertEquals(300, list.getScrollX());
        Photos.stroke(list, 50, 120, 50, 120);
        // At scroll 300, x = 50 is content x 350, which falls in item 1 with the 210 px items that
        // the limit below implies.
        assertEquals(1, tapped[0]);
        Photos.stroke(list, 50, 120, 1050, 120);
        // From 300, a 1000 px drag right would reach −700; the list stops at 0.
        assertEquals(0, list.getScrollX());
        for (int i = 0; i < 8; i++) {
            Photos.stroke(list, 1050, 120, 50, 120);
        }
        // Eight drags of 1000 px exceed the range 34 × 210 − 1080 = 6060, so the list must stop at
        // its right end.
        assertEquals(34 * 210 - 1080, list.getScrollX());
    }

    void twoAt(View view, float r) {
        // For r = 300: dx ≈ 259.8 and dy = 150, putting the fingers near (370.2,390) and
        // (889.8,690).
        float dx = (float) (r * Math.cos(Math.PI / 6)), dy = (float) (r * Math.sin(Math.PI / 6));
        touch(view, MotionEvent.ACTION_MOVE, 630 - dx, 540 - dy, 630 + dx, 540 + dy);
    }

    void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, time += 10, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
