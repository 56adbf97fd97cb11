package com.ixrovel.dslrcamera.utili;

import android.view.View;

/**
 * One callback serves both taps and long presses; isLongClick tells them apart.
 */
public interface ItemClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param view     The view that was clicked.
     * @param position The position of the view in the list.
     * @param isLongClick       A boolean flag indicating whether or not the view was long clicked.
     */
    void onClick(View view, int position, boolean isLongClick);
}
