/*
 * Shared helpers for the Robolectric tests. mount prepares storage and AsyncTask execution and
 * belongs in each test's setUp, before any activity is built. jpeg and croppedPhoto write
 * two-colour photos; click, stroke and idle drive the UI and drain the main looper; nextStarted
 * reads the next activity the application started; and oneNameLeft and savedOnlyTo bracket a save
 * to check which name it chose.
 */
package com.ixrovel.dslrcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.ixrovel.dslrcamera.utili.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a phone's mounted storage with a photo on it, and taps and strokes as a finger
 * makes them.
 */
public class Photos {
    /**
     * Mounts external storage, as on a phone, and runs AsyncTasks' background work at once (their
     * results still arrive through the main looper).
     */
    public static void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Work runs inline on the test thread, while results posted back to the main looper wait
        // until idle drains it.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // Each test gets a new storage folder, while FileProvider keeps the folder it saw first.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Takes every name a save can draw, Image-0.jpg to Image-9999.jpg, with empty files but one:
     * the returned Image-42.jpg.
     */
    public static File oneNameLeft() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DSLR CAMERA");
        dir.mkdirs();
        // createNewFile leaves every file empty, which is how savedOnlyTo tells untouched names
        // from the saved one.
        for (int n = 0; n < 10000; n++) {
            new File(dir, "Image-" + n + ".jpg").createNewFile();
        }
        File left = new File(dir, "Image-42.jpg");
        // Deleting number 42 leaves it the only free name from 0 to 9999.
        left.delete();
        return left;
    }

    /**
     * The save went to the name left, and every earlier file is still there, still empty.
     */
    public static void savedOnlyTo(File left) {
        File[] files = left.getParentFile().listFiles();
        // Still 10000 files: the save added no other name.
        assertEquals(10000, files.length);
        for (File f : files) {
            // The file's name is the failure message; a file must be non-empty exactly when it is
            // the one that was left free.
            assertEquals(f.getName(), f.equals(left), f.length() > 0);
        }
    }

    /**
     * Writes a w x h JPEG, its left half one colour and its right half another.
     */
    public static File jpeg(File file, int w, int h, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The whole bitmap takes the right colour first, then the left half is painted over it.
        bitmap.eraseColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        // w / 2 is integer division, so an odd width gives the extra column to the right colour;
        // 400 wide puts the edge at 200.
        new Canvas(bitmap).drawRect(0, 0, w / 2, h, paint);
        FileOutputStream out = new FileOutputStream(file);
        // Even at quality 100 JPEG shifts colours slightly, which is why callers compare with a
        // tolerance.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    /**
     * Leaves a photo where the crop screen leaves it for the editors: temp.jpg in external storage,
     * with no picked Uri.
     */
    public static File croppedPhoto(int w, int h, int left, int right) throws IOException {
        Utils.selectedImageUri = null;
        return jpeg(new File(Environment.getExternalStorageDirectory(), Utils.TEMP_FILE_NAME), w, h, left, right);
    }

    /**
     * Taps the view that shows the given word.
     */
    public static void click(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text without regard to case and also finds longer texts that
        // contain the word; the first match is tapped, and no match throws
        // IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /**
     * A one-finger stroke from (x0, y0) to (x1, y1) in ten moves, in the view's own coordinates.
     */
    public static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i is i tenths of the way at t + 10i ms, so move 5 is at the midpoint; the up
            // follows at t + 110.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    public static Intent nextStarted() {
        // Each call takes an intent off the application's queue, so a second call returns the next
        // start, or null when there are no more.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idle() {
        // Runs every task that is due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
