package com.brabefen.bigrambo.qc;

import android.content.Context;

/**
 * Full-screen (interstitial) ad, for the normal or the exit slot. No interstitial can load here, so
 * it never reports loaded and showing does nothing.
 */
public class FullAdsClass {
    Context context;
    boolean isExit;

    public FullAdsClass(Context context, boolean isExit) {
        this.context = context;
        this.isExit = isExit;
    }

    public boolean checkLoaded() {
        return false;
    }

    public void showFullAds() {
    }
}
