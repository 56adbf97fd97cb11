/*
 * Home screen that leads the user to a picture source and then to cropping. Each feature button
 * stores a tag in checktypes and calls adLoadFun. If an interstitial is loaded, adLoadFun shows it
 * and opens the camera/gallery chooser when it closes; otherwise it opens the chooser at once. A
 * gallery pick stores its URI in Utils.selectedImageUri, while a camera shot is written to
 * mFileTemp and clears that URI. Both results start CropImageActivity, and onCreate also asks for
 * storage and camera permissions.
 */
package com.ixrovel.dslrcamera;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixrovel.dslrcamera.utili.Utils;

import java.io.File;
import java.lang.reflect.Method;

public class MainActivity extends AppCompatActivity {

    Uri pickedUri;
    /**
     * Static tag set by the four feature buttons before the chooser opens; it stays set until the
     * next button press.
     */
    public static String checktypes;
    /**
     * Camera output file, built in onCreate from Utils.TEMP_FILE_NAME, the same name
     * EffectActivity decodes when no URI is stored.
     */
    public static File mFileTemp;
    /**
     * Request codes matched in onActivityResult; 104 tags the permission request.
     */
    public static final int RESULT_FROM_GALLERY = 2;
    public static final int RESULT_FROM_CAMERA = 1;
    public static final int RequestPermissionCode = 104;
    InterstitialAd interstitialAd;

    private void EnableRuntimePermission() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both are
        // granted. A single denial gives -1 and enters this branch.
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due for either permission, only a toast is shown and no request
            // is made in this call.
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                            Manifest.permission.CAMERA)
            ) {
                Toast.makeText(MainActivity.this, "Allow permissions to Edit the Image", Toast.LENGTH_LONG).show();
            } else {
                // Before API 23 permissions are granted at install, so nothing is requested there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Order matters: onRequestPermissionsResult reads storage at index 0 and
                    // camera at index 1.
                    requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, RequestPermissionCode);
                }
            }
        }
    }

    /**
     * Starts the first ad load from onCreate; this listener reloads after each close, so an ad may
     * be ready for the next button press.
     */
    private void loadInter() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intertestial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }
    public void adLoadFun()
    {
        // Either way the chooser opens: after the ad closes when one is ready, otherwise at once
        // while a new ad loads.
        if(interstitialAd.isLoaded())
        {
            interstitialAd.show();
            // Replaces loadInter's listener, so closing this ad both reloads and opens the
            // chooser.
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    showChooserDialog();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {

                }
            });
        }
        else
        {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            showChooserDialog();
        }
    }
    void showChooserDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choosecameragalery);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));



        ImageView gallery = dialog.findViewById(R.id.gall);
        ImageView camera = dialog.findViewById(R.id.cam);

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_FROM_GALLERY);

            }
        });


        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                try {
                    // Blocks the main thread for 500 ms before the camera intent is sent.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes the full photo to mFileTemp, and onActivityResult does not
                // read the returned intent for this request code.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                startActivityForResult(intent, RESULT_FROM_CAMERA);

            }
        });
        dialog.show();
    }


    public void mycretionopen(View view) {

        Intent intent = new Intent(getApplicationContext(), Creation.class);
        startActivity(intent);
        // Must follow startActivity to replace the default transition.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }


    /**
     * The four feature buttons differ only in the tag they store in checktypes.
     */
    public void blurfun(View view) {
        checktypes = "fromivblur";
        adLoadFun();
    }

    public void colorsplacefun(View view) {
        checktypes = "fromcolorsplash";
        adLoadFun();
    }

    public void effectfun(View view) {
        checktypes = "fromeffect";
        adLoadFun();
    }

    public void openinstapip(View view) {
        checktypes = "frominstapip";
        adLoadFun();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case RESULT_FROM_CAMERA:
                    Intent i = new Intent(this, CropImageActivity.class);
                    // Null tells later screens to read the captured photo from the temp file
                    // rather than from a URI.
                    Utils.selectedImageUri = null;
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Both branches pass isFromMain = true with NEW_TASK and CLEAR_TOP; only the
                    // image source differs.
                    i.putExtra("isFromMain", true);
                    startActivity(i);
                    break;
                case RESULT_FROM_GALLERY:
                    pickedUri = data.getData();
                    Utils.selectedImageUri = pickedUri;
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("isFromMain", true);
                    startActivity(intent);
                    break;

            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String sdcard = Environment.getExternalStorageState();
        loadInter();
        mFileTemp = Environment.MEDIA_MOUNTED.equals(sdcard)?new File(Environment.getExternalStorageDirectory(),Utils.TEMP_FILE_NAME):new File(getFilesDir(),Utils.TEMP_FILE_NAME);
        EnableRuntimePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // Indices follow the request order: 0 is storage and 1 is camera.
                    boolean CameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    // Nothing happens when both are granted; otherwise the user is only told, and
                    // no new request is made.
                    if (CameraPermission && StoragePermission) {
                    } else {
                        Toast.makeText(MainActivity.this, "Allow permissions to Edit the Image", Toast.LENGTH_LONG).show();
                    }
                }

                break;
        }
    }


}
