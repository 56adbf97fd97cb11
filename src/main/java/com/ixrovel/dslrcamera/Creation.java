/*
 * Lists the .jpg files found directly in the "DSLR CAMERA" folder of external storage, once in
 * onCreate, and shows them as square thumbnails one third of the screen wide. The files list is
 * filled before the adapter is set and is not changed afterwards, so pictures saved while this
 * screen is open appear only when it is created again. Each getView call decodes its thumbnail
 * from disk again at cellSize. A tap decodes the same small bitmap again, compresses it to JPEG at
 * quality 80 and passes those bytes to PreviewActivity, together with the file's absolute path.
 */
package com.ixrovel.dslrcamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrovel.dslrcamera.utili.BitmapCompression;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the .jpg pictures saved in the "DSLR CAMERA" folder; tapping one opens it in
 * PreviewActivity.
 */
public class Creation extends AppCompatActivity {

    GridView gridView;
    ArrayList<File> files = new ArrayList<>();
    DisplayMetrics displayMetrics;
    int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // A third of the screen width in pixels, for example 1080 / 3 = 360. It serves both as the
        // cell size and as the decode bound for every thumbnail.
        cellSize = displayMetrics.widthPixels / 3;

        // A missing folder gives null, which leaves the grid empty.
        File[] list = new File(Environment.getExternalStorageDirectory(), "DSLR CAMERA").listFiles();
        if (list != null) {
            for (File f : list) {
                // The suffix test is case-sensitive, so "IMG.JPG" is skipped. The grid keeps the
                // order that listFiles returns, with no sorting.
                if (f.getName().endsWith(".jpg")) {
                    files.add(f);
                }
            }
        }

        gridView = findViewById(R.id.creationgrid);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell keeps the size and scale type it was given when created, so only
                // the bitmap is replaced here.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(Creation.this);
                    imageView.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                imageView.setImageBitmap(BitmapCompression.decodeFile(files.get(position), cellSize, cellSize));
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The byte extra holds only this thumbnail-sized image. The full-size picture is
                // named only by the imgPath extra.
                BitmapCompression.decodeFile(files.get(position), cellSize, cellSize)
                        .compress(Bitmap.CompressFormat.JPEG, 80, stream);
                Intent intent = new Intent(getApplicationContext(), PreviewActivity.class);
                intent.putExtra("type", "displayimage");
                intent.putExtra("imgPath", files.get(position).getAbsolutePath());
                intent.putExtra("picture", stream.toByteArray());
                startActivity(intent);
            }
        });
    }
}
