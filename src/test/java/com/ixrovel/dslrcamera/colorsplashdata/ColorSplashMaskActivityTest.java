/*
 * Opens ColorSplashMaskActivity from each of ColorSplashActivity's three shape buttons on a
 * 1000×1000 red and blue photo, and checks each list's size. On the last screen it taps a shape,
 * drags it and saves, then checks for colour inside and grey outside. Back must finish the mask
 * screen, and the resumed ColorSplashActivity must show its touch label in the given colour. setUp
 * clears the static checkfirst so one run's value does not reach the next.
 */
package com.ixrovel.dslrcamera.colorsplashdata;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixrovel.dslrcamera.Photos;
import com.ixrovel.dslrcamera.PreviewActivity;
import com.ixrovel.dslrcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorSplashMaskActivityTest {
    @Before
    public void setUp() throws Exception {
        Photos.mount();
        Photos.croppedPhoto(1000, 1000, Color.RED, Color.BLUE);
        ColorSplashMaskActivity.checkfirst = null;
    }

    /** Each button lists its shapes; a tapped shape shows colour inside, drags, saves; back presses touch. */
    @Test
    public void shapeSplash() throws Exception {
        ActivityController<ColorSplashActivity> splash = Robolectric.buildActivity(ColorSplashActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        int[] ids = {R.id.charsplash, R.id.pipsplaceiv, R.id.maskpressediv};
        // These pair by index with the buttons: 26, 50 and 34 items. mask ends as the screen
        // opened by maskpressediv.
        int[] counts = {26, 50, 34};
        ColorSplashMaskActivity mask = null;
        for (int i = 0; i < 3; i++) {
            splash.get().findViewById(ids[i]).performClick();
            Intent intent = Photos.nextStarted();
            assertEquals(ColorSplashMaskActivity.class.getName(), intent.getComponent().getClassName());
            // Built from the started intent, so each button's extras reach the screen.
            mask = Robolectric.buildActivity(ColorSplashMaskActivity.class, intent).setup().get();
            AdapterView<?> list = mask.findViewById(R.id.templatesListView);
            assertEquals(counts[i], list.getAdapter().getCount());
        }
        // Paused here and resumed after Back, as when the mask screen covers it and then closes.
        splash.pause();
        Photos.stroke(mask.findViewById(R.id.templatesListView), 315, 100, 315, 100);
        // Drags the shape 300 px right and down; (660,760) inside it must be blue, and (360,360)
        // must be grey.
        Photos.stroke(mask.findViewById(R.id.ivTouch_mask), 360, 360, 660, 660);
        Photos.click(mask, "Save");
        Intent preview = Photos.nextStarted();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(((File) preview.getSerializableExtra("imgPaths")).getPath());
        int inside = saved.getPixel(660, 760), outside = saved.getPixel(360, 360);
        assertTrue(Color.blue(inside) - Color.red(inside) > 150);
        assertTrue(Math.abs(Color.red(outside) - Color.blue(outside)) < 30);
        Photos.click(mask, "Back");
        assertTrue(mask.isFinishing());
        splash.resume();
        assertEquals(0xFFF44336, ((TextView) splash.get().findViewById(R.id.txttouchsplash)).getCurrentTextColor());
    }
}
