/*
 * Lets the user paint color back into a greyscale copy of a picture. A greyscale layer (topImage)
 * sits over the full-color picture (shuffleImage), and strokes on the top layer clear its pixels
 * so the color beneath shows through. loadalldata decodes the picture into workingBitmap, and
 * onCreate publishes it as the static sourceBitmap and grey. A delayed snapshot of canvasLayout
 * then becomes overlayBitmap, the mutable bitmap that drawCanvas and brushPaint write into.
 * Drawing only starts after the touch button has set Utils.myselectedstring, and each brush,
 * eraser or touch click flattens the current view into a fresh overlay before choosing the layer
 * underneath. Saving writes the merged layout to a JPEG and opens PreviewActivity, while the shape
 * buttons hand off to ColorSplashMaskActivity through the static shapeType.
 */
package com.ixrovel.dslrcamera.colorsplashdata;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovel.dslrcamera.PreviewActivity;
import com.ixrovel.dslrcamera.R;
import com.ixrovel.dslrcamera.blurimagedata.ZoomLayout;
import com.ixrovel.dslrcamera.utili.BitmapCompression;
import com.ixrovel.dslrcamera.utili.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class ColorSplashActivity extends AppCompatActivity{
    /**
     * Greyscale copy of sourceBitmap made once in onCreate; it is the first top image and the
     * eraser's under-layer, and being static it is shared by every instance and outlives this
     * screen.
     */
    public static Bitmap grey;
    MyCustomLayoutManager layoutManager;
    Uri selectedUri;
    ImageView brushButton, eraserButton, sizeButton, pipButton, charButton, maskButton, touchButton, zoomButton, saveButton, resetButton, backButton;
    RelativeLayout canvasLayout, filterLayout;
    ZoomLayout zoomLayout;
    ImageView topImage, shuffleImage;
    String logTag = ColorSplashActivity.class.getSimpleName();
    /**
     * Wraps the current overlayBitmap and is replaced whenever a new overlay is made, so strokes
     * land on the bitmap the top image is showing.
     */
    Canvas drawCanvas;
    /**
     * Set up in onCreate as an eraser: alpha 0 combined with DST_IN scales each destination pixel
     * by the stroke's alpha, so every pixel under a stroke ends up fully transparent.
     */
    Paint brushPaint;
    /**
     * brushMode and eraserMode only decide which icon the zoom button restores when zoom is turned
     * off; showColor picks colorBitmap instead of grey as the eraser's under-layer.
     */
    boolean brushMode = true, eraserMode = false, showColor = false, zoomMode = false;
    /**
     * brushSize is the stroke width in pixels, 55 at start and then whatever sizeBar reports in
     * the range 0 to 175; the screen and image sizes are filled in by loadalldata.
     */
    int brushSize = 55, screenWidth, screenHeight, imageWidth, imageHeight;
    LinearLayout seekLayout, bottomFirstLayout, mainBottomLayout;
    SeekBar sizeBar;
    Animation hideAnimation, showAnimation;
    TextView maskLabel, pipsLabel, charLabel, touchLabel;
    GPUImage gpuImage;
    DisplayMetrics displayMetrics;
    /**
     * overlayBitmap is the editable top layer rebuilt by each snapshot; savedBitmap holds the
     * layout image taken at save time.
     */
    Bitmap overlayBitmap, savedBitmap, colorBitmap;
    Bundle extras;
    Path strokePath;
    File tempFile, tempFile2;
    /**
     * Mutable ARGB_8888 copy of the loaded picture, which onCreate hands on as sourceBitmap.
     */
    Bitmap workingBitmap;
    /**
     * Last point added to strokePath; touch_move uses it both for the 4-pixel threshold and as the
     * control point of the next curve piece.
     */
    protected float lastX, lastY;
    /**
     * touch_up appends a snapshot of canvasLayout here after each stroke; an entry is null when
     * getBitmap could not build a drawing cache.
     */
    ArrayList<Bitmap> undoHistory = new ArrayList<>();
    /**
     * Full-color picture placed under the top layer for brush strokes, so cleared areas show
     * color; static like grey.
     */
    static Bitmap sourceBitmap;
    /**
     * Holds "fromchar", "frompips" or "frommask", written by the shape buttons; being static it
     * keeps the last value until another shape button overwrites it.
     */
    public static String shapeType;

    /**
     * Returns a standalone copy of what v currently draws, or null with a toast when no cache
     * could be built. Focus and pressed state are cleared first so highlights are not captured,
     * caching is forced on with a transparent background, and each setting is put back afterwards.
     * The cache is copied with createBitmap before destroyDrawingCache, because destroying the
     * cache frees the cache bitmap itself.
     */
    private Bitmap getBitmap(View v){
        v.clearFocus();
        v.setPressed(false);
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        // A cache built earlier against a non-zero background could be reused by
        // buildDrawingCache, so it is dropped to force a rebuild on a transparent background.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;

    }

    /**
     * Fills the screen size fields and workingBitmap from one of two sources, passing the screen
     * size to BitmapCompression for decoding. Both branches finish with a mutable ARGB_8888 copy
     * and record its width and height in imageWidth and imageHeight.
     */
    private void loadalldata(){
        // get the screen width and height to resize the selected image
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Both temp paths sit in external storage when it is mounted and otherwise in the app's
        // private files directory; tempFile is the fallback picture source below.
        tempFile2 = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                new File(Environment.getExternalStorageDirectory(), Utils.TEMP_FILE_NAME2) :
                new File(getFilesDir(), Utils.TEMP_FILE_NAME2);

        tempFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                new File(Environment.getExternalStorageDirectory(), Utils.TEMP_FILE_NAME) :
                new File(getFilesDir(), Utils.TEMP_FILE_NAME);

        Log.d("Utils.selectedImageUri ",""+ Utils.selectedImageUri);

        // A picked image in Utils.selectedImageUri takes precedence over tempFile. On IOException,
        // workingBitmap stays unset, and onCreate closes the screen.
        if (Utils.selectedImageUri!=null) {
            selectedUri = Utils.selectedImageUri;
            try
            {
                workingBitmap = BitmapCompression.getCorrectlyOrientedImage(getApplicationContext(), selectedUri, screenHeight);
                imageWidth = workingBitmap.getWidth();
                imageHeight = workingBitmap.getHeight();
                Log.d(logTag, "bit width" + imageWidth);
                Log.d(logTag, "bit height" + imageHeight);
                Log.d("croppedImage",""+workingBitmap);
                workingBitmap = Bitmap.createScaledBitmap(workingBitmap, imageWidth, imageHeight, false);
                // copy returns a new mutable ARGB_8888 bitmap whatever config the decoder
                // produced.
                workingBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                workingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Log.d("ss",""+workingBitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // No picked URI, so the picture is read from tempFile and then passed together with
            // that file to adjustImageOrientation.
            workingBitmap = BitmapCompression.decodeFile(tempFile, screenHeight, screenWidth);
            workingBitmap = BitmapCompression.adjustImageOrientation(tempFile, workingBitmap);

            imageWidth = workingBitmap.getWidth();
            imageHeight = workingBitmap.getHeight();

            workingBitmap = Bitmap.createScaledBitmap(workingBitmap, imageWidth, imageHeight, false);
            workingBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            workingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
    }

    // Makes the touched part of the top image transparent
    private void touch_move(float x, float y) {
        // Moves under 4 pixels on both axes add nothing, and lastX and lastY stay put, so the
        // distance keeps growing until one axis reaches 4. Each accepted move draws one quadratic
        // piece with the old point as control and the midpoint as end, then restarts the path at
        // that midpoint so only the new piece is drawn. Example: last (10,10), touch (20,14): dx
        // is 10, the piece ends at (15,12), and the next piece starts there.
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= 4 || dy >= 4) {
            strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            drawCanvas.drawPath(strokePath, brushPaint);
            strokePath.reset();
            strokePath.moveTo((x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    // Call this method when touch first time by user
    private void touch_start(float x, float y) {
        strokePath.reset();
        strokePath.moveTo(x, y);
        lastX = x;
        lastY = y;
        // The stroke width is read from brushSize at the start of every stroke.
        brushPaint.setStrokeWidth(brushSize);
    }

    // Call this method when user has removed finger from the canvas
    private void touch_up() {
        // Runs after the finger lifts, so the snapshot holds the finished stroke; the whole
        // composited canvasLayout is stored, not overlayBitmap alone.
        undoHistory.add(getBitmap(canvasLayout));
        Log.d("bitmap","Added to array");
        strokePath.reset();
    }
    @Override
    public void onBackPressed() {
        // Clears Utils.myselectedstring so the touch listener stops drawing until the touch button
        // is pressed again on a later visit.
        super.onBackPressed();
        Utils.myselectedstring=null;
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadalldata();
        if (workingBitmap == null) {
            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_color_splash);
        resetButton = findViewById(R.id.resetebtn);
        // Reset restarts this screen with its own intent, so every layer and the stroke list are
        // rebuilt from the picture source.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
        bottomFirstLayout = findViewById(R.id.botomfirst);

        maskButton = findViewById(R.id.maskpressediv);
        pipButton = findViewById(R.id.pipsplaceiv);
        touchButton = findViewById(R.id.touchsplace);
        mainBottomLayout = findViewById(R.id.mainbottom);
        charButton = findViewById(R.id.charsplash);
        touchLabel = findViewById(R.id.txttouchsplash);
        pipsLabel = findViewById(R.id.txtpipsplash);
        charLabel = findViewById(R.id.txtcharsplash);
        maskLabel = findViewById(R.id.tvtypomaskpressdiv);

        charButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pipButton.setImageResource(R.drawable.pipunpress);
                charButton.setImageResource(R.drawable.charpress);
                pipsLabel.setTextColor(Color.parseColor("#584E4F"));
                charLabel.setTextColor(Color.parseColor("#F44336"));

                maskButton.setImageResource(R.drawable.shapeblurunpress);
                maskLabel.setTextColor(Color.parseColor("#584E4F"));
                touchButton.setImageResource(R.drawable.touchblurunpress);
                touchLabel.setTextColor(Color.parseColor("#584E4F"));
                Intent intent = new Intent(getApplicationContext(), ColorSplashMaskActivity.class);
                // The three shape buttons differ only in the icon they highlight and the value put
                // in the static shapeType before ColorSplashMaskActivity starts.
                shapeType="fromchar";
                startActivity(intent);
            }
        });

        pipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pipButton.setImageResource(R.drawable.pippress);
                pipsLabel.setTextColor(Color.parseColor("#F44336"));
                charButton.setImageResource(R.drawable.charunpress);
                charLabel.setTextColor(Color.parseColor("#584E4F"));
                touchButton.setImageResource(R.drawable.touchblurunpress);
                touchLabel.setTextColor(Color.parseColor("#584E4F"));
                maskButton.setImageResource(R.drawable.shapeblurunpress);
                maskLabel.setTextColor(Color.parseColor("#584E4F"));
                Intent intent = new Intent(getApplicationContext(), ColorSplashMaskActivity.class);
                shapeType = "frompips";
                startActivity(intent);
            }
        });
        // Toggles the hidden panel and the touch icon, forces brush mode with zoom off, then
        // flattens the layout into a new overlay with the color picture underneath. Setting
        // Utils.myselectedstring to "selected" at the end is what lets the top image's touch
        // listener start drawing.
        touchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pipButton.setImageResource(R.drawable.pipunpress);
                pipsLabel.setTextColor(Color.parseColor("#584E4F"));
                charButton.setImageResource(R.drawable.charunpress);
                charLabel.setTextColor(Color.parseColor("#584E4F"));
                maskButton.setImageResource(R.drawable.shapeblurunpress);
                maskLabel.setTextColor(Color.parseColor("#584E4F"));

                RelativeLayout submainLayout1 = findViewById(R.id.hiddensplashlayout1);
                if (submainLayout1.getVisibility() == View.VISIBLE) {
                    submainLayout1.setVisibility(View.GONE);
                    touchButton.setImageResource(R.drawable.touchblurunpress);
                    touchLabel.setTextColor(Color.parseColor("#584E4F"));

                } else if (submainLayout1.getVisibility() == View.GONE) {
                    submainLayout1.setVisibility(View.VISIBLE);
                    touchButton.setImageResource(R.drawable.touchbuttonpress);
                    touchLabel.setTextColor(Color.parseColor("#F44336"));
                }
                zoomMode = false;
                brushMode = true;
                eraserMode = false;
                sizeButton.setSelected(false);
                zoomLayout.zoomTheLayout(false);
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.startAnimation(hideAnimation);
                    filterLayout.setVisibility(View.INVISIBLE);
                }
                zoomButton.setImageResource(R.drawable.zoomunpress);
                if (!zoomMode) {
                    eraserButton.setImageResource(R.drawable.eraserunpress);
                    brushButton.setImageResource(R.drawable.brushpress);
                }

                // Snapshot sequence shared with the brush, eraser and startup code: the layout's
                // drawing cache, which already shows both layers merged, is drawn at 0,0 into a
                // new ARGB_8888 bitmap sized to shuffleImage's view. Strokes made so far are
                // thereby baked into the new top layer as opaque pixels, and new strokes start
                // from the current look.
                canvasLayout.setDrawingCacheEnabled(true);
                canvasLayout.buildDrawingCache();
                Bitmap b = canvasLayout.getDrawingCache();

                overlayBitmap = Bitmap.createBitmap(shuffleImage.getWidth(), shuffleImage.getHeight(), Bitmap.Config.ARGB_8888);
                drawCanvas = new Canvas(overlayBitmap);
                drawCanvas.drawBitmap(b, 0, 0, null);
                topImage.setImageBitmap(overlayBitmap);

                shuffleImage.setImageBitmap(sourceBitmap);

                canvasLayout.setDrawingCacheEnabled(false);

                Utils.myselectedstring = "selected";
            }
        });

        brushButton = findViewById(R.id.img_brush);
        eraserButton = findViewById(R.id.img_eraser);
        sizeButton = findViewById(R.id.brush_size);
        zoomButton = findViewById(R.id.img_zoom);
        saveButton = findViewById(R.id.btn_save);
        topImage = findViewById(R.id.imageOnTop);
        shuffleImage = findViewById(R.id.shuffleImage);
        canvasLayout = findViewById(R.id.relative_layout);

        maskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pipButton.setImageResource(R.drawable.pipunpress);
                pipsLabel.setTextColor(Color.parseColor("#584E4F"));
                touchButton.setImageResource(R.drawable.touchblurunpress);
                touchLabel.setTextColor(Color.parseColor("#584E4F"));
                maskButton.setImageResource(R.drawable.shapeblurpress);
                maskLabel.setTextColor(Color.parseColor("#F44336"));
                charButton.setImageResource(R.drawable.charunpress);
                charLabel.setTextColor(Color.parseColor("#584E4F"));

                Intent intent = new Intent(getApplicationContext(), ColorSplashMaskActivity.class);
                shapeType = "frommask";
                startActivity(intent);
            }
        });


        gpuImage = new GPUImage(getApplicationContext());
        seekLayout = findViewById(R.id.seekLayout);
        backButton = findViewById(R.id.button_back);
        sizeBar = findViewById(R.id.sizeBar);
        zoomLayout = findViewById(R.id.zoom_lay);
        filterLayout = findViewById(R.id.bar_filterLayout);

        layoutManager = new MyCustomLayoutManager(getApplicationContext());


        extras = getIntent().getExtras();
        if (getIntent() != null){

            // The loaded picture becomes the static full-color layer.
            sourceBitmap = workingBitmap;
        }

        brushButton.setImageResource(R.drawable.brushpress);

        // grey is computed once from the full-color picture and is reused every time the eraser is
        // selected.
        grey = toGrayscale(sourceBitmap);

        sizeButton.setSelected(false);
        topImage.setImageBitmap(grey);
        shuffleImage.setImageBitmap(sourceBitmap);

        strokePath = new Path();
        brushPaint = new Paint();
        // Only alpha matters for DST_IN, so the paint's color is irrelevant; round joins and caps
        // keep wide strokes free of corners.
        brushPaint.setAlpha(0);
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setFilterBitmap(true);

        showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        // Posted rather than run at once because shuffleImage has width and height 0 until the
        // first layout pass, and createBitmap rejects zero sizes. It performs the same snapshot as
        // the touch button and turns the grey view into the first editable overlay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                canvasLayout.setDrawingCacheEnabled(true);
                canvasLayout.buildDrawingCache();
                Bitmap b = canvasLayout.getDrawingCache();

                overlayBitmap = Bitmap.createBitmap(shuffleImage.getWidth(), shuffleImage.getHeight(), Bitmap.Config.ARGB_8888);
                drawCanvas = new Canvas(overlayBitmap);
                drawCanvas.drawBitmap(b, 0, 0, null);

                topImage.setImageBitmap(overlayBitmap);
                shuffleImage.setImageBitmap(sourceBitmap);

                canvasLayout.setDrawingCacheEnabled(false);
            }
        }, 100);

        // Set the seekbar drawable on API 23 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sizeBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
        }
        topImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                sizeButton.setSelected(false);
                // Until the touch button has stored "selected", a touch only deselects the size
                // button; the shape buttons do not set this value.
                if (Utils.myselectedstring=="selected" ) {
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        filterLayout.startAnimation(hideAnimation);
                        filterLayout.setVisibility(View.INVISIBLE);
                    }

                    // DOWN starts a path at the finger, each MOVE draws its piece straight into
                    // overlayBitmap, and UP stores a snapshot of the layout.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touch_start(motionEvent.getX(), motionEvent.getY());
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touch_move(motionEvent.getX(), motionEvent.getY());
                            break;
                        case MotionEvent.ACTION_UP:
                            touch_up();
                            break;
                        default:
                            break;
                    }
                    // Handed to the view again after every event so the pixels drawCanvas changed
                    // are shown.
                    topImage.setImageBitmap(overlayBitmap);
                }
                // Returning true claims the gesture, so MOVE and UP events keep arriving after
                // DOWN.
                return true;
            }
        });

        // The eraser uses the same clearing paint as the brush; only the under-layer differs.
        // After flattening the current look into a new overlay, grey, or colorBitmap when
        // showColor is set, goes underneath, so clearing the top layer brings the grey back and
        // removes revealed color.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomMode = false;
                brushMode = false;
                eraserMode = true;
                sizeButton.setSelected(false);
                zoomLayout.zoomTheLayout(false);
                zoomButton.setImageResource(R.drawable.zoomunpress);
                sizeButton.setImageResource(R.drawable.sizeunpress);
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.startAnimation(hideAnimation);
                    filterLayout.setVisibility(View.INVISIBLE);
                }
                if (!zoomMode) {
                    brushButton.setImageResource(R.drawable.brushunpress);
                    eraserButton.setImageResource(R.drawable.eraserpress);
                }

                canvasLayout.setDrawingCacheEnabled(true);
                canvasLayout.buildDrawingCache();
                Bitmap b = canvasLayout.getDrawingCache();

                overlayBitmap = Bitmap.createBitmap(shuffleImage.getWidth(), shuffleImage.getHeight(), Bitmap.Config.ARGB_8888);
                drawCanvas = new Canvas(overlayBitmap);
                drawCanvas.drawBitmap(b, 0, 0, null);
                topImage.setImageBitmap(overlayBitmap);

                if (showColor) {
                    shuffleImage.setImageBitmap(colorBitmap);

                } else {
                    shuffleImage.setImageBitmap(grey);
                }
                canvasLayout.setDrawingCacheEnabled(false);
            }
        });

        // Flattens the layout into a fresh overlay and puts the full-color picture back
        // underneath, so new strokes reveal color again, including after erasing.
        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomMode = false;
                brushMode = true;
                eraserMode = false;
                sizeButton.setSelected(false);
                zoomLayout.zoomTheLayout(false);
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.startAnimation(hideAnimation);
                    filterLayout.setVisibility(View.INVISIBLE);
                }
                sizeButton.setImageResource(R.drawable.sizeunpress);
                zoomButton.setImageResource(R.drawable.zoomunpress);
                if (!zoomMode) {
                    eraserButton.setImageResource(R.drawable.eraserunpress);
                    brushButton.setImageResource(R.drawable.brushpress);
                }

                canvasLayout.setDrawingCacheEnabled(true);
                canvasLayout.buildDrawingCache();
                Bitmap b = canvasLayout.getDrawingCache();

                overlayBitmap = Bitmap.createBitmap(shuffleImage.getWidth(), shuffleImage.getHeight(), Bitmap.Config.ARGB_8888);
                drawCanvas = new Canvas(overlayBitmap);
                drawCanvas.drawBitmap(b, 0, 0, null);
                topImage.setImageBitmap(overlayBitmap);

                shuffleImage.setImageBitmap(sourceBitmap);
                canvasLayout.setDrawingCacheEnabled(false);
            }
        });

        // Saves what canvasLayout shows, with both layers merged, as a JPEG in a DSLR CAMERA
        // folder under external storage, then opens PreviewActivity on that file.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizeButton.setSelected(false);
                canvasLayout.setDrawingCacheEnabled(true);
                // With caching enabled, getDrawingCache builds the cache on demand, so no separate
                // buildDrawingCache call is made here.
                savedBitmap = canvasLayout.getDrawingCache();

                String file_path = Environment.getExternalStorageDirectory().toString();

                File dir = new File(file_path + "/DSLR CAMERA");
                // mkdirs returns false when the folder already exists; its result is not checked,
                // and a failed write ends in the catch below.
                dir.mkdirs();

                // The name uses a random number from 0 to 9999; a name already in use is drawn
                // again, so an earlier save is never replaced.
                File file = new File(dir, "Image-" + new Random().nextInt(10000) + ".jpg");
                Log.i("file",""+file);
                while (file.exists()) {
                    file = new File(dir, "Image-" + new Random().nextInt(10000) + ".jpg");
                }

                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // Written at quality 90 into the file; PreviewActivity loads that file, since
                    // the picture's own bytes can be too large for an Intent.
                    savedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                    Intent intent = new Intent(ColorSplashActivity.this, PreviewActivity.class);
                    intent.putExtra("type","editedimage");
                    // File is Serializable, so it is passed as a Serializable extra. CLEAR_TOP
                    // closes any activities above an existing PreviewActivity in the task.
                    intent.putExtra("imgPaths", file);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Toggles the slider panel with its slide animation and highlights only the size icon;
        // brushMode and eraserMode are left as they were.
        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomMode = false;
                eraserButton.setImageResource(R.drawable.eraserunpress);
                brushButton.setImageResource(R.drawable.brushunpress);
                sizeButton.setImageResource(R.drawable.sizepress);
                zoomButton.setImageResource(R.drawable.zoomunpress);
                if (filterLayout.getVisibility() != View.VISIBLE) {
                    filterLayout.startAnimation(showAnimation);
                    seekLayout.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.VISIBLE);
                    sizeButton.setSelected(true);
                } else {
                    filterLayout.setVisibility(View.INVISIBLE);
                    filterLayout.startAnimation(hideAnimation);
                    sizeButton.setSelected(false);
                }
                // Range and current value are set on every click, and the listener updates
                // brushSize and the paint together, so a drag also changes a stroke already in
                // progress. A value of 0 gives the paint's thinnest hairline stroke.
                sizeBar.setMax(175);
                sizeBar.setProgress(brushSize);
                sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        brushSize = i;
                        brushPaint.setStrokeWidth(brushSize);
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
        });

        // Toggles zoom through zoomLayout. Entering zoom unhighlights brush and eraser; leaving it
        // restores the icon of whichever of brushMode or eraserMode is set, since both flags
        // survive the zoom.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizeButton.setSelected(false);
                sizeButton.setImageResource(R.drawable.sizeunpress);
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.startAnimation(hideAnimation);
                    filterLayout.setVisibility(View.INVISIBLE);
                }
                if (zoomMode) {
                    zoomButton.setImageResource(R.drawable.zoomunpress);
                    eraserButton.setImageResource(R.drawable.eraserunpress);
                    brushButton.setImageResource(R.drawable.brushunpress);
                    if (brushMode)
                        brushButton.setImageResource(R.drawable.brushpress);

                    if (eraserMode)
                        eraserButton.setImageResource(R.drawable.eraserpress);

                    zoomLayout.zoomTheLayout(false);
                    zoomMode = false;
                } else {
                    zoomButton.setImageResource(R.drawable.zoompress);
                    eraserButton.setImageResource(R.drawable.eraserunpress);
                    brushButton.setImageResource(R.drawable.brushunpress);

                    zoomLayout.zoomTheLayout(true);
                    zoomMode = true;
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A tap on the zoom container closes the size panel if it is open.
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizeButton.setSelected(false);
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.startAnimation(hideAnimation);
                    filterLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ColorSplashMaskActivity.checkfirst!=null){
            touchButton.setImageResource(R.drawable.touchbuttonpress);
            touchLabel.setTextColor(Color.parseColor("#F44336"));
            pipButton.setImageResource(R.drawable.pipunpress);
            pipsLabel.setTextColor(Color.parseColor("#584E4F"));
            charButton.setImageResource(R.drawable.charunpress);
            charLabel.setTextColor(Color.parseColor("#584E4F"));
            maskButton.setImageResource(R.drawable.shapeblurunpress);
            maskLabel.setTextColor(Color.parseColor("#584E4F"));

        }
    }


    /**
     * LinearLayoutManager locked to horizontal layout, with a smooth scroll at a fixed speed per
     * inch.
     */
    private class MyCustomLayoutManager extends LinearLayoutManager {
        private static final float MILLISECONDS_PER_INCH = 350f;
        private Context mContext;

        MyCustomLayoutManager(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public void setOrientation(int orientation) {
            // Any orientation passed in is replaced by HORIZONTAL.
            super.setOrientation(HORIZONTAL);
        }

        @Override
        public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {

            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext){
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Time per pixel is 350 ms per inch divided by the screen density. At 420 dpi
                    // that is about 0.83 ms per pixel, so a 1000-pixel scroll takes about 833 ms.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Direction toward the target comes from the layout manager, which
                    // LinearSmoothScroller needs to head toward items not yet laid out.
                    return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Returns a same-size copy drawn with saturation 0 into an RGB_565 bitmap, which has no alpha
     * channel. A null argument throws at getWidth.
     */
    public Bitmap toGrayscale(Bitmap bmpOriginal) {
        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.RGB_565);

        Canvas c = new Canvas(bmpGrayscale);

        Paint paint = new Paint();

        ColorMatrix cm = new ColorMatrix();

        // Saturation 0 makes the red, green and blue rows of the matrix identical, so each pixel
        // gets one grey value on all three channels.
        cm.setSaturation(0);

        ColorMatrixColorFilter f =new ColorMatrixColorFilter(cm);

        paint.setColorFilter(f);

        // Drawn unscaled at 0,0, so each output pixel matches the source pixel at the same place.
        c.drawBitmap(bmpOriginal, 0, 0, paint);

        return bmpGrayscale;
    }


}
