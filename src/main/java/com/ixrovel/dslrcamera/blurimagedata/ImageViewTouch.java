/*
 * A View that cuts a mask-shaped hole out of a base image. The user can move, pinch-scale and
 * rotate the mask, and an optional frame bitmap is drawn on top with the same transform. Every
 * touch event goes to scale, move and rotate detectors. Their listeners update the shared scale,
 * focus point and angle, and onDraw rebuilds the transform matrix from them on each frame.
 * mScaleFactor, x and y are static, so all instances share them. setposition copies x and y into
 * this view's focus point. uiImage must be set whenever maskImage is, because drawing starts once
 * the mask exists.
 */
package com.ixrovel.dslrcamera.blurimagedata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ImageViewTouch extends View {
    /**
     * Static and shared by all instances. Each constructor resets it to 1, and onScale keeps it
     * within 0.1 to 20.
     */
    public static float mScaleFactor;
    /**
     * Static last mask position. Constructors set it to 360,360, and moves keep it updated for
     * setposition.
     */
    public static float x;
    public static float y;
    Bitmap uiImage ;
    Bitmap maskImage;
    Bitmap frameImage = null;
    private ScaleGestureDetector mScaleDetector;
    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    /**
     * View point where the mask's centre is placed. It stays at 0,0 until setposition or a move
     * changes it.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private final Matrix mMatrix;
    private float mRotationDegrees;
    Paint paint;
    EmbossMaskFilter embossFilter;
    float ambient = 0.5f ;
    float specular=5;
    float blurRadius;

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if(maskImage!=null) {
            Log.d("fromondraw", "ondraw");

            // Centre of the scaled mask; for example, a 200 px wide mask at scale 2 gives focusX
            // 200.
            float focusX = 0.5f * maskImage.getWidth() * mScaleFactor;
            float focusY = 0.5f * maskImage.getHeight() * mScaleFactor;

            // The steps are scale, then rotate about the scaled centre, then translate that centre
            // to the focus point. For a 200×100 mask at scale 1 and focus 360,360, the centre is
            // 100,50 and it shifts by 260,310.
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postRotate(mRotationDegrees, focusX, focusY);
            mMatrix.postTranslate(mFocusX - focusX, mFocusY - focusY);

            // A fresh offscreen bitmap the size of the base image, built on each draw.
            Bitmap bitmap = Bitmap.createBitmap(uiImage.getWidth(), uiImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bitmap);

            // SRC_OUT keeps the base image only where the mask already drawn is transparent, and
            // clears it where the mask is opaque.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            tempCanvas.drawBitmap(maskImage, mMatrix, null);
            tempCanvas.drawBitmap(uiImage, 0, 0, paint);
            if (frameImage != null) {
                // drawing the frame image on top with the same transform
                tempCanvas.drawBitmap(frameImage, mMatrix, null);
            }
            // Cleared so the final copy to the view uses normal source-over blending.
            paint.setXfermode(null);


            Log.e("xaaheight", "" + uiImage.getHeight());
            Log.e("yaawidth", "" + mScaleFactor);
            // Drawn unscaled at the origin, so one bitmap pixel covers one view pixel.
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }
    public ImageViewTouch(Context context) {
        super(context);
        x = 360;
        y = 360;
        Log.e("x",""+x);
        Log.e("y",""+y);
        mMatrix = new Matrix();
        mRotationDegrees = 0.f;
        mScaleFactor = 1.f;

        blurRadius = 5.0f;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mMoveDetector = new MoveGestureDetector(context, new MoveListener());
        mRotateDetector = new RotateGestureDetector(context, new RotateListener());
        Log.d("fromonimageviewtouch","onImageviewtouch");
    }

    @SuppressLint("NewApi")
    public ImageViewTouch(Context context,  AttributeSet attrs) {

        super(context, attrs);

        x = 360;
        y= 360;
        mMatrix = new Matrix();
        mRotationDegrees = 0.f;
        mScaleFactor = 1.f;

        blurRadius = 5.0f;
        embossFilter = new EmbossMaskFilter(new float[]{1, 1, 1}, ambient, blurRadius, specular);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mMoveDetector = new MoveGestureDetector(context, new MoveListener());
        mRotateDetector = new RotateGestureDetector(context, new RotateListener());
        Log.d("fromimageviewtouch","onImageviewtouch");
        Log.e("xaa",""+x);
        Log.e("yaa",""+y);
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // All three detectors see every event, so scale, move and rotate can happen within one
        // gesture.
        mScaleDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        Log.d("fromontouchevent","ontouchevent");
            mRotateDetector.onTouchEvent(event);
        return true;
    }

    public void setFrameImage(Bitmap bitmap) {

        frameImage=bitmap;
        Log.d("fromonsetframeimage","onsetframeimage");
    }
    public void setMaskImage(Bitmap bitmap) {

        maskImage=bitmap;

        Log.d("fromsetmaskimage","onsetmaskimage");
    }

    public void setUiImage(Bitmap bitmap) {

        uiImage=bitmap;

        Log.d("fromsetuiimage","onsetuiimage");
    }

    /**
     * Moves the mask to the shared x,y, for example 360,360 after construction, and redraws.
     */
    public void setposition(){
        Log.d("fromsetposition","setposition");
        mFocusX=x;
        mFocusY=y;
        invalidate();
    }
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Log.d("fromonscale","onscale");
            // Scale multiplies across callbacks: 1.0 × 1.1 × 1.1 gives 1.21, and the result is
            // clamped to 0.1–20.
            mScaleFactor *= detector.getScaleFactor();

            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 20.0f));
            invalidate();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        private MoveListener() {
            Log.d("fromovelistner","frommovelistnet");
        }

        @Override
        public boolean onMove(MoveGestureDetector detector) {

            PointF d = detector.getFocusDelta();
            Log.d("fromonmove","onmove");
            // Adds the focus change since the last event, then mirrors it into the static x,y.
            mFocusX += d.x;
            mFocusY += d.y;

            x = mFocusX;
            y = mFocusY;

            invalidate();
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        private RotateListener() {
            Log.d("fromrotatelistner","onrotate");
        }

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            Log.d("fromonrotate","onrotate");
            // The angle is only stored here. It appears at the next onDraw, which scale and move
            // callbacks request.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }
}
