/*
 * Tests ColorSplashActivity under Robolectric on a 540×540 red and blue photo. setUp clears the
 * static Utils.myselectedstring, builds the activity and runs 200 ms of main-looper work. tap
 * clicks a view, then calls Photos.idle so the click's effects settle. The first test paints,
 * erases, widens the brush, pans and pinches, saves, and then tells colour from grey by saturation
 * at chosen points. The second test shows that a save which can't create its folder toasts and
 * starts nothing, and that a good save's Intent stays small and opens PreviewActivity.
 */
package com.ixrovel.dslrcamera.colorsplashdata;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixrovel.dslrcamera.Photos;
import com.ixrovel.dslrcamera.PreviewActivity;
import com.ixrovel.dslrcamera.R;
import com.ixrovel.dslrcamera.utili.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorSplashActivityTest {
    Activity activity;

    @Before
    public void setUp() throws Exception {
        Photos.mount();
        Photos.croppedPhoto(540, 540, Color.RED, Color.BLUE);
        // Static, so it is cleared before each build to keep one test's choice out of the next.
        Utils.myselectedstring = null;
        activity = Robolectric.buildActivity(ColorSplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    View tap(int id) {
        View view = activity.findViewById(id);
        view.performClick();
        Photos.idle();
        return view;
    }

    /**
     * Maximum minus minimum channel: 0 for any grey and 255 for pure red, while (200,190,185)
     * gives 15. Below 30 counts as grey in the checks.
     */
    static int saturation(Bitmap b, int x, int y) {
        int p = b.getPixel(x, y);
        int r = Color.red(p), g = Color.green(p), bl = Color.blue(p);
        return Math.max(r, Math.max(g, bl)) - Math.min(r, Math.min(g, bl));
    }

    /** Brush brings colour back, eraser greys it, size widens, zoom moves and scales without drawing, save previews. */
    @Test
    public void colourSplash() {
        tap(R.id.touchsplace);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hiddensplashlayout1).getVisibility());
        View top = activity.findViewById(R.id.imageOnTop);
        int cy = top.getHeight() / 2;
        // Brush stroke 300 px above centre from x 100 to 1000. The eraser then greys x 100 to 400
        // of it, hence grey at (250, cy−300) and blue at (700, cy−300) in the save.
        Photos.stroke(top, 100, cy - 300, 1000, cy - 300);
        tap(R.id.img_eraser);
        Photos.stroke(top, 100, cy - 300, 400, cy - 300);
        tap(R.id.img_brush);
        tap(R.id.brush_size);
        ((SeekBar) activity.findViewById(R.id.sizeBar)).setProgress(150);
        Photos.stroke(top, 100, cy, 1000, cy);
        // In zoom mode the drag at cy+300 must pan relative_layout rather than paint, so (250,
        // cy+300) stays grey.
        View zoom = tap(R.id.img_zoom);
        View canvas = activity.findViewById(R.id.relative_layout);
        Photos.stroke(activity.findViewById(R.id.zoom_lay), 200, cy + 300, 500, cy + 300);
        assertTrue(canvas.getTranslationX() > 250);
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
        // Fingers start at x 440 and 640, 200 apart, and spread 40 px each per step to 40 and
        // 1040, 1000 apart; the first event puts pointer 1 down.
        for (int i = 0; i <= 10; i++) {
            a.x = 440 - 40 * i;
            b.x = 640 + 40 * i;
            a.y = b.y = cy;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
            activity.findViewById(R.id.zoom_lay).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 2,
                    new int[]{0, 1}, new MotionEvent.PointerCoords[]{a, b}, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue(canvas.getScaleX() > 1.5f);
        tap(R.id.btn_save);
        Intent preview = Photos.nextStarted();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File file = (File) preview.getSerializableExtra("imgPaths");
        // The name must be Image-, digits, then .jpg, inside a DSLR CAMERA folder.
        assertTrue(file.getPath().matches(".*/DSLR CAMERA/Image-\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertTrue(saturation(saved, 250, cy - 300) < 30);
        assertTrue(Color.blue(saved.getPixel(700, cy - 300)) - Color.red(saved.getPixel(700, cy - 300)) > 150);
        assertTrue(saturation(saved, 700, cy - 250) < 30);
        assertTrue(Color.red(saved.getPixel(250, cy + 50)) - Color.blue(saved.getPixel(250, cy + 50)) > 150);
        assertTrue(saturation(saved, 250, cy + 300) < 30);
        tap(R.id.resetebtn);
        assertEquals(ColorSplashActivity.class.getName(), Photos.nextStarted().getComponent().getClassName());
        // Reset started a new instance, so back is tried on a fresh activity built here.
        activity = Robolectric.buildActivity(ColorSplashActivity.class).setup().get();
        tap(R.id.button_back);
        assertTrue(activity.isFinishing());
    }

    /** A save that storage can't take says so and opens nothing; a detailed photo's save hands on its file, small enough for an Intent, and the preview shows it. */
    @Test
    public void saveReportsFailureAndHandsOnTheFile() throws Exception {
        int[] pixels = new int[540 * 540];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Setting the top byte to 0xFF makes every pixel opaque, and seed 1 gives the same
            // noise each run.
            pixels[i] = random.nextInt() | 0xFF000000;
        }
        FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), Utils.TEMP_FILE_NAME));
        Bitmap.createBitmap(pixels, 540, 540, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        activity = Robolectric.buildActivity(ColorSplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        File folder = new File(Environment.getExternalStorageDirectory(), "DSLR CAMERA");
        // A plain file named DSLR CAMERA where the folder belongs makes the save fail; deleting it
        // below lets the next save go through.
        folder.createNewFile();
        tap(R.id.btn_save);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // Null here means the failed save started no activity.
        assertNull(Photos.nextStarted());
        folder.delete();
        tap(R.id.btn_save);
        Intent preview = Photos.nextStarted();
        Parcel parcel = Parcel.obtain();
        preview.writeToParcel(parcel, 0);
        // 540 × 540 pixels at 4 bytes would be 1,166,400 bytes, so a parcel under 100000 means the
        // Intent carries the File, not the pixels.
        assertTrue(parcel.dataSize() < 100000);
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        assertNotNull(((BitmapDrawable) ((ImageView) shown.findViewById(R.id.myiv)).getDrawable()).getBitmap());
    }
}
