/*
 * Decodes photos from a content Uri or a file at a reduced size and turns them upright by their
 * EXIF orientation tag. getCorrectlyOrientedImage and adjustImageOrientation both read that tag
 * and hand it to the private rotate, which maps the three rotation values to degrees. decodeFile
 * only samples, so a file decoded through it is upright only after it also passes through
 * adjustImageOrientation.
 */
package com.ixrovel.dslrcamera.utili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos at about screen size and turns them upright by their EXIF orientation.
 */
public class BitmapCompression {

    /**
     * Reads the Uri three times (bounds, EXIF, pixels); the longer side ends at most maxSize.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri, int maxSize) throws IOException {
        // Each pass opens a fresh stream because a decode consumes the one it reads; this
        // bounds-only pass fills outWidth and outHeight without allocating pixels.
        InputStream is = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, o);
        is.close();

        is = context.getContentResolver().openInputStream(uri);
        // A photo without the tag reads as ORIENTATION_NORMAL, which rotate leaves alone.
        int orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        is.close();

        int longer = Math.max(o.outWidth, o.outHeight);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        // Halves while the next power of two would still leave the longer side above maxSize: for
        // 4000 and maxSize 1000, 4000/2 = 2000 > 1000 gives 2, then 4000/4 = 1000 is not above
        // 1000, so sampling stops at 2 and the decode is 2000 on its longer side.
        while (longer / (o.inSampleSize * 2) > maxSize) {
            o.inSampleSize *= 2;
        }
        is = context.getContentResolver().openInputStream(uri);
        Bitmap b = BitmapFactory.decodeStream(is, null, o);
        is.close();

        // Scaling finishes what sampling left: in the 2000 example the scale is 1000/2000 = 0.5,
        // giving 1000. A picture already within maxSize has a scale of at least 1 and is never
        // enlarged.
        float scale = (float) maxSize / Math.max(b.getWidth(), b.getHeight());
        if (scale < 1) {
            b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale), Math.round(b.getHeight() * scale), true);
        }
        // Rotating after scaling works on the smaller bitmap; for 90 or 270 degrees width and
        // height swap.
        return rotate(b, orientation);
    }

    /**
     * Sampled decode (power of two) not much larger than height x width, whichever way round the
     * picture lies; null if undecodable.
     */
    public static Bitmap decodeFile(File f, int height, int width) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), o);
        int longer = Math.max(o.outWidth, o.outHeight);
        int shorter = Math.min(o.outWidth, o.outHeight);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        // Both sides must stay above their targets, and the longer side is compared with the
        // larger target, so it does not matter which way round the photo lies: 4000x3000 against
        // 800x600 gives 2 (2000>800, 1500>600), then 4 (1000>800, 750>600), then stops because 500
        // is not above 800, so the decode is 1000x750.
        while (longer / (o.inSampleSize * 2) > Math.max(height, width)
                && shorter / (o.inSampleSize * 2) > Math.min(height, width)) {
            o.inSampleSize *= 2;
        }
        // The second decode reads the file again, now with pixels and the chosen sample size.
        return BitmapFactory.decodeFile(f.getAbsolutePath(), o);
    }

    /**
     * Rotates bitmap by f's EXIF orientation; on error returns bitmap unchanged.
     */
    public static Bitmap adjustImageOrientation(File f, Bitmap bitmap) {
        try {
            // ExifInterface reads the tag from the file path; only an IOException is caught, and
            // it leaves the bitmap as decoded.
            return rotate(bitmap, new ExifInterface(f.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    private static Bitmap rotate(Bitmap b, int orientation) {
        // Only the three rotation values map to degrees; every other tag value, flips included,
        // falls to 0.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return b;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The matrix turns the whole bitmap, with filtering on, so a 300x200 bitmap turned by 90
        // comes out 200x300.
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
    }
}
