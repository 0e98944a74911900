package com.brabefen.bigrambo.qc;

/**
 * App and ad settings. The ids are empty: none is configured, so AdsClass.useStartApp() and
 * useAdmob() answer false, and signing and the rewarded video are skipped.
 */
public class Config {
    public static String sIdApp = "";
    public static String sApp = "";
    public static String sSign = "";

    public static String sDevStartApp = "";
    public static String sAppStartApp = "";

    public static String sIdAdmobAppId = "";
    public static String sIdAdmobReward = "";

    public static String sBannerTransparent = "0";

    // Cleared by GameDialogExit when the player quits.
    public static boolean IsCheck = false;
}
