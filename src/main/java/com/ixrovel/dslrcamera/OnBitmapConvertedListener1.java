/*
 * Callbacks through which LutEffect hands back its single filtered bitmap and its thumbnail list.
 */
package com.ixrovel.dslrcamera;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface OnBitmapConvertedListener1 {
    void resultBitmap(Bitmap finalResultBitmap);

    void resultBitmapArrayList(ArrayList<Bitmap> filterList);
}
