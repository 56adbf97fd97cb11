/*
 * Shows one saved image and lets the user delete or share it, with the "type" extra choosing the
 * mode. In "displayimage" mode the image comes from the "imgPath" string, and back or delete
 * returns to Creation. In the other mode it comes from a File in "imgPaths", and back or a
 * successful delete goes to MainActivity. onCreate sets the type field, and both back handlers
 * read it later to pick their destination. Each delete goes through a Yes/No AlertDialog before
 * touching the file.
 */
package com.ixrovel.dslrcamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Shows one image from the launching Intent's extras in one of two modes chosen by the "type"
 * extra. "displayimage" loads the bitmap from the "imgPath" file path. Any other value loads and
 * works on the File held in the "imgPaths" extra. Share hands the file on through a FileProvider.
 */
public class PreviewActivity extends AppCompatActivity {

    /**
     * Extras of the launching Intent. When they are null, nothing is shown and the delete and
     * share buttons get no listeners.
     */
    Bundle extras;
    String imagePath;
    /**
     * Set only in onCreate. It stays null when there are no extras, and the back handlers then go
     * to MainActivity.
     */
    String type;
    ImageView previewImage,shareButton,deleteButton,backButton;
    /**
     * In display mode this is set from the "imgPath" extra. In the other mode it is set only when
     * share is pressed, from the File's path.
     */
    String imgPath;
    @Override
    public void onBackPressed() {
        // Lets the default back handling run before the explicit redirect below. The target
        // matches the on-screen back button.
        super.onBackPressed();
        Intent intent;

        if ("displayimage".equals(type)) {
            intent = new Intent(getApplicationContext(), Creation.class);
        } else {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        }

        // If the target activity is already in the task, the activities above it are cleared, so
        // going back does not pile up screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        //finding the views of the layout
        deleteButton = findViewById(R.id.deletefile);
        previewImage = findViewById(R.id.myiv);
        shareButton = findViewById(R.id.share);
        extras = getIntent().getExtras();

        //AdBanner to display the Ad (banner)
        AdView mAdView = findViewById(R.id.adView_ad2);
        // Both overrides only defer to the base class, so ad events do not change this screen.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        backButton = findViewById(R.id.btnbackfinal);
        // Same routing as onBackPressed, without the default back handling first.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                if ("displayimage".equals(type)) {
                    intent = new Intent(getApplicationContext(), Creation.class);
                } else {
                    intent = new Intent(getApplicationContext(), MainActivity.class);
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        if (extras != null) {
            type = extras.getString("type");

            // Chooses the mode; any value other than "displayimage" takes the File branch.
            if (type.equals("displayimage")) {
                byte[] b = extras.getByteArray("picture");
                BitmapFactory.decodeByteArray(b, 0, b.length);
                imgPath = extras.getString("imgPath");
                // Reads the same key as imgPath. Returning on null leaves the delete and share
                // buttons without listeners.
                imagePath = getIntent().getStringExtra("imgPath");

                if (imagePath == null) {
                    return;
                }
                Log.d("ImagePath", "ImagePath : " + imagePath);
                Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
                // Shows a mutable ARGB_8888 copy of the decoded file.
                myBitmap = myBitmap.copy(Bitmap.Config.ARGB_8888, true);
                previewImage.setImageBitmap(myBitmap);

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        File file = new File(imgPath);
                                        if (file.exists() && file.delete()) {
                                            Toast.makeText(getApplicationContext(), "File Deleted", Toast.LENGTH_SHORT).show();
                                        }
                                        finish();
                                        Intent intent = new Intent(PreviewActivity.this, Creation.class);
                                        // NEW_TASK together with CLEAR_TOP reuses or clears down
                                        // to an existing Creation instead of stacking a new one.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                        // Called after startActivity and finish, so the reverse
                                        // slide animations apply to this transition.
                                        overridePendingTransition(R.anim.slide_out_rev, R.anim.slide_in_rev);
                                        break;
                                    // The dialog dismisses itself, so "No" just leaves the image
                                    // on screen.
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
                        builder.setMessage("Delete this Photo?").setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();
                    }
                });
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The app name becomes the share subject.
                        String shareBody = getResources().getString(R.string.app_name);
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                        // EXTRA_STREAM carries a content Uri for the stored path, readable by the
                        // receiving app.
                        Uri screenshotUri = FileProvider.getUriForFile(PreviewActivity.this, getPackageName() + ".fileprovider", new File(imgPath));
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Receivers are offered the stream as a JPEG image.
                        sharingIntent.setType("image/jpg");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                        // A chooser asks every time, rather than reusing a default share target.
                        startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                    }
                });
            } else {
                // The extra must hold a File, which was put in as a Serializable, for this cast to
                // work.
                final File imageFile = (File) extras.get("imgPaths");
                // Unlike display mode, the decoded bitmap is shown without a mutable copy.
                Bitmap bmp = BitmapFactory.decodeFile(imageFile.getPath());
                previewImage.setImageBitmap(bmp);

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        if (imageFile.exists()) {
                                            if (imageFile.delete()) {
                                                System.out.println("file Deleted :" + imageFile);
                                                Toast.makeText(getApplicationContext(), "File Deleted ", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(PreviewActivity.this, MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
                        builder.setMessage("Delete this Photo?").setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();
                    }
                });
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String shareBody = getResources().getString(R.string.app_name);
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);

                        // Concatenating with "" gives File.toString(), which is the File's path.
                        imgPath = "" + imageFile;
                        // The authority is the package name plus ".fileprovider". FileProvider
                        // throws if no provider with that authority covers this file's directory.
                        Uri screenshotUri = FileProvider.getUriForFile(PreviewActivity.this, getPackageName() + ".fileprovider", new File(imgPath));
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sharingIntent.setType("image/jpg");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                        startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                    }
                });
            }
        }
    }
}
