/*
 * Relies on static state from ColorSplashActivity. sourceBitmap is shown in colour underneath, and
 * grey goes into ImageViewTouch together with the frame and mask of the chosen shape. shapeType
 * picks the asset folder and the thumbnail list, and loadShape(0) shows the first shape at once.
 * Save stores the frame as drawn on screen through Utils.saveToCreations. Back sets checkfirst and
 * finishes.
 */
package com.ixrovel.dslrcamera.colorsplashdata;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrovel.dslrcamera.R;
import com.ixrovel.dslrcamera.blurimagedata.HorizontalListView;
import com.ixrovel.dslrcamera.blurimagedata.ImageViewTouch;
import com.ixrovel.dslrcamera.blurimagedata.ShapeHorizontalListAdapter;
import com.ixrovel.dslrcamera.utili.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Colour splash with shapes: the grey photo lies over the colour one, and the shape chosen from
 * the list (moved, scaled and rotated by touch) cuts the grey away so colour shows inside it.
 */
public class ColorSplashMaskActivity extends AppCompatActivity {
    /**
     * Set on leaving, so ColorSplashActivity's onResume highlights its touch button again.
     */
    public static String checkfirst;
    FrameLayout maskFrame;
    ImageViewTouch touchImageView;
    /**
     * This stays the folder for any shapeType other than the two checked below.
     */
    String shapeFolder = "allshape";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_splash_mask);
        maskFrame = findViewById(R.id.maskframe);
        touchImageView = findViewById(R.id.ivTouch_mask);
        // Shown unscaled from the top-left, as ImageViewTouch draws the grey image.
        ((ImageView) findViewById(R.id.imgcolor)).setImageBitmap(ColorSplashActivity.sourceBitmap);
        // shapeType is "fromchar", "frompips" or "frommask" (the default, allshape).
        String[] shapes = Utils.allShapes;
        if ("fromchar".equals(ColorSplashActivity.shapeType)) {
            shapeFolder = "charshape";
            shapes = Utils.charShapes;
        } else if ("frompips".equals(ColorSplashActivity.shapeType)) {
            shapeFolder = "pipshape";
            shapes = Utils.pipShapes;
        }
        HorizontalListView templatesListView = findViewById(R.id.templatesListView);
        // The thumbnails come from the path array, while loadShape builds file names from the
        // position. The array order must therefore follow the mask and frame numbering.
        templatesListView.setAdapter(new ShapeHorizontalListAdapter(this, shapes));
        templatesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadShape(position);
            }
        });
        loadShape(0);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the frame at view size, with the colour image, grey layer, mask and
                // frame composited.
                maskFrame.setDrawingCacheEnabled(true);
                Utils.saveToCreations(ColorSplashMaskActivity.this, maskFrame.getDrawingCache());
            }
        });
    }

    // List position n loads mask_(n+1).png and frame_(n+1).png from the shape folder.
    void loadShape(int position) {
        // The grey image and setposition are applied again before each new frame and mask,
        // including the first.
        touchImageView.setUiImage(ColorSplashActivity.grey);
        touchImageView.setposition();
        try {
            // If either asset cannot be opened, the catch skips both setters, and the previously
            // loaded shape stays.
            InputStream frame = getAssets().open(shapeFolder + "/frame_" + (position + 1) + ".png");
            InputStream mask = getAssets().open(shapeFolder + "/mask_" + (position + 1) + ".png");
            touchImageView.setFrameImage(BitmapFactory.decodeStream(frame));
            touchImageView.setMaskImage(BitmapFactory.decodeStream(mask));
            frame.close();
            mask.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; finish alone closes the screen after the flag is set.
        checkfirst = "fromcolormask";
        finish();
    }
}
