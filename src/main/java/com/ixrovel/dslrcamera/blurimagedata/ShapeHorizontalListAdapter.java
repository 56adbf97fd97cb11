/*
 * Each getView call builds a new ImageView of 70x70 dp with 4 dp padding, without using
 * convertView, and decodes the whole asset into it. This suits HorizontalListView, which asks for
 * each view once per setAdapter.
 */
package com.ixrovel.dslrcamera.blurimagedata;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Square thumbnails for a HorizontalListView, one per asset path such as "allshape/sample_1.jpg".
 */
public class ShapeHorizontalListAdapter extends BaseAdapter {
    Context context;
    String[] paths;

    public ShapeHorizontalListAdapter(Context context, String[] paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        ImageView image = new ImageView(context);
        // Sizes are converted from dp to pixels. For example, density 3 gives 210 px cells with 12
        // px padding.
        image.setLayoutParams(new ViewGroup.LayoutParams((int) (70 * density), (int) (70 * density)));
        image.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            InputStream in = context.getAssets().open(paths[position]);
            image.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
}
