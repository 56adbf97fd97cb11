/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no package registry here serves.
 * It never loads an ad, so no callback is ever made; the app's own no-ad path runs.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
