/*
 * Stand-in for the ad SDK (com.google.android.gms.ads): a banner view, usable in a layout, that
 * never loads an ad and so shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }
}
