/*
 * Applies 3D colour lookup tables to a bitmap with RenderScript on an AsyncTask. In single mode it
 * returns one filtered copy. In list mode it filters the source once per LUT and then appends the
 * bundled sample picture. changeBitmap advances mFilter before each pass: 0 means an identity
 * cube, and 1 to 9 select a LUT image. onPostExecute destroys the RenderScript context and passes
 * both the single result and the list to listener, which the caller must set before then.
 */
package com.ixrovel.dslrcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;
import android.util.Log;

import java.util.ArrayList;

/**
 * Raw AsyncTask: params and result are Object, so doInBackground and onPostExecute cast to Bitmap
 * types. An instance runs once, since its RenderScript context is destroyed when it finishes.
 */
public class LutEffect extends AsyncTask{
    Bitmap sourceBitmap;
    Bitmap outputBitmap;
    RenderScript renderScript;
    ScriptIntrinsic3DLUT lutScript;
    Allocation inputAllocation;
    Allocation outputAllocation;
    Allocation lutAllocation;
    Bitmap lutBitmap;
    public OnBitmapConvertedListener1 listener = null;
    /**
     * Starting position; changeBitmap adds one before each use, modulo lutResIds.length + 1.
     */
    public int mFilter = 0;
    Activity activity;

    /**
     * Nine LUT images; entry i is chosen when mFilter is i + 1.
     */
    int[] lutResIds = {
            R.drawable.lut_vintage,
            R.drawable.lut_bleach, R.drawable.lut_blue_crush,
            R.drawable.lut_bw_contrast, R.drawable.lut_instant,
            R.drawable.lut_punch, R.drawable.lut_washout,
            R.drawable.lut_washout_color, R.drawable.lut_x_process
    };

    ArrayList<Bitmap> resultBitmaps = new ArrayList<>();
    boolean singleFilterMode = true;

    public LutEffect(Activity activity, Bitmap selectedImageBitmap,int position, boolean singleFilterMode) {
        this.mFilter= position;
        this.activity = activity;
        this.sourceBitmap = selectedImageBitmap;
        // Each task owns its own RenderScript context, created here and destroyed in
        // onPostExecute.
        this.renderScript=RenderScript.create(activity);
        this.singleFilterMode = singleFilterMode;

    }


