/*
 * Loads the photo to crop and hands it to the CropView in the layout. A picked
 * Utils.selectedImageUri is read oriented and bounded by the screen height; otherwise
 * MainActivity.mFileTemp is decoded within the screen bounds and then rotated. The user drags a
 * rectangle over the fitted image, and cropdone maps it back to bitmap pixels and saves it through
 * Utils.saveBitmapImage. cropdone then clears the shared Uri and chooses the next editor from the
 * static MainActivity.checktypes. The editors rely on these static fields, so their values must be
 * set before this screen and read after it.
 */
package com.ixrovel.dslrcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrovel.dslrcamera.blurimagedata.BlurSecondActivity;
import com.ixrovel.dslrcamera.blurimagedata.BlurmainActivity;
import com.ixrovel.dslrcamera.colorsplashdata.ColorSplashActivity;
import com.ixrovel.dslrcamera.utili.BitmapCompression;
import com.ixrovel.dslrcamera.utili.Utils;

import java.io.IOException;

/**
 * Shows the picked photo under a crop rectangle the user drags out. Done saves the crop as
 * temp.jpg and opens the editor named by MainActivity.checktypes.
 */
public class CropImageActivity extends AppCompatActivity {

    CropView cropView;
    Bitmap workingBitmap;
    DisplayMetrics displayMetrics;
    int screenWidth;
    int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.cropview);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // A picked Uri takes precedence over the camera file. An IOException leaves workingBitmap
        // null, and the check below turns that into a toast and finish.
        if (Utils.selectedImageUri != null) {
            try {
                workingBitmap = BitmapCompression.getCorrectlyOrientedImage(getApplicationContext(), Utils.selectedImageUri, screenHeight);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Here the height bound comes before the width bound.
            workingBitmap = BitmapCompression.decodeFile(MainActivity.mFileTemp, screenHeight, screenWidth);
            workingBitmap = BitmapCompression.adjustImageOrientation(MainActivity.mFileTemp, workingBitmap);
        }
        if (workingBitmap == null) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // This is set in onCreate, before the view's first draw, so no invalidate is needed.
        cropView.bitmap = workingBitmap;
    }

    public void cropdone(View view) {
        // When saving returns null the screen stays open with the current rectangle, so Done can
        // be pressed again.
        if (Utils.saveBitmapImage(cropView.getCropped()) == null) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        // The editors read the saved temp.jpg when no Uri is set.
        Utils.selectedImageUri = null;
        Intent intent;
        // Any other checktypes value, null included, falls through to BlurmainActivity.
        if ("fromeffect".equals(MainActivity.checktypes)) {
            intent = new Intent(getApplicationContext(), EffectActivity.class);
        } else if ("fromcolorsplash".equals(MainActivity.checktypes)) {
            intent = new Intent(getApplicationContext(), ColorSplashActivity.class);
        } else if ("frominstapip".equals(MainActivity.checktypes)) {
            // This is the same literal that BlurSecondActivity compares with ==. Assigning a built
            // string instead would not match.
            BlurmainActivity.effectName = "ivpipblurbtn";
            intent = new Intent(getApplicationContext(), BlurSecondActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), BlurmainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen. CLEAR_TOP then brings MainActivity forward and removes the
        // activities above it in the task.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Draws the bitmap fitted centre-inside and the crop rectangle, kept in view coordinates.
     * Until touched the rectangle is the whole photo.
     */
    public static class CropView extends View {
        Bitmap bitmap;
        RectF rect;
        Paint paint = new Paint();

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
        }

        /**
         * Uses the smaller of the two ratios so the whole bitmap fits, centred. For example, a
         * 1080x1920 view and a 2000x1000 bitmap give scale min(0.54, 1.92) = 0.54, w = 1080 and h
         * = 540, so the rectangle is (0, 690, 1080, 1230). The bitmap must be set and the view
         * laid out.
         */
        RectF fitRect() {
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }

        /**
         * The rectangle mapped to bitmap pixels and clamped; an empty one gives the whole bitmap.
         */
        Bitmap getCropped() {
            if (rect == null) {
                return bitmap;
            }
            RectF fit = fitRect();
            // One scale serves both axes, because the fitted rectangle keeps the bitmap's aspect
            // ratio.
            float scale = fit.width() / bitmap.getWidth();
            RectF r = new RectF(rect);
            // A drag up or to the left leaves right < left or bottom < top, and sort swaps those
            // back.
            r.sort();
            // Casting truncates toward zero. Continuing the fitRect example with rect (108, 744,
            // 540, 1014): 108 / 0.54 = 200, (744 - 690) / 0.54 = 100, 540 / 0.54 = 1000 and (1014
            // - 690) / 0.54 = 600, so the bitmap area is (200, 100, 1000, 600).
            Rect p = new Rect((int) ((r.left - fit.left) / scale), (int) ((r.top - fit.top) / scale),
                    (int) ((r.right - fit.left) / scale), (int) ((r.bottom - fit.top) / scale));
            // intersect trims p in place to the bitmap bounds, so a drag past the image edge is
            // clipped. A tap (zero area) or a rectangle wholly outside the image gives the whole
            // bitmap.
            if (p.isEmpty() || !p.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                return bitmap;
            }
            return Bitmap.createBitmap(bitmap, p.left, p.top, p.width(), p.height());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            RectF fit = fitRect();
            canvas.drawBitmap(bitmap, null, fit, null);
            // Before any touch, the outline traces the fitted image.
            canvas.drawRect(rect == null ? fit : rect, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every action other than DOWN, including UP, moves the far corner. Returning true
            // keeps the rest of the gesture coming to this view.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                rect = new RectF(event.getX(), event.getY(), event.getX(), event.getY());
            } else if (rect != null) {
                rect.right = event.getX();
                rect.bottom = event.getY();
            }
            invalidate();
            return true;
        }
    }
}
