/*
 * Loads one picture, blurs a scaled copy of it on a worker thread with a GPUImage Gaussian filter,
 * and lets the user lay a shaped mask and frame from the app's assets over it before saving the
 * composed view as a JPEG. The picture comes from Utils.selectedImageUri when set, otherwise from
 * a temp file, and is then published through the static fields Utils.croptemp and
 * Utils.croppedImage, which getResizedBitmap and the later steps read. Three mode methods each
 * fill the horizontal list with one shape set and install a click listener that loads mask_N and
 * frame_N for the tapped item from the folder named by Utils.selectedShape. Background tasks store
 * the blur in the static blurredImage, which the list listeners and the touch view share; the done
 * button captures effectFrame's drawing cache, writes it to external storage and opens
 * PreviewActivity with that file.
 */
package com.ixrovel.dslrcamera.blurimagedata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrovel.dslrcamera.MainActivity;
import com.ixrovel.dslrcamera.PreviewActivity;
import com.ixrovel.dslrcamera.R;
import com.ixrovel.dslrcamera.utili.BitmapCompression;
import com.ixrovel.dslrcamera.utili.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

public class BlurSecondActivity extends AppCompatActivity {
    /**
     * Radius handed to ScriptIntrinsicBlur in blurmyimage; 25 is the largest radius that intrinsic
     * accepts.
     */
    private static final float BLUR_RADIUS = 25f;
    TextView charLabel;
    FrameLayout effectFrame;
    TextView effectLabel;
    FrameLayout myFrame;
    ImageView blurPreview;
    ImageView effectButton;
    /**
     * The frame and mask last applied to touchImageView, kept so AsyncBlur can put them back after
     * it swaps in a new blurred picture.
     */
    Bitmap frameBitmap, maskBitmap;
    TextView pipBlurLabel;
    Boolean shapeMode = false;
    ImageView backButton;
    ImageView charButton;
    GPUImage gpuImage;
    GPUImageGaussianBlurFilter blurFilter;
    ImageView pipButton;
    Bitmap sourceBitmap;
    LinearLayout seekLayout;
    String logTag = BlurSecondActivity.class.getSimpleName();
    Bitmap currentBitmap;
    int bitmapWidth;
    int bitmapHeight;
    int screenWidth;
    int screenHeight;
     Bitmap finalBitmap;
    ImageView resetButton;
    DisplayMetrics displayMetrics;
    /**
     * Blur size passed to GPUImageGaussianBlurFilter.setBlurSize by every blur task; loadimage2
     * sets it back to 4 before it blurs.
     */
    int blurSize = 4;
    ImageView shapeButton;
    TextView shapeLabel;
    Bitmap croppedBitmap;
    /**
     * Static, so it outlives this activity instance; it holds the latest blurred picture written
     * by a background task and read by onPostExecute and every list item listener.
     */
    static Bitmap blurredImage;
    ImageView doneButton;
    ProgressDialog progressDialog;
    /**
     * The view that shows blurredImage with the chosen mask and frame, placed over blurPreview and
     * sized to it after loading.
     */
    ImageViewTouch touchImageView;
    String lastEffect = null;
    Boolean skipReload = false;
    HorizontalListView templatesListView;
    File tempFile, tempFile2;
    Uri selectedImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur_second);
        // loadalldata has to run first. getResizedBitmap below reads Utils.croptemp, which is
        // only assigned from currentBitmap on the next lines.
        loadalldata();
        // currentBitmap stays null when loadalldata catches an IOException from the Uri decode, so
        // this ends the screen before any view lookup or resize runs on a null picture; the return
        // stops the rest of onCreate on the finishing activity.
        if (currentBitmap == null) {
            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Both fields point at the same bitmap, so croppedBitmap and sourceBitmap below start from
        // the same pixels and the same aspect ratio.
        Utils.croptemp = currentBitmap;
        Utils.croppedImage = currentBitmap;
        resetButton = this.findViewById(R.id.resetebtn);
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts with the same Intent, so loadalldata decodes the picture again and
                // every mask, frame and mode choice is dropped.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
        charButton = this.findViewById(R.id.imageviewchar);
        pipBlurLabel = this.findViewById(R.id.tvpipblur);
        charLabel = this.findViewById(R.id.tvchar);
        effectLabel = this.findViewById(R.id.tveffect);
        seekLayout = this.findViewById(R.id.myllseek);
        effectButton = this.findViewById(R.id.imagevieweffect);
        shapeLabel = this.findViewById(R.id.txtimageshape);
        effectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights this button and greys the other three before moving to
                // BlurmainActivity; finish() removes this screen from the back stack.
                effectButton.setImageResource(R.drawable.touchbuttonpress);
                effectLabel.setTextColor(Color.parseColor("#F44336"));
                shapeButton.setImageResource(R.drawable.shapeblurunpress);
                shapeLabel.setTextColor(Color.parseColor("#584E4F"));
                charButton.setImageResource(R.drawable.charunpress);
                charLabel.setTextColor(Color.parseColor("#584E4F"));
                pipButton.setImageResource(R.drawable.pipunpress);
                pipBlurLabel.setTextColor(Color.parseColor("#584E4F"));
                Intent intent = new Intent(BlurSecondActivity.this.getApplicationContext(), BlurmainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        myFrame = this.findViewById(R.id.myfm);
        charButton.setOnClickListener(new OnClickListener() {
            // Switches to the character shape set: highlights its own button, shows both frames
            // and the template list, and loads the charShapes thumbnails.
            private void myimagechar() {
                effectButton.setImageResource(R.drawable.touchblurunpress);
                effectLabel.setTextColor(Color.parseColor("#584E4F"));
                shapeButton.setImageResource(R.drawable.shapeblurunpress);
                shapeLabel.setTextColor(Color.parseColor("#584E4F"));
                charButton.setImageResource(R.drawable.charpress);
                charLabel.setTextColor(Color.parseColor("#F44336"));
                pipButton.setImageResource(R.drawable.pipunpress);
                pipBlurLabel.setTextColor(Color.parseColor("#584E4F"));
                effectFrame.setVisibility(View.VISIBLE);
                if (myFrame.getVisibility() == View.GONE) {
                    myFrame.setVisibility(View.VISIBLE);
                }
                // The item listener below builds its asset path from Utils.selectedShape when it
                // is tapped, so this value decides which folder the masks come from.
                Utils.selectedShape = "charshape";
                templatesListView.setVisibility(View.VISIBLE);
                shapeMode = true;
                skipReload = false;
                if (Utils.selectedShape.equals("charshape")) {
                    templatesListView.setAdapter(new ShapeHorizontalListAdapter(BlurSecondActivity.this, Utils.charShapes));
                    templatesListView.setOnItemClickListener((new OnItemClickListener() {
                        // position is zero-based while the asset files are numbered from one, so
                        // tapping the first item (position 0) opens charshape/mask_1.png and
                        // charshape/frame_1.png.
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The blurred picture and its position are set again before the new
                            // mask, so each shape starts from the same state rather than from the
                            // previous shape's placement.
                            touchImageView.setUiImage(blurredImage);
                            touchImageView.setposition();
                            try {
                                InputStream maskStream = getAssets().open(Utils.selectedShape + "/" + "mask_" + (position + 1) + ".png");
                                InputStream frameStream = getAssets().open(Utils.selectedShape + "/" + "frame_" + (position + 1) + ".png");
                                Bitmap mask = BitmapFactory.decodeStream(maskStream);
                                Bitmap frame = BitmapFactory.decodeStream(frameStream);
                                maskStream.close();
                                frameStream.close();
                                touchImageView.setFrameImage(frame);
                                touchImageView.setMaskImage(mask);
                                // Remembered so AsyncBlur can restore this shape after it replaces
                                // the blurred picture.
                                frameBitmap = frame;
                                maskBitmap = mask;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }));
                }
            }

            @Override
            public void onClick(View v) {
                myimagechar();
            }
        });
        pipButton = this.findViewById(R.id.imgpipblur);
        pipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myivpipblur();
            }
        });
        shapeButton = this.findViewById(R.id.imgshape);
        templatesListView = this.findViewById(R.id.templatesListView);
        blurPreview = this.findViewById(R.id.imgtmpblur_pip);
        touchImageView = this.findViewById(R.id.ivTouch_pip);
        backButton = this.findViewById(R.id.btn_back);
        effectFrame = this.findViewById(R.id.frame1);
        doneButton = this.findViewById(R.id.btn_done);
        // The list stays hidden until a mode method makes it visible; with no mode chosen the user
        // sees no shape choices.
        templatesListView.setVisibility(View.INVISIBLE);
        // Default working size: the longer side is 720 pixels, e.g. a 4000x3000 picture becomes
        // 720x540.
        croppedBitmap = getResizedBitmap(Utils.croppedImage, 720);
        sourceBitmap = getResizedBitmap(Utils.croptemp, 720);
        try {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            defaultDisplay.getSize(size);
            int width = size.x;
            int height = size.y;
            // Larger screens get a 1000-pixel working size; a 1080x2160 display qualifies, a
            // 720x1280 one keeps 720. If reading the display size throws, the 720 versions above
            // are kept.
            if (width >= 1080 && height > 1900) {
                croppedBitmap = getResizedBitmap(Utils.croppedImage, 1000);
                sourceBitmap = getResizedBitmap(Utils.croptemp, 1000);
            }
        } catch (Exception e) {
        }
        loadimage task = new loadimage();
        // The thread pool executor lets this task run alongside any other AsyncTask instead of
        // waiting in the default serial queue. The bitmap passed in is not read; doInBackground
        // blurs the sourceBitmap field.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, croppedBitmap);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when effectFrame is visible is its drawing cache captured, which holds the
                // sharp picture and the masked overlay as laid out on screen.
                if (effectFrame.getVisibility() == View.VISIBLE) {
                    effectFrame.setDrawingCacheEnabled(true);
                    finalBitmap = effectFrame.getDrawingCache();
                }
                // Output goes to a "DSLR CAMERA" folder at the root of external storage; mkdirs
                // does nothing when the folder already exists.
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/DSLR CAMERA");
                myDir.mkdirs();
                // File names run from Image-0.jpg to Image-9999.jpg. A name already in use is
                // drawn again, so an older file is never replaced.
                Random generator = new Random();
                File file = new File(myDir, "Image-" + generator.nextInt(10000) + ".jpg");
                Log.i("file", "" + file);
                while (file.exists()) {
                    file = new File(myDir, "Image-" + generator.nextInt(10000) + ".jpg");
                }
                try {
                    FileOutputStream out = new FileOutputStream(file);

                    // The file on disk is written at quality 90, and the preview screen loads that
                    // file, since the picture's own bytes can be too large for an Intent.
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                    // PreviewActivity receives the File object itself (File is Serializable) under
                    // "imgPaths", with "editedimage" as the type.
                    Intent in = new Intent(BlurSecondActivity.this, PreviewActivity.class);
                    in.putExtra("type", "editedimage");
                    in.putExtra("imgPaths", file);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to MainActivity; CLEAR_TOP removes any activities above an existing
                // MainActivity instead of stacking a new copy on them.
                Intent intent = new Intent(BlurSecondActivity.this.getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        shapeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myimageshape();
            }
        });
        // The tool picked in BlurmainActivity decides which mode opens first. The character mode
        // goes through performClick so it runs the same listener as a tap; when none matches, no
        // mode is set and the list stays hidden.
        if (BlurmainActivity.effectName == "imageviewchar") {
            charButton.performClick();
        } else if (BlurmainActivity.effectName == "imgshape") {
            myimageshape();
        } else if (BlurmainActivity.effectName == "ivpipblurbtn") {
            myivpipblur();
        }

    }

    private void loadalldata() {

        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Get Screen Dimensions
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen size in pixels, used below as the size bound when decoding the picture.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        //Initialize a temporary file
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile2 = new File(
                    Environment.getExternalStorageDirectory(),
                    Utils.TEMP_FILE_NAME2);
        } else {
            tempFile2 = new File(this
                    .getFilesDir(), Utils.TEMP_FILE_NAME2);
        }
        //Initialize a temporary file
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(
                    Environment.getExternalStorageDirectory(),
                    Utils.TEMP_FILE_NAME);
        } else {
            tempFile = new File(this
                    .getFilesDir(), Utils.TEMP_FILE_NAME);
        }
        Log.d("Utils.selectedImageUri ", "" + Utils.selectedImageUri);
        // A picked Uri takes priority; without one the picture is read from tempFile.
        if (Utils.selectedImageUri != null) {
            selectedImageUri = Utils.selectedImageUri;
            try {
                //Fetch and adjust the bitmap orientation and set in the current bitmap
                currentBitmap = BitmapCompression.getCorrectlyOrientedImage(getApplicationContext(), selectedImageUri, screenHeight);
                bitmapWidth = currentBitmap.getWidth();
                bitmapHeight = currentBitmap.getHeight();
                Log.d(logTag, "bit width" + bitmapWidth);
                Log.d(logTag, "bit height" + bitmapHeight);

                Log.d("croppedImage", "" + currentBitmap);

                currentBitmap = Bitmap.createScaledBitmap(currentBitmap, bitmapWidth, bitmapHeight, false);
                // A mutable ARGB_8888 copy, four bytes per pixel, which later steps draw from and
                // blur.
                currentBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                Log.d("ss", "" + currentBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // No Uri: decodes tempFile bounded by screenHeight and screenWidth, then corrects its
            // orientation from the same file.
            currentBitmap = BitmapCompression.decodeFile(tempFile, screenHeight, screenWidth);
            currentBitmap = BitmapCompression.adjustImageOrientation(tempFile, currentBitmap);
            bitmapWidth = currentBitmap.getWidth();
            bitmapHeight = currentBitmap.getHeight();
            currentBitmap = Bitmap.createScaledBitmap(currentBitmap, bitmapWidth, bitmapHeight, false);
            currentBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        }

    }

    /**
     * Switches to the full shape set, stored under the "allshape" asset folder; the item listener
     * works as in the character mode and opens mask_N and frame_N for the tapped position plus
     * one.
     */
    private void myimageshape() {
        effectButton.setImageResource(R.drawable.touchblurunpress);
        effectLabel.setTextColor(Color.parseColor("#584E4F"));
        shapeButton.setImageResource(R.drawable.shapeblurpress);
        shapeLabel.setTextColor(Color.parseColor("#F44336"));
        charButton.setImageResource(R.drawable.charunpress);
        charLabel.setTextColor(Color.parseColor("#584E4F"));
        Utils.selectedShape = "allshape";
        if (myFrame.getVisibility() == View.GONE) {
            myFrame.setVisibility(View.VISIBLE);
        }
        templatesListView.setVisibility(View.VISIBLE);
        shapeMode = true;
        skipReload = false;
        if (Utils.selectedShape.equals("allshape")) {
            templatesListView.setAdapter(new ShapeHorizontalListAdapter(
                    BlurSecondActivity.this, Utils.allShapes
            ));
            // Replaces any listener set by another mode, so only the current mode's listener
            // handles taps.
            templatesListView.setOnItemClickListener((new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    touchImageView.setUiImage(blurredImage);
                    touchImageView.setposition();
                    try {
                        InputStream maskStream = getAssets().open(Utils.selectedShape + "/" + "mask_" + (position + 1) + ".png");
                        InputStream frameStream = getAssets().open(Utils.selectedShape + "/" + "frame_" + (position + 1) + ".png");
                        Bitmap mask = BitmapFactory.decodeStream(maskStream);
                        Bitmap frame = BitmapFactory.decodeStream(frameStream);
                        maskStream.close();
                        frameStream.close();
                        touchImageView.setFrameImage(frame);
                        touchImageView.setMaskImage(mask);
                        frameBitmap = frame;
                        maskBitmap = mask;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }));
        }
    }

    /**
     * Switches to the picture-in-picture shape set in the "pipshape" asset folder: highlights its
     * button, greys the rest, and shows both frames and the list.
     */
    private void myivpipblur() {
        effectButton.setImageResource(R.drawable.touchblurunpress);
        effectLabel.setTextColor(Color.parseColor("#584E4F"));
        charButton.setImageResource(R.drawable.charunpress);
        charLabel.setTextColor(Color.parseColor("#584E4F"));
        pipButton.setImageResource(R.drawable.pippress);
        pipBlurLabel.setTextColor(Color.parseColor("#F44336"));
        shapeButton.setImageResource(R.drawable.shapeblurunpress);
        shapeLabel.setTextColor(Color.parseColor("#584E4F"));
        effectFrame.setVisibility(View.VISIBLE);
        if (myFrame.getVisibility() == View.GONE) {
            myFrame.setVisibility(View.VISIBLE);
        }
        Utils.selectedShape = "pipshape";
        templatesListView.setVisibility(View.VISIBLE);
        shapeMode = true;
        skipReload = false;
        if (Utils.selectedShape.equals("pipshape")) {
            templatesListView.setAdapter(new ShapeHorizontalListAdapter(BlurSecondActivity.this, Utils.pipShapes));
            // Same loading steps as the other modes; only the folder name in Utils.selectedShape
            // differs.
            templatesListView.setOnItemClickListener((new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    touchImageView.setUiImage(blurredImage);
                    touchImageView.setposition();
                    try {
                        InputStream maskStream = getAssets().open(Utils.selectedShape + "/" + "mask_" + (position + 1) + ".png");
                        InputStream frameStream = getAssets().open(Utils.selectedShape + "/" + "frame_" + (position + 1) + ".png");
                        Bitmap mask = BitmapFactory.decodeStream(maskStream);
                        Bitmap frame = BitmapFactory.decodeStream(frameStream);
                        maskStream.close();
                        frameStream.close();
                        touchImageView.setFrameImage(frame);
                        touchImageView.setMaskImage(mask);
                        frameBitmap = frame;
                        maskBitmap = mask;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }));
        }
    }

    /**
     * Blurs with the RenderScript intrinsic: the input and output allocations wrap the two
     * bitmaps, U8_4 matches four 8-bit channels per pixel, and the result is copied back into
     * outputBitmap. A null image returns null before any RenderScript work.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blurmyimage(Bitmap image) {
        if (null == image) return null;
        Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript rs = RenderScript.create(this);
        final Allocation input = Allocation.createFromBitmap(rs, image);
        final Allocation output = Allocation.createFromBitmap(rs, outputBitmap);
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(BLUR_RADIUS);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(outputBitmap);
        return outputBitmap;
    }

    // Scales the image so its longer side is maxSize, using the aspect ratio of Utils.croptemp
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        // The size comes from Utils.croptemp, not from image; image is stretched to that shape. A
        // 3000x4000 portrait gives a ratio of 0.75, so maxSize 720 yields 540x720.
        int width = Utils.croptemp.getWidth();
        int height = Utils.croptemp.getHeight();
        float bitmapRatio = (float) width / height;
        // A square picture has a ratio of exactly 1 and takes the else branch, giving maxSize by
        // maxSize.
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * First blur pass: shows a spinner, blurs sourceBitmap on a worker thread, then loads the
     * starting mask and frame on the main thread and dismisses the spinner.
     */
    public class loadimage extends AsyncTask<Bitmap, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BlurSecondActivity.this);
            progressDialog.setMessage("Setting up image for you!");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // A new GPUImage and filter are built on each run; the result goes into the static
            // blurredImage and null is returned, so onPostExecute reads the field rather than its
            // argument.
            gpuImage = new GPUImage(getApplicationContext());
            blurFilter = new GPUImageGaussianBlurFilter();
            gpuImage.setFilter(blurFilter);
            blurFilter.setBlurSize(blurSize);
            blurredImage = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
            return null;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            blurPreview.setImageBitmap(BlurSecondActivity.blurredImage);
            // After 500 ms the touch view is given blurPreview's measured size so the overlay
            // lines up with the picture beneath it; the delay leaves time for layout, and any
            // failure is ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        touchImageView.setLayoutParams(new FrameLayout.LayoutParams(
                                blurPreview.getWidth(),
                                blurPreview.getHeight()));
                    } catch (Exception e) {
                    }
                }
            }, 500);

            // This replaces the blurred image set above, so blurPreview ends up showing the sharp
            // picture and only touchImageView shows the blur.
            blurPreview.setImageBitmap(croppedBitmap);
            touchImageView.setUiImage(blurredImage);
            try {
                // The starting shape comes from Utils.selectedShape and Utils.selectedIdNumber,
                // e.g. "allshape" and 3 open allshape/mask_3.png and allshape/frame_3.png.
                InputStream maskStream = getAssets().open(Utils.selectedShape + "/" + "mask_" + Utils.selectedIdNumber + ".png");
                InputStream frameStream = getAssets().open(Utils.selectedShape + "/" + "frame_" + Utils.selectedIdNumber + ".png");
                Bitmap mask = BitmapFactory.decodeStream(maskStream);
                Bitmap frame = BitmapFactory.decodeStream(frameStream);
                maskStream.close();
                frameStream.close();
                touchImageView.setFrameImage(frame);
                touchImageView.setMaskImage(mask);
                frameBitmap = frame;
                maskBitmap = mask;
                // setposition runs after the blurred picture, frame and mask are all set on the
                // touch view.
                touchImageView.setposition();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Dismissed after the try/catch, so a missing asset still closes the spinner.
            progressDialog.dismiss();
        }
    }

    /**
     * Blur pass that resets blurSize to 4 and starts an AsyncBlur from onPreExecute, so two blurs
     * of sourceBitmap run; its own result gets the mymask11 and myframe11 drawables instead of
     * asset files.
     */
    public class loadimage2 extends AsyncTask<Bitmap, String, Bitmap> {


        @Override
        protected Bitmap doInBackground(Bitmap... params) {

            gpuImage = new GPUImage(getApplicationContext());
            blurFilter = new GPUImageGaussianBlurFilter();
            gpuImage.setFilter(blurFilter);
            blurFilter.setBlurSize(blurSize);
            blurredImage = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            blurSize = 4;
            // execute() uses the default serial executor, while loadimage is started on the thread
            // pool.
            new AsyncBlur().execute();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            blurPreview.setImageBitmap(BlurSecondActivity.blurredImage);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        touchImageView.setLayoutParams(new FrameLayout.LayoutParams(
                                blurPreview.getWidth(),
                                blurPreview.getHeight()));
                    } catch (Exception e) {
                    }
                }
            }, 500);

            blurPreview.setImageBitmap(croppedBitmap);
            touchImageView.setUiImage(blurredImage);
            // Decoded from drawable resources, not from the asset folders the mode lists use.
            final Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.mymask11);
            final Bitmap frame = BitmapFactory.decodeResource(getResources(), R.drawable.myframe11);
            touchImageView.setFrameImage(frame);
            touchImageView.setMaskImage(mask);
            frameBitmap = frame;
            maskBitmap = mask;
            touchImageView.setposition();
        }
    }

    /**
     * Re-blurs sourceBitmap with the current blurSize and puts the saved frame and mask back on
     * the touch view, so the chosen shape stays after the picture changes.
     */
    private class AsyncBlur extends AsyncTask<Bitmap, String, Bitmap> {
        /**
         * Its own dialog, separate from the activity's progressDialog field used by loadimage.
         */
        ProgressDialog progressDialog;

        AsyncBlur() {
            progressDialog = new ProgressDialog(BlurSecondActivity.this);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {

            gpuImage = new GPUImage(getApplicationContext());
            blurFilter = new GPUImageGaussianBlurFilter();
            gpuImage.setFilter(blurFilter);
            blurFilter.setBlurSize(blurSize);
            blurredImage = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
            // Returns the bitmap as well as storing it in the static field, so onPostExecute can
            // use its argument.
            return blurredImage;
        }


        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Applying Blur");
            progressDialog.show();
            // The user cannot dismiss the dialog while the blur runs; only onPostExecute closes
            // it.
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            touchImageView.setUiImage(result);
            touchImageView.setposition();
            // frameBitmap and maskBitmap hold whatever the last loader or list tap set.
            touchImageView.setFrameImage(frameBitmap);
            touchImageView.setMaskImage(maskBitmap);
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 1 with RESULT_OK rebuilds the images from Utils.croppedImage and
            // reruns loadimage.
            if (requestCode == 1) {
                // croppedBitmap is rebuilt at 720 here, but sourceBitmap is only rebuilt on large
                // screens; on smaller ones the blur reuses the earlier sourceBitmap.
                croppedBitmap = getResizedBitmap(Utils.croppedImage, 720);
                try {
                    Display defaultDisplay = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    defaultDisplay.getSize(size);
                    int width = size.x;
                    int height = size.y;
                    if (width >= 1080 && height > 1900) {
                        croppedBitmap = getResizedBitmap(Utils.croppedImage, 1000);
                        sourceBitmap = getResizedBitmap(Utils.croptemp, 1000);
                    }
                } catch (Exception e) {
                }
                loadimage task = new loadimage();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, croppedBitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then MainActivity is brought forward with the same
        // flags the back button uses.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
