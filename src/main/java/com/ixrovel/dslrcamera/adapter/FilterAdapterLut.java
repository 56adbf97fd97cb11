/*
 * Feeds a RecyclerView one thumbnail per bitmap in a list. The item count and each row's image
 * come straight from that list, by position. Each holder inflates imf_filter_lut and keeps its
 * ImageView for binding.
 */
package com.ixrovel.dslrcamera.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovel.dslrcamera.R;

import java.util.ArrayList;

public class FilterAdapterLut extends RecyclerView.Adapter<FilterAdapterLut.FilterHolder> {

    String[] filterNames = {"Spring", "Summer", "Autumn", "Winter", "B&W", "Snow", "Pink", "Sharp", "Orange", "Original"};
    ArrayList<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy. Later changes to it show only after the
     * RecyclerView is notified.
     */
    public FilterAdapterLut(ArrayList<Bitmap> arrayList) {
        bitmaps = arrayList;
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(FilterHolder filterHolderLut, int i) {
        // Position i indexes the bitmap list directly, so row 3 shows bitmaps.get(3).
        filterHolderLut.imFilter.setImageBitmap(bitmaps.get(i));
        filterHolderLut.imFilter.destroyDrawingCache();
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FilterHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.imf_filter_lut, viewGroup, false));
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        public ImageView imFilter;

        public FilterHolder(View view) {
            super(view);
            imFilter = view.findViewById(R.id.effectsviewimage_item);
        }
    }
}
