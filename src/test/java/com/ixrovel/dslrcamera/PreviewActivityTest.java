package com.ixrovel.dslrcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixrovel.dslrcamera.utili.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric tests of the saved-pictures flow. save puts a plain 60x40 bitmap through
 * Utils.saveToCreations and returns the PreviewActivity intent it starts; the tests then open the
 * My Creations grid and the preview screen. setUp builds MainActivity first, as the context for
 * saves and as the screen with the My Creations button. Each started call consumes the next
 * started intent, so the calls must follow the order in which the app starts screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {
    Activity main;

    @Before
    public void setUp() {
        Photos.mount();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Two editors' saves: My creations lists both; a tapped one previews, shares, deletes (back to a grid of one) and goes back. */
    @Test
    public void myCreations() throws Exception {
        // Both saves start a preview, and save consumes each of those intents so that the next
        // started intent is the grid's.
        File red = file(save(Color.RED));
        save(Color.BLUE);
        Photos.click(main, "My Creations");
        Creation creation = Robolectric.buildActivity(Creation.class, started(Creation.class)).setup().get();
        GridView grid = creation.findViewById(R.id.creationgrid);
        assertEquals(2, grid.getChildCount());
        // The grid's order is not assumed: the tapped file is compared with the red one to know
        // which colour to expect.
        File tapped = (File) grid.getItemAtPosition(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent open = started(PreviewActivity.class);
        assertEquals("displayimage", open.getStringExtra("type"));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        assertEquals(tapped.equals(red) ? Color.RED : Color.BLUE, shown(preview));
        shares(preview, tapped);
        delete(preview);
        assertFalse(tapped.exists());
        // Deleting from a preview opened through the grid restarts My Creations, whose new grid
        // must hold one picture.
        grid = Robolectric.buildActivity(Creation.class, started(Creation.class)).setup().get().findViewById(R.id.creationgrid);
        assertEquals(1, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        preview = Robolectric.buildActivity(PreviewActivity.class, started(PreviewActivity.class)).setup().get();
        // Back from the preview opens My Creations again and closes the preview.
        preview.findViewById(R.id.btnbackfinal).performClick();
        started(Creation.class);
        assertTrue(preview.isFinishing());
    }

    /** An editor's save opens the preview ("editedimage"): it shows the picture, shares the file, and delete removes it and goes home. */
    @Test
    public void editedImage() throws Exception {
        Intent saved = save(Color.GREEN);
        File file = file(saved);
        assertTrue(file.exists());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, saved).setup().get();
        assertEquals(Color.GREEN, shown(preview));
        shares(preview, file);
        delete(preview);
        assertFalse(file.exists());
        // A preview opened straight from a save goes home after delete.
        started(MainActivity.class);
    }

    Intent save(int color) {
        // One flat colour makes the centre pixel enough to tell the saves apart.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        Utils.saveToCreations(main, b);
        Intent saved = started(PreviewActivity.class);
        assertEquals("editedimage", saved.getStringExtra("type"));
        return saved;
    }

    static File file(Intent saved) {
        // The imgPaths extra carries the saved File itself.
        return (File) saved.getExtras().get("imgPaths");
    }

    static Intent started(Class<?> c) {
        Intent intent = Photos.nextStarted();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static int shown(PreviewActivity preview) {
        Bitmap b = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.myiv)).getDrawable()).getBitmap();
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Each channel snaps to 0 or 255 at 128, so a colour shifted by saving, such as (250, 3,
        // 2), still reads as RED.
        return Color.rgb(Color.red(p) > 128 ? 255 : 0, Color.green(p) > 128 ? 255 : 0, Color.blue(p) > 128 ? 255 : 0);
    }

    /** Shares the file as a content Uri that the receiving app may read, as Android 7+ requires. */
    static void shares(PreviewActivity preview, File file) throws Exception {
        preview.findViewById(R.id.share).performClick();
        Intent chooser = Photos.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content Uri, not a file Uri, which apps on Android 7 and later may not use to share
        // files.
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver must give the same pixels as decoding the file
        // directly.
        assertTrue(BitmapFactory.decodeStream(preview.getContentResolver().openInputStream(stream)).sameAs(BitmapFactory.decodeFile(file.getPath())));
    }

    static void delete(PreviewActivity preview) {
        preview.findViewById(R.id.deletefile).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the delete run before the screen is checked.
        Photos.idle();
        assertTrue(preview.isFinishing());
    }
}
