package com.ixrovel.dslrcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the filter editor and of LutEffect, with native graphics so pixel reads are
 * real. Photos.croppedPhoto leaves the temp file that the editor loads. tap imitates a finger on a
 * list row, shown reads the bitmap on screen, and assertRgb allows 2 per channel for JPEG and
 * rounding error.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectActivityTest {
    /**
     * ORANGE and SKY differ in every channel, so the two halves stay distinguishable after any
     * filter.
     */
    static final int ORANGE = Color.rgb(200, 100, 30), SKY = Color.rgb(30, 100, 200), GRASS = Color.rgb(40, 160, 60);

    @Before
    public void setUp() {
        Photos.mount();
    }

    static Bitmap shown(EffectActivity activity) {
        // The cast holds only while the image view shows a BitmapDrawable.
        return ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
    }

    static void assertRgb(int r, int g, int b, int pixel) {
        assertEquals(r, Color.red(pixel), 2);
        assertEquals(g, Color.green(pixel), 2);
        assertEquals(b, Color.blue(pixel), 2);
    }

    static void tap(RecyclerView list, int position) {
        View child = list.getLayoutManager().findViewByPosition(position);
        // getX and getY place the row within the list, so the touch lands at the row's centre in
        // the list's coordinates.
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share down time t, and the up follows 50 ms later, too soon to count as a
        // long press, so touch handlers see a plain tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Drains the main looper so the filter's posted result is on screen before the asserts.
        Photos.idle();
    }

    /** Thumbnails filter the photo, Pick photo loads another, Save writes the screen's picture under an unused name and goes home. */
    @Test
    public void filterPickAndSave() throws Exception {
        Photos.croppedPhoto(200, 100, ORANGE, SKY);
        EffectActivity activity = Robolectric.buildActivity(EffectActivity.class).setup().get();
        Photos.idle();
        RecyclerView list = activity.findViewById(R.id.recyclearfilter);
        // Ten rows: nine filters and the unfiltered picture, as lutLookup's multi mode shows.
        assertEquals(10, list.getAdapter().getItemCount());

        // Row 3 is black and white: equal channels in both halves, while the halves still differ
        // in brightness, so the picture was filtered and not replaced.
        tap(list, 3);
        Bitmap grey = shown(activity);
        for (int x : new int[]{50, 150}) {
            int p = grey.getPixel(x, 50);
            assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
        }
        assertTrue(Color.red(grey.getPixel(50, 50)) != Color.red(grey.getPixel(150, 50)));

        // findViewByPosition returns null for rows that are off screen, so row 9 is scrolled into
        // view first.
        list.scrollToPosition(9);
        Photos.idle();
        tap(list, 9);
        // The last row shows workingBitmap itself, the same object rather than a copy.
        assertSame(activity.workingBitmap, shown(activity));

        Photos.click(activity, "Pick photo");
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File other = Photos.jpeg(new File(Environment.getExternalStorageDirectory(), "other.jpg"), 100, 100, GRASS, GRASS);
        // Delivers the picker's answer as if the gallery had returned other.jpg.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        Photos.idle();
        // Any pixel of the all-green photo must show GRASS once the pick is loaded.
        assertRgb(40, 160, 60, activity.workingBitmap.getPixel(10, 10));

        // With 9999 names taken, a save can only succeed by finding Image-42.jpg.
        File left = Photos.oneNameLeft();
        Photos.click(activity, "Save");
        Photos.savedOnlyTo(left);
        Bitmap picture = BitmapFactory.decodeFile(left.getPath());
        // The saved file's centre is green, so the save wrote the newly picked photo.
        assertRgb(40, 160, 60, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertEquals(MainActivity.class.getName(), Photos.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Position 9 wraps to the identity cube, which keeps every colour, and a missing photo gives the sample; lut_washout proves the strip layout and channel order; multi mode gives nine filters in lutResIds order, then the plain sample. */
    @Test
    public void lutLookup() {
        // A plain Activity serves only as the Context for resources.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, ORANGE);
        source.setPixel(1, 0, Color.rgb(255, 0, 136));

        // A 2x1 source: ORANGE and (255, 0, 136), whose channels are far apart, pass through
        // position 9 unchanged.
        Bitmap identity = new LutEffect(activity, source, 9, true).changeBitmap();
        assertRgb(200, 100, 30, identity.getPixel(0, 0));
        assertRgb(255, 0, 136, identity.getPixel(1, 0));
        Bitmap pic = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic);
        // A null source makes LutEffect use the R.drawable.pic sample, which must come out the
        // same size and colour.
        Bitmap fallback = new LutEffect(activity, null, 9, true).changeBitmap();
        assertEquals(pic.getWidth(), fallback.getWidth());
        int middle = pic.getPixel(pic.getWidth() / 2, pic.getHeight() / 2);
        assertRgb(Color.red(middle), Color.green(middle), Color.blue(middle), fallback.getPixel(pic.getWidth() / 2, pic.getHeight() / 2));

        LutEffect multi = new LutEffect(activity, source, 0, false);
        // Called directly, so the filtering runs on the test thread without an executor.
        multi.processInBackground();
        assertEquals(10, multi.resultBitmaps.size());
        // Known outputs for the washout cube at index 6 on both pixels; they would not match if
        // the strip were indexed differently or the channels read in another order.
        assertRgb(164, 114, 79, multi.resultBitmaps.get(6).getPixel(0, 0));
        assertRgb(191, 64, 132, multi.resultBitmaps.get(6).getPixel(1, 0));
        int bw = multi.resultBitmaps.get(3).getPixel(0, 0);
        assertTrue(Color.red(bw) == Color.green(bw) && Color.green(bw) == Color.blue(bw));
        // Entry 9 equals the sample itself, not the source passed in.
        assertTrue(multi.resultBitmaps.get(9).sameAs(pic));
    }
}
