/*
 * Runs BlurmainActivity under Robolectric on a 400×400 black and white photo. One horizontal
 * stroke goes through the centre of imgsharp, then Done is pressed. The saved file must be blurred
 * along the stroke and dark away from it. Each mode button must then start BlurSecondActivity with
 * the matching static effectName.
 */
package com.ixrovel.dslrcamera.blurimagedata;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.ixrovel.dslrcamera.Photos;
import com.ixrovel.dslrcamera.PreviewActivity;
import com.ixrovel.dslrcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurmainActivityTest {
    @Before
    public void setUp() {
        Photos.mount();
    }

    /** A stroke blurs only its band, Done saves and previews it, and each button opens its mode. */
    @Test
    public void touchBlur() throws Exception {
        Photos.croppedPhoto(400, 400, Color.BLACK, Color.WHITE);
        BlurmainActivity activity = Robolectric.buildActivity(BlurmainActivity.class).setup().get();
        View sharp = activity.findViewById(R.id.imgsharp);
        // These are view-centre coordinates, and the saved image is read back at the same x and y.
        int cx = sharp.getWidth() / 2, cy = sharp.getHeight() / 2;
        Photos.stroke(sharp, cx - 200, cy, cx + 200, cy);
        Photos.click(activity, "Done");
        Intent preview = Photos.nextStarted();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = (File) preview.getSerializableExtra("imgPaths");
        assertEquals("DSLR CAMERA", saved.getParentFile().getName());
        Bitmap shot = BitmapFactory.decodeFile(saved.getPath());
        int blurred = Color.red(shot.getPixel(cx - 10, cy));
        // A red value between 60 and 200 means black and white mixed at the stroke; 300 px below,
        // red under 30 means no blur reached there.
        assertTrue("blurred " + blurred, blurred > 60 && blurred < 200);
        assertTrue(Color.red(shot.getPixel(cx - 10, cy + 300)) < 30);
        String[] modes = {"imageviewchar", "imgshape", "ivpipblurbtn"};
        int[] ids = {R.id.imageviewchar, R.id.imgshape, R.id.ivpipblurbtn};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(BlurSecondActivity.class.getName(), Photos.nextStarted().getComponent().getClassName());
            // assertSame wants the very same object; it passes when the activity stores these same
            // literals, since equal string literals are interned.
            assertSame(modes[i], BlurmainActivity.effectName);
        }
    }
}
