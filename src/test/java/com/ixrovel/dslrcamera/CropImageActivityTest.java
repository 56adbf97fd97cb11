package com.ixrovel.dslrcamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.ixrovel.dslrcamera.blurimagedata.BlurSecondActivity;
import com.ixrovel.dslrcamera.blurimagedata.BlurmainActivity;
import com.ixrovel.dslrcamera.colorsplashdata.ColorSplashActivity;
import com.ixrovel.dslrcamera.utili.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric tests of the crop screen, run with native graphics so decoded bitmaps hold real
 * pixels. setUp mounts storage through Photos and fixes the temp file in which the crop screen
 * leaves its result. The first test sends a picked photo through a drag and Done into every
 * editor, then a camera photo carrying an EXIF turn; the second starts screens on a Uri whose file
 * does not exist.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {
    File temp;

    @Before
    public void setUp() {
        Photos.mount();
        // Cropped results are read back from this file after each Done.
        temp = new File(Environment.getExternalStorageDirectory(), Utils.TEMP_FILE_NAME);
    }

    /** A picked photo, cropped to a dragged rectangle, reaches the editor checktypes names; a turned camera photo arrives upright. */
    @Test
    public void croppedPhotoReachesTheChosenEditor() throws Exception {
        // A 400x300 photo, red on the left half and blue on the right, stands in as the gallery
        // pick.
        File picked = Photos.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 400, 300, Color.RED, Color.BLUE);
        // types and editors are parallel: setting MainActivity.checktypes to types[i] must start
        // editors[i].
        String[] types = {"fromeffect", "fromcolorsplash", "fromivblur", "frominstapip"};
        Class<?>[] editors = {EffectActivity.class, ColorSplashActivity.class, BlurmainActivity.class, BlurSecondActivity.class};
        for (int i = 0; i < types.length; i++) {
            MainActivity.checktypes = types[i];
            Utils.selectedImageUri = Uri.fromFile(picked);
            CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class).setup().get();
            // fitRect is where the photo is drawn inside the view, and scale turns photo pixels
            // into view pixels, so the stroke runs from photo point (100, 50) to (300, 250), a
            // 200-pixel square.
            RectF fit = crop.cropView.fitRect();
            float scale = fit.width() / 400;
            Photos.stroke(crop.cropView, fit.left + 100 * scale, fit.top + 50 * scale, fit.left + 300 * scale, fit.top + 250 * scale);
            Photos.click(crop, "Done");
            assertEquals(editors[i].getName(), Photos.nextStarted().getComponent().getClassName());
            Bitmap saved = BitmapFactory.decodeFile(temp.getPath());
            // A tolerance of 2 absorbs rounding when view coordinates are turned back into photo
            // pixels.
            assertEquals(200, saved.getWidth(), 2);
            assertEquals(200, saved.getHeight(), 2);
        }
        // Checked after the loop, whose last pass used frominstapip.
        assertEquals("ivpipblurbtn", BlurmainActivity.effectName);

        MainActivity.checktypes = "fromeffect";
        // A null picked Uri together with mFileTemp is the camera route, in which the crop screen
        // reads mFileTemp.
        Utils.selectedImageUri = null;
        MainActivity.mFileTemp = temp;
        Photos.jpeg(temp, 300, 200, Color.RED, Color.BLUE);
        ExifInterface exif = new ExifInterface(temp.getPath());
        // ORIENTATION_ROTATE_90 on a 300x200 photo means the upright picture is 200x300.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Photos.click(Robolectric.buildActivity(CropImageActivity.class).setup().get(), "Done");
        EffectActivity effect = Robolectric.buildActivity(EffectActivity.class, Photos.nextStarted()).setup().get();
        assertEquals(200, effect.workingBitmap.getWidth());
        assertEquals(300, effect.workingBitmap.getHeight());
        // Turning 90 degrees clockwise puts the red left half on top, so a pixel near the top
        // centre must be mostly red.
        int top = effect.workingBitmap.getPixel(100, 10);
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 50);
    }

    /** A picked photo that can't be read closes the crop screen and each editor with a word, instead of crashing. */
    @Test
    public void unreadablePhotoClosesTheScreen() {
        Class<?>[] screens = {CropImageActivity.class, EffectActivity.class, ColorSplashActivity.class, BlurSecondActivity.class};
        for (Class<?> screen : screens) {
            // gone.jpg is never written, so every screen meets a Uri it cannot read.
            Utils.selectedImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.jpg"));
            // Resetting per screen makes the latest toast belong to the screen under test.
            ShadowToast.reset();
            // Only create() runs: each screen must give up during onCreate, before it is started.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).create().get();
            assertTrue(activity.isFinishing());
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        }
    }
}