    @SuppressLint("NewApi")
    protected Bitmap processInBackground(Bitmap... params) {
        // Cleared so the list holds only this run's bitmaps; in single mode it stays empty.
        resultBitmaps.clear();
        if (singleFilterMode) {
            return changeBitmap();
        } else {
            Bitmap originalBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic);
            // Nine passes: starting from mFilter 0, the filter steps through 1 to 9, one per LUT,
            // and each pass makes a new output bitmap.
            for(int i=0;i<=lutResIds.length-1;i++)
            resultBitmaps.add(changeBitmap());
            resultBitmaps.add(originalBitmap);
            // List mode has no single result, so listener.resultBitmap receives null.
            return null;
        }
    }


    /**
     * Calls both listener methods on every run; listener must already be set or this throws
     * NullPointerException.
     */
    protected void deliverResult(Bitmap result) {
        listener.resultBitmap(result); //important for single filter mode
        listener.resultBitmapArrayList(resultBitmaps);  //important for multiple filter mode


    }


    @SuppressLint("NewApi")
    public Bitmap changeBitmap() {

        // Wraps over ten values. With the constructor's position p, the first pass uses filter (p
        // + 1) % 10, so p = 9 gives 0, the identity cube.
        mFilter = (mFilter + 1) % (lutResIds.length + 1);

        int w, h;
        int[] newBuffer = null;

        int lutWidth = 16;
        int lutHeight = 16;
        int lutKernelSize = 16;

        // Created once per task and reused across the passes in list mode.
        if (lutScript == null) {
            lutScript = ScriptIntrinsic3DLUT.create(renderScript, Element.U8_4(renderScript));
        }

        if (sourceBitmap == null) {
            sourceBitmap= BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic);
        }

        // A fresh output of the source's size and config on each call, so list entries do not
        // share pixels.
        outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());


        inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
        outputAllocation = Allocation.createFromBitmap(renderScript, outputBitmap);


        if (mFilter != 0) {

            Log.d("Suny","color change  "+ mFilter);
            lutBitmap = BitmapFactory.decodeResource(activity.getResources(), lutResIds[mFilter - 1]);

            w = lutBitmap.getWidth();
            h = lutBitmap.getHeight();
            // The LUT image holds square slices side by side, so w / h is the cube edge. For a 256
            // x 16 image that is 16, and w * h = 4096 = 16³.
            lutKernelSize = w / h;
            lutWidth = lutKernelSize;
            lutHeight = lutKernelSize;

            int size = w * h;
            int[] buffer = new int[size];
            newBuffer = new int[size];
            lutBitmap.getPixels(buffer, 0, w, 0, 0, w, h);

            final int cubeSize = lutKernelSize;

            // Rearrange the LUT image pixels into the cube buffer
            int index = 0;
            // For a 256 x 16 image, the pixel at row r, column b * 16 + g goes to index g * 256 +
            // r * 16 + b. So b runs along X, r along Y and g along Z of the allocation.
            for (int g = 0; g < cubeSize; ++g) {
                for (int r = 0; r < cubeSize; ++r) {
                    int yr = r * w + g;
                    for (int b = 0; b < cubeSize; ++b) {
                        newBuffer[index] = buffer[b * h + yr];
                        ++index;
                    }
                }
            }

        }
        else {

            final int kernelSize = 16; //Color kernel size is 16^3
            final int kernelLength = kernelSize * kernelSize * kernelSize;

            newBuffer = new int[kernelLength];

            // The index is b * 256 + g * 16 + r, so r runs along X; for example, r = 1 maps to 1 *
            // 255 / 15 = 17.
            int index = 0;
            for (int b = 0; b < kernelSize; b++) {
                for (int g = 0; g < kernelSize; g++) {
                    for (int r = 0; r < kernelSize; r++) {
                        // Packs R, G and B into the low three bytes and leaves the top byte 0.
                        // Steps are 255/15 apart, so index 15 gives 255.
                        newBuffer[index] = (g * 255 / (kernelSize - 1)) << 8 | r * 255 / (kernelSize - 1) | (b * 255 / (kernelSize - 1)) << 16;
                        ++index;
                    }
                }
            }

        }

        Type.Builder lutBuilder = new Type.Builder(renderScript, Element.U8_4(renderScript));
        // All three axes use the cube edge: 16 for the identity cube, w / h for a LUT image.
        lutBuilder.setX(lutWidth).setY(lutHeight).setZ(lutKernelSize);
        lutAllocation = Allocation.createTyped(renderScript, lutBuilder.create());
        // Copies the ints as raw bytes into the U8_4 cells without checking the element type, so
        // the buffer needs edge³ entries.
        lutAllocation.copyFromUnchecked(newBuffer);

        lutScript.setLUT(lutAllocation);

        // Maps every input pixel through the cube into the output allocation; the copy below moves
        // the result into outputBitmap.
        lutScript.forEach(inputAllocation, outputAllocation);

        outputAllocation.copyTo(outputBitmap);

        return outputBitmap;
    }

    @Override
    @SuppressLint("NewApi")
    protected Object doInBackground(Object[] params) {
        // The cast holds because callers pass new Bitmap[0], which the raw varargs execute
        // receives as the array itself; its contents are not used.
        return processInBackground((Bitmap[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Frees this task's RenderScript context and its allocations; the bitmaps stay.
        renderScript.destroy();
        // Runs on the main thread, so listener callbacks may touch views.
        deliverResult((Bitmap)result);
    }
}
