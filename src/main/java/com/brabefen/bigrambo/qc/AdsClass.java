package com.brabefen.bigrambo.qc;

import android.app.Activity;

/**
 * Banner ads. A banner is only possible when an AdMob app id is set in Config; none is, so no ad
 * view is made and showing, hiding and destroying have nothing to act on.
 */
public class AdsClass {
    Activity activity;
    String pos;
    String transparent;

    public AdsClass(Activity activity, String pos, String transparent) {
        this.activity = activity;
        this.pos = pos;
        this.transparent = transparent;
    }

    public static boolean useStartApp() {
        return Config.sDevStartApp.trim().length() > 0 && Config.sAppStartApp.trim().length() > 0;
    }

    public static boolean useAdmob() {
        return Config.sIdAdmobAppId.trim().length() > 0;
    }

    public void showAds() {
    }

    public void hideAds() {
    }

    public void destroyAdmob() {
    }
}
