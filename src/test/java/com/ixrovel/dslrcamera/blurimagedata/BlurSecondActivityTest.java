/*
 * Drives BlurSecondActivity under Robolectric on a 360×500 red and blue photo that setUp passes to
 * Photos.croppedPhoto before each test. The first test sets the static BlurmainActivity.effectName
 * and builds the screen. It then switches the three mode buttons and counts thumbnails, taps a
 * shape and saves. The saved pixels are checked against the sharp croppedBitmap and the static
 * blurredImage, then reset and back are tried. The second test reaches the screen from
 * MainActivity through a gallery pick and CropImageActivity, building each screen from the intent
 * Photos.nextStarted returns.
 */
package com.ixrovel.dslrcamera.blurimagedata;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.ixrovel.dslrcamera.CropImageActivity;
import com.ixrovel.dslrcamera.MainActivity;
import com.ixrovel.dslrcamera.Photos;
import com.ixrovel.dslrcamera.PreviewActivity;
import com.ixrovel.dslrcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real pixel data, which the sameAs and getPixel checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurSecondActivityTest {
    @Before
    public void setUp() throws Exception {
        Photos.mount();
        Photos.croppedPhoto(360, 500, Color.RED, Color.BLUE);
    }

    /** Modes list their thumbnails; a tapped shape shows the sharp photo inside it over the blur; done saves under an unused name and previews; reset reloads; back goes home. */
    @Test
    public void shapeOverBlurSavesAndPreviews() throws Exception {
        // effectName is static and shared by both tests, so each test sets its own value before
        // the activity is built.
        BlurmainActivity.effectName = "imgshape";
        BlurSecondActivity act = Robolectric.buildActivity(BlurSecondActivity.class).setup().get();
        HorizontalListView list = act.findViewById(R.id.templatesListView);
        // Buttons and list sizes pair by index; the loop ends on imgshape, so the shape list is
        // the one tapped below.
        int[] ids = {R.id.imageviewchar, R.id.imgpipblur, R.id.imgshape};
        int[] counts = {26, 50, 34};
        for (int i = 0; i < 3; i++) {
            act.findViewById(ids[i]).performClick();
            assertEquals(counts[i], list.getChildCount());
            for (int c = 0; c < counts[i]; c++) {
                assertNotNull(((BitmapDrawable) ((ImageView) list.getChildAt(c)).getDrawable()).getBitmap());
            }
        }
        // Runs main-looper work posted up to 600 ms ahead, so whatever the clicks delayed has
        // finished before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Starting and ending at one point makes a tap; the mask check below pins which item it
        // hit.
        Photos.stroke(list, 525, 120, 525, 120);
        // sameAs needs equal size, config and pixels, so maskBitmap must be the asset as decoded,
        // not rescaled.
        assertTrue(act.maskBitmap.sameAs(BitmapFactory.decodeStream(act.getAssets().open("allshape/mask_3.png"))));

        File left = Photos.oneNameLeft();
        act.findViewById(R.id.btn_done).performClick();
        Intent preview = Photos.nextStarted();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // imgPaths holds a File as a Serializable; a path String there would fail this cast.
        File saved = (File) preview.getSerializableExtra("imgPaths");
        assertEquals(left, saved);
        Photos.savedOnlyTo(left);
        Bitmap shot = BitmapFactory.decodeFile(saved.getPath());
        // (356,360) must match the sharp crop and (356,100) the blur, so the tapped shape covers
        // the first point and not the second.
        near(act.croppedBitmap.getPixel(356, 360), shot.getPixel(356, 360));
        near(BlurSecondActivity.blurredImage.getPixel(356, 100), shot.getPixel(356, 100));

        act.findViewById(R.id.resetebtn).performClick();
        assertEquals(BlurSecondActivity.class.getName(), Photos.nextStarted().getComponent().getClassName());
        assertTrue(act.isFinishing());
        act.findViewById(R.id.btn_back).performClick();
        assertEquals(MainActivity.class.getName(), Photos.nextStarted().getComponent().getClassName());
    }

    /** Insta pip: home, Insta Pip, a gallery pick and crop Done open this screen in pip mode. */
    @Test
    public void instaPipOpensPipMode() throws Exception {
        // Cleared so that pip mode has to come through MainActivity and the crop, not from the
        // value the first test left behind.
        BlurmainActivity.effectName = null;
        File picked = Photos.jpeg(new File(Environment.getExternalStorageDirectory(), "pick.jpg"), 360, 500, Color.RED, Color.BLUE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Photos.click(home, "Insta Pip");
        // gall starts a pick for result; receiveResult answers that same request with RESULT_OK
        // and the picked file's Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.gall).performClick();
        ShadowActivity shadow = shadowOf(home);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, Photos.nextStarted()).setup().get();
        Photos.click(crop, "Done");
        BlurSecondActivity act = Robolectric.buildActivity(BlurSecondActivity.class, Photos.nextStarted()).setup().get();
        // 50 thumbnails is the list size the first test saw for imgpipblur, the pip button.
        assertEquals(50, ((HorizontalListView) act.findViewById(R.id.templatesListView)).getChildCount());
    }

    /**
     * Checks blue, green and red (shifts 0, 8, 16), each within 30, and ignores alpha: an expected
     * red of 200 passes against 180 but fails against 150.
     */
    static void near(int expected, int actual) {
        for (int s = 0; s < 24; s += 8) {
            assertEquals(expected >> s & 0xFF, actual >> s & 0xFF, 30);
        }
    }
}
