/*
 * Holds process-wide static state and two helpers that write a Bitmap to external storage as a
 * JPEG. The state covers the chosen shape folder, an id, an image Uri, lists of bundled sample
 * image paths, and a few Bitmap slots. saveBitmapImage always writes to one fixed temp path.
 * saveToCreations writes to a new numbered file and then opens PreviewActivity on it.
 */
package com.ixrovel.dslrcamera.utili;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.ixrovel.dslrcamera.PreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Every member is static, so each value is shared by all callers and lasts as long as the process.
 * A value set on one screen is what the next reader sees.
 */
public class Utils {
    /**
     * Starts as the same folder prefix that every allShapes entry uses.
     */
    public static String selectedShape = "allshape";
    public static int selectedIdNumber ;
    public static Uri selectedImageUri ;
    /**
     * The 34 paths are relative to the "allshape" folder, and index i holds sample_(i+1); for
     * example, index 0 is sample_1.jpg.
     */
    public static String[] allShapes = {"allshape/sample_1.jpg","allshape/sample_2.jpg","allshape/sample_3.jpg","allshape/sample_4.jpg","allshape/sample_5.jpg","allshape/sample_6.jpg","allshape/sample_7.jpg","allshape/sample_8.jpg","allshape/sample_9.jpg","allshape/sample_10.jpg","allshape/sample_11.jpg","allshape/sample_12.jpg","allshape/sample_13.jpg","allshape/sample_14.jpg","allshape/sample_15.jpg","allshape/sample_16.jpg","allshape/sample_17.jpg","allshape/sample_18.jpg",
            "allshape/sample_19.jpg","allshape/sample_20.jpg","allshape/sample_21.jpg","allshape/sample_22.jpg","allshape/sample_23.jpg","allshape/sample_24.jpg","allshape/sample_25.jpg","allshape/sample_26.jpg","allshape/sample_27.jpg","allshape/sample_28.jpg","allshape/sample_29.jpg","allshape/sample_30.jpg","allshape/sample_31.jpg","allshape/sample_32.jpg",
            "allshape/sample_33.jpg","allshape/sample_34.jpg"};

    /**
     * The 50 paths follow the same pattern under "pipshape", so index 49 is sample_50.jpg.
     */
    public static String[] pipShapes = {"pipshape/sample_1.jpg","pipshape/sample_2.jpg","pipshape/sample_3.jpg","pipshape/sample_4.jpg","pipshape/sample_5.jpg","pipshape/sample_6.jpg","pipshape/sample_7.jpg","pipshape/sample_8.jpg","pipshape/sample_9.jpg","pipshape/sample_10.jpg","pipshape/sample_11.jpg","pipshape/sample_12.jpg","pipshape/sample_13.jpg","pipshape/sample_14.jpg","pipshape/sample_15.jpg","pipshape/sample_16.jpg","pipshape/sample_17.jpg","pipshape/sample_18.jpg",
            "pipshape/sample_19.jpg","pipshape/sample_20.jpg","pipshape/sample_21.jpg","pipshape/sample_22.jpg","pipshape/sample_23.jpg","pipshape/sample_24.jpg","pipshape/sample_25.jpg","pipshape/sample_26.jpg","pipshape/sample_27.jpg","pipshape/sample_28.jpg","pipshape/sample_29.jpg","pipshape/sample_30.jpg","pipshape/sample_31.jpg","pipshape/sample_32.jpg",
            "pipshape/sample_33.jpg","pipshape/sample_34.jpg","pipshape/sample_35.jpg","pipshape/sample_36.jpg","pipshape/sample_37.jpg","pipshape/sample_38.jpg","pipshape/sample_39.jpg","pipshape/sample_40.jpg","pipshape/sample_41.jpg","pipshape/sample_42.jpg",
            "pipshape/sample_43.jpg","pipshape/sample_44.jpg","pipshape/sample_45.jpg","pipshape/sample_46.jpg","pipshape/sample_47.jpg","pipshape/sample_48.jpg","pipshape/sample_49.jpg","pipshape/sample_50.jpg"};

    /**
     * The 26 paths under "charshape" follow the same index rule.
     */
    public static String[] charShapes = {"charshape/sample_1.jpg","charshape/sample_2.jpg","charshape/sample_3.jpg","charshape/sample_4.jpg","charshape/sample_5.jpg","charshape/sample_6.jpg","charshape/sample_7.jpg","charshape/sample_8.jpg","charshape/sample_9.jpg","charshape/sample_10.jpg",
            "charshape/sample_11.jpg","charshape/sample_12.jpg","charshape/sample_13.jpg","charshape/sample_14.jpg","charshape/sample_15.jpg","charshape/sample_16.jpg","charshape/sample_17.jpg","charshape/sample_18.jpg","charshape/sample_19.jpg","charshape/sample_20.jpg",
            "charshape/sample_21.jpg","charshape/sample_22.jpg","charshape/sample_23.jpg","charshape/sample_24.jpg","charshape/sample_25.jpg","charshape/sample_26.jpg"};


    /**
     * The Bitmap stays reachable through this static field until it is replaced or set to null.
     */
    public static Bitmap editedImage;

    /**
     * Because the name is fixed, each saveBitmapImage call replaces the previous temp file.
     */
    public static final String TEMP_FILE_NAME = "temp.jpg";
    public static final String TEMP_FILE_NAME2 = "temp2.jpg";

    /**
     * Writes b as a JPEG named temp.jpg in the external storage root and returns it. Errors are
     * printed and give null. A null b fails after the file is opened, which leaves an empty file.
     */
    public static File saveBitmapImage(Bitmap b) {


        // A caller that kept the File from an earlier call now gets the new contents at the same
        // path.
        File fileName = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_NAME);
        if (fileName.exists())
            fileName.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            // Quality 80 on the 0–100 JPEG scale; the boolean returned by compress is not checked.
            b.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return fileName;
    }

    /**
     * Saves b as "DSLR CAMERA/Image-<n>.jpg" in external storage, under a number not yet in use,
     * and opens PreviewActivity with that file, as the editors' save buttons do.
     */
    public static void saveToCreations(Activity activity, Bitmap b) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DSLR CAMERA");
        dir.mkdirs();
        // Names run from Image-0 to Image-9999; the loop keeps drawing until it finds a name with
        // no existing file.
        File file = new File(dir, "Image-" + new Random().nextInt(10000) + ".jpg");
        while (file.exists()) {
            file = new File(dir, "Image-" + new Random().nextInt(10000) + ".jpg");
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90, higher than the 80 used for the temp file.
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            Intent intent = new Intent(activity, PreviewActivity.class);
            intent.putExtra("type", "editedimage");
            // A File can be passed as an extra because File is Serializable, so the receiver must
            // read it as a Serializable.
            intent.putExtra("imgPaths", file);
            // If a PreviewActivity is already in the task, the activities above it are closed and
            // it receives this intent, so no second copy is stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    public static String myselectedstring = null;

    /**
     * These slots start as null, so readers must handle the case where nothing has been assigned
     * yet.
     */
    public static Bitmap croppedImage = null;
    public static Bitmap croptemp = null;
}
