/*
 * Loads the photo and copies it into a mutable ARGB_8888 bitmap. GPUImage renders a
 * Gaussian-blurred version of that bitmap into imgblur, and the bitmap itself is shown in
 * imgsharp. Touches on imgsharp are mapped into bitmap pixels and stroked on drawCanvas, which
 * writes straight into the bitmap on screen, so each invalidate shows the new holes. Done saves
 * the whole frame as drawn on screen, both layers together, through Utils.saveToCreations. The
 * mode buttons set effectName and hand over to BlurSecondActivity.
 */
package com.ixrovel.dslrcamera.blurimagedata;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrovel.dslrcamera.MainActivity;
import com.ixrovel.dslrcamera.R;
import com.ixrovel.dslrcamera.utili.BitmapCompression;
import com.ixrovel.dslrcamera.utili.Utils;

import java.io.File;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

/**
 * Touch blur editor: the sharp photo lies over a blurred copy, and finger strokes clear the sharp
 * layer so the blur shows there. Its char, shape and pip buttons open BlurSecondActivity.
 */
public class BlurmainActivity extends AppCompatActivity {
    /**
     * The mode BlurSecondActivity opens in. It compares this with == against the literals
     * "imageviewchar", "imgshape" and "ivpipblurbtn", so only those literals are assigned.
     */
    public static String effectName;
    FrameLayout blurFrame;
    ImageView sharpImage;
    /**
     * The sharp layer: sharpImage shows it and drawCanvas draws into it, so the two stay the same
     * pixels.
     */
    Bitmap overlayBitmap;
    Canvas drawCanvas;
    Paint brushPaint;
    Path strokePath = new Path();
    float lastX, lastY;
    /**
     * Measured in bitmap pixels, because strokes are drawn on the bitmap's canvas. On screen the
     * width appears scaled by the image matrix.
     */
    int brushSize = 55;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blurmain);
        blurFrame = findViewById(R.id.blurframe);
        sharpImage = findViewById(R.id.imgsharp);
        // The copy is mutable, which new Canvas(overlayBitmap) needs. The blur below is also
        // rendered from this copy before any stroke.
        overlayBitmap = loadalldata().copy(Bitmap.Config.ARGB_8888, true);
        GPUImage gpuImage = new GPUImage(getApplicationContext());
        GPUImageGaussianBlurFilter blurFilter = new GPUImageGaussianBlurFilter();
        gpuImage.setFilter(blurFilter);
        // Set after setFilter and before getBitmapWithFilterApplied, so the blur size applies to
        // the one render made here.
        blurFilter.setBlurSize(4);
        ((ImageView) findViewById(R.id.imgblur)).setImageBitmap(gpuImage.getBitmapWithFilterApplied(overlayBitmap));
        // A decoded JPEG is marked opaque, which would draw cleared pixels black instead of see-through.
        overlayBitmap.setHasAlpha(true);
        sharpImage.setImageBitmap(overlayBitmap);
        drawCanvas = new Canvas(overlayBitmap);
        // Alpha 0 with DST_IN clears the stroked pixels of the sharp layer, as in ColorSplashActivity.
        brushPaint = new Paint();
        brushPaint.setAlpha(0);
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        sharpImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Both layers use the same fit, so mapping the touch back through the view's image
                // matrix gives the overlay pixel under the finger.
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                // getImageMatrix maps bitmap pixels to view pixels, so its inverse does the
                // reverse. For example, with scale 0.5 and offset (0, 100), a touch at (200, 300)
                // maps to bitmap pixel (400, 400).
                sharpImage.getImageMatrix().invert(inverse);
                inverse.mapPoints(point);
                // Other actions, including UP, add nothing to the stroke and only redraw.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touch_start(point[0], point[1]);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    touch_move(point[0], point[1]);
                }
                sharpImage.invalidate();
                return true;
            }
        });
        View.OnClickListener modeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only three views share this listener, so the else branch is the pip button.
                if (v.getId() == R.id.imageviewchar) {
                    effectName = "imageviewchar";
                } else if (v.getId() == R.id.imgshape) {
                    effectName = "imgshape";
                } else {
                    effectName = "ivpipblurbtn";
                }
                startActivity(new Intent(getApplicationContext(), BlurSecondActivity.class));
                finish();
            }
        };
        findViewById(R.id.imageviewchar).setOnClickListener(modeListener);
        findViewById(R.id.imgshape).setOnClickListener(modeListener);
        findViewById(R.id.ivpipblurbtn).setOnClickListener(modeListener);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing cache is the frame at view size, not bitmap size, with the blur and
                // the cleared sharp layer composited.
                blurFrame.setDrawingCacheEnabled(true);
                Utils.saveToCreations(BlurmainActivity.this, blurFrame.getDrawingCache());
            }
        });
    }

    // Loads the picked photo, or temp.jpg when none was picked, bounded by the screen size.
    private Bitmap loadalldata() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // If reading the Uri throws, the method falls through to the temp file.
        if (Utils.selectedImageUri != null) {
            try {
                return BitmapCompression.getCorrectlyOrientedImage(getApplicationContext(), Utils.selectedImageUri, metrics.heightPixels);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // External storage is used when it is mounted; otherwise the app's private files
        // directory.
        File tempFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                new File(Environment.getExternalStorageDirectory(), Utils.TEMP_FILE_NAME) :
                new File(getFilesDir(), Utils.TEMP_FILE_NAME);
        return BitmapCompression.adjustImageOrientation(tempFile, BitmapCompression.decodeFile(tempFile, metrics.heightPixels, metrics.widthPixels));
    }

    /**
     * Pressing down draws nothing, so a tap alone clears nothing. The width is set at each stroke
     * start, so a changed brushSize applies from the next stroke.
     */
    private void touch_start(float x, float y) {
        strokePath.reset();
        strokePath.moveTo(x, y);
        lastX = x;
        lastY = y;
        brushPaint.setStrokeWidth(brushSize);
    }

    // Draws a quadratic segment to the midpoint once the finger has moved 4 pixels on an axis.
    private void touch_move(float x, float y) {
        // For example, with last (100, 100) and a new point (102, 105), dy is 5, which reaches 4.
        // That gives a curve with control (100, 100) ending at the midpoint (101, 102.5). The path
        // is drawn, reset and restarted at that midpoint, so consecutive segments join smoothly.
        if (Math.abs(x - lastX) >= 4 || Math.abs(y - lastY) >= 4) {
            strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            drawCanvas.drawPath(strokePath, brushPaint);
            strokePath.reset();
            strokePath.moveTo((x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // super is not called, so back always leads to MainActivity with the activities above it
        // cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
