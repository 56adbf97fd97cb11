/*
 * Shows a photo with colour lookup filters applied and saves the on-screen result. onCreate loads
 * the working bitmap from the shared URI in Utils. When that URI is null, it loads from the temp
 * file instead. It then runs two LutEffect tasks: one turns the bundled sample picture into ten
 * thumbnails for the horizontal list, and the other shows the working bitmap through the identity
 * cube. Tapping thumbnail 0 to 8 runs that LUT on the working bitmap, and thumbnail 9 shows it
 * unfiltered. Picking another gallery image replaces the working bitmap through the same loader.
 */
package com.ixrovel.dslrcamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovel.dslrcamera.adapter.FilterAdapterLut;
import com.ixrovel.dslrcamera.utili.BitmapCompression;
import com.ixrovel.dslrcamera.utili.RecyclerItemClickListener;
import com.ixrovel.dslrcamera.utili.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class EffectActivity extends AppCompatActivity {

    RecyclerView filterRecycler;
    FilterAdapterLut filterAdapter;
    /**
     * Mutable ARGB_8888 bitmap that every per-tap filter task reads. It is replaced whenever
     * loadalldata runs again, so later taps filter the newest image.
     */
    Bitmap workingBitmap;
    /**
     * Holds only the most recently started task; earlier tasks keep running and still call their
     * own listener.
     */
    LutEffect lutTask;

    int screenWidth;
    int screenHeight;
    File tempFile;
    File temp2File;
    DisplayMetrics displayMetrics;
    /**
     * Request code for the gallery picker, matched in onActivityResult; it has the same value as
     * MainActivity's gallery code.
     */
    public final int RESULT_FROM_GALLERY = 2;
    Uri selectedUri;

    ImageView imageView;
    int bitmapHeight;
    int bitmapWidth;

    /**
     * Rebuilds both temp file paths and workingBitmap. onCreate calls it before any view lookup,
     * and onActivityResult calls it again after a new pick.
     */
    private void loadalldata() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // Both temp files live in external storage when it is mounted, otherwise in app-private
        // files. MainActivity builds its camera file from the same TEMP_FILE_NAME by the same
        // rule.
        temp2File = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? new File(
                Environment.getExternalStorageDirectory(), Utils.TEMP_FILE_NAME2) : new File(
                getFilesDir(), Utils.TEMP_FILE_NAME2);

        tempFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? new File(
                Environment.getExternalStorageDirectory(), Utils.TEMP_FILE_NAME) : new File(
                getFilesDir(), Utils.TEMP_FILE_NAME);


        Log.d("Utils.selectedImageUri ", "" + Utils.selectedImageUri);
        // A non-null shared URI means the image came from the gallery. Null means the camera flow,
        // which MainActivity marks by clearing this field.
        if (Utils.selectedImageUri != null) {
            selectedUri = Utils.selectedImageUri;
            try {

                workingBitmap = BitmapCompression.getCorrectlyOrientedImage(getApplicationContext(), selectedUri, screenHeight);
                bitmapWidth = workingBitmap.getWidth();
                bitmapHeight=workingBitmap.getHeight();
                // The target size equals the bitmap's own size, so the dimensions stay the same.
                // The copy below gives a mutable ARGB_8888 bitmap with four 8-bit channels per
                // pixel.
                workingBitmap = Bitmap.createScaledBitmap(
                        workingBitmap, bitmapWidth, bitmapHeight, false);
                workingBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                workingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                Log.d("ss", "" + workingBitmap);
            } catch (IOException e) {
                // Only the URI decode declares IOException. When it throws, workingBitmap keeps
                // its old value, which is null on the first call, and onCreate then shows an error
                // and finishes.
                e.printStackTrace();
            }
        } else {

            // Camera branch: decodes the temp file, passing the screen height and width to the
            // helper, then corrects its orientation using the same file.
            workingBitmap = BitmapCompression.decodeFile(tempFile,screenHeight,screenWidth);

            workingBitmap=BitmapCompression.adjustImageOrientation(tempFile, workingBitmap);
            bitmapWidth = workingBitmap.getWidth();
            bitmapHeight=workingBitmap.getHeight();
            workingBitmap = Bitmap.createScaledBitmap(
                    workingBitmap, bitmapWidth, bitmapHeight, false);
            workingBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            workingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only a successful gallery pick is handled; a cancelled picker leaves the current image
        // and filters as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_FROM_GALLERY:
                    selectedUri = data.getData();
                    // Storing the URI in Utils as well makes loadalldata take its URI branch.
                    Utils.selectedImageUri = selectedUri;
                    loadalldata();
                    // The view shows the picked image straight from its URI, unfiltered; later
                    // taps filter the reloaded workingBitmap.
                    imageView.setImageURI(selectedUri);


                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
        loadalldata();
        // The views are looked up only after this check, so a failed load never reaches the filter
        // setup.
        if (workingBitmap == null) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        imageView = findViewById(R.id.myimage);

        filterRecycler = findViewById(R.id.recyclearfilter);
        filterRecycler.setLayoutManager(new LinearLayoutManager(EffectActivity.this, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setHasFixedSize(true);



            // Thumbnail task: list mode with position 0 runs all nine LUTs on the sample picture,
            // because changeBitmap advances the filter through 1 to 9. It then appends the sample
            // unfiltered, giving ten items, of which item 9 is the original.
            lutTask = new LutEffect(EffectActivity.this, BitmapFactory.decodeResource(getResources(),R.drawable.pic), 0, false);
            lutTask.execute(new Bitmap[0]);
            // Setting the listener after execute still works, because onPostExecute is posted to
            // this main thread and cannot run until onCreate returns.
            lutTask.listener = new OnBitmapConvertedListener1() {
                @Override
                public void resultBitmap(Bitmap finalResultBitmap) {

                }

                @Override
                public void resultBitmapArrayList(ArrayList<Bitmap> resultFilterList) {
                    filterAdapter = new FilterAdapterLut(resultFilterList);

                    filterRecycler.setAdapter(filterAdapter);
                }
            };

        // Position 9 wraps to filter 0 in changeBitmap ((9 + 1) % 10 = 0). So the first image
        // shown is workingBitmap passed through the identity cube.
        lutTask = new LutEffect(EffectActivity.this, workingBitmap, 9, true);
        lutTask.execute(new Bitmap[0]);


        lutTask.listener = new OnBitmapConvertedListener1() {
            @Override
            public void resultBitmap(Bitmap finalResultBitmap) {
                imageView.setImageBitmap(finalResultBitmap);

            }

            @Override
            public void resultBitmapArrayList(ArrayList<Bitmap> resultFilterList) {

            }
        };

        filterRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(EffectActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {


                        // Item 9 is the unfiltered sample, so the working bitmap is shown as it
                        // is, without running a task.
                        if (position ==9) {
                            imageView.setImageBitmap(workingBitmap);


                        } else {

                            // ScriptIntrinsic3DLUT needs API 18, so older devices only get a
                            // message when tapping a filter.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                lutTask = null;

                                if (workingBitmap != null) {
                                    // Position p becomes filter p + 1 in changeBitmap and so uses
                                    // lutResIds[p]. For example, position 3 uses lut_bw_contrast,
                                    // matching thumbnail 3.
                                    lutTask = new
                                            LutEffect(EffectActivity.this, workingBitmap, position, true);
                                    lutTask.execute(new Bitmap[0]);
                                    lutTask.listener = new OnBitmapConvertedListener1() {
                                        @Override
                                        public void resultBitmap(Bitmap finalResultBitmap) {

                                            imageView.setImageBitmap(finalResultBitmap);

                                        }

                                        @Override
                                        public void resultBitmapArrayList(ArrayList<Bitmap> resultFilterList) {

                                        }
                                    };

                                }
                            }
                            else {
                                Toast.makeText(EffectActivity.this, "Not Available for this device", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                })
        );


    }

    public void savedata(View view) {
        // Saves what the layout draws, not workingBitmap. The drawing cache captures the view, so
        // the file has the view's pixel size rather than the bitmap's.
        RelativeLayout relativeLayout = findViewById(R.id.rl);

        relativeLayout.setDrawingCacheEnabled(true);
        Bitmap savedBitmap = relativeLayout.getDrawingCache();
        String root = Environment.getExternalStorageDirectory().toString();
        File myDirs = new File(root + "/DSLR CAMERA");
        // mkdirs returns false when the folder already exists. The result is ignored, and a real
        // failure surfaces as an exception when the file is opened below.
        myDirs.mkdirs();
        Random generator = new Random();
        // The file number is 0 to 9999; a number already in use is drawn again below.
        File file = new File(myDirs, "Image-" + generator.nextInt(10000) + ".jpg");
        Log.i("file", "" + file);
        while (file.exists())
            file = new File(myDirs, "Image-" + generator.nextInt(10000) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            savedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            Toast.makeText(this, "Image Saved to SD Card", Toast.LENGTH_SHORT).show();
            // CLEAR_TOP returns to an existing MainActivity and removes activities stacked above
            // it; finish drops this one as well.
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this activity stays open with the image still shown.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

    }

    public void selectmyphotosdayta(View view) {
        // The result comes back to onActivityResult under RESULT_FROM_GALLERY.
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_FROM_GALLERY);
    }
}
