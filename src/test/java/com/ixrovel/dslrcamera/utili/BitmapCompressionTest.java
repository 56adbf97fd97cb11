/*
 * Tests BitmapCompression's decoding and EXIF handling under Robolectric. photo writes a 400×300
 * red and blue JPEG to the cache folder and stamps the given EXIF orientation on it. Such files go
 * to adjustImageOrientation, decodeFile and getCorrectlyOrientedImage, and the tests check the
 * returned sizes, one pixel, and whether the same bitmap comes back.
 */
package com.ixrovel.dslrcamera.utili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import com.ixrovel.dslrcamera.Photos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCompressionTest {
    Context context = RuntimeEnvironment.getApplication();

    File photo(String name, int orientation) throws IOException {
        File file = Photos.jpeg(new File(context.getCacheDir(), name), 400, 300, Color.RED, Color.BLUE);
        // saveAttributes writes the tag into the file, so it is on disk before BitmapCompression
        // reads it.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** Each EXIF turn is undone; an unturned or unreadable file leaves the bitmap as it is. */
    @Test
    public void orientationTurnsPicturesUpright() throws IOException {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Bitmap turned = BitmapCompression.adjustImageOrientation(photo("r90.jpg", ExifInterface.ORIENTATION_ROTATE_90), b);
        // 90° swaps the sides, 400×300 to 300×400; b is blank, and only its size matters.
        assertEquals(300, turned.getWidth());
        assertEquals(400, turned.getHeight());
        File upsideDown = photo("r180.jpg", ExifInterface.ORIENTATION_ROTATE_180);
        Bitmap flipped = BitmapCompression.decodeFile(upsideDown, 1920, 1080);
        flipped = BitmapCompression.adjustImageOrientation(upsideDown, flipped);
        // decodeFile does not turn the image, as the width check below shows, so the blue at the
        // left edge comes from adjustImageOrientation.
        assertTrue(Color.blue(flipped.getPixel(10, 150)) > 200);
        assertEquals(300, BitmapCompression.adjustImageOrientation(photo("r270.jpg", ExifInterface.ORIENTATION_ROTATE_270), b).getWidth());
        // The same object comes back, not a copy, both for no turn and for a missing file.
        assertSame(b, BitmapCompression.adjustImageOrientation(photo("r0.jpg", ExifInterface.ORIENTATION_NORMAL), b));
        assertSame(b, BitmapCompression.adjustImageOrientation(new File(context.getCacheDir(), "missing.jpg"), b));
    }

    /** Decodes are sampled by powers of two to the bounds, and a picked photo is scaled to maxSize and turned. */
    @Test
    public void decodingFitsTheBounds() throws IOException {
        File file = photo("big.jpg", ExifInterface.ORIENTATION_ROTATE_90);
        Bitmap sampled = BitmapCompression.decodeFile(file, 100, 50);
        // 400×300 against bounds of 100×50 comes back 200×150, each side halved.
        assertEquals(200, sampled.getWidth());
        assertEquals(150, sampled.getHeight());
        // Larger bounds give full size, and a width of 400 despite the 90° tag shows decodeFile
        // leaves orientation alone.
        assertEquals(400, BitmapCompression.decodeFile(file, 1920, 1080).getWidth());
        assertNull(BitmapCompression.decodeFile(new File(context.getCacheDir(), "missing.jpg"), 100, 100));

        Bitmap picked = BitmapCompression.getCorrectlyOrientedImage(context, Uri.fromFile(file), 100);
        // With maxSize 100, the longer side 400 becomes 100 and 300 becomes 75, and the 90° turn
        // makes it 75 wide and 100 high. With 1920 it is only turned, to height 400, and not
        // enlarged.
        assertEquals(75, picked.getWidth());
        assertEquals(100, picked.getHeight());
        assertEquals(400, BitmapCompression.getCorrectlyOrientedImage(context, Uri.fromFile(file), 1920).getHeight());
    }
}
