// Stand-in for the ppwdplib run-config library: there is no network, so it answers as an app whose
// remote config was never fetched (no ads, exit status 0, empty texts).
package com.ppwdplib.atools;

import android.content.Context;

public class RunLib {
    public static void setup(Context context, String idApp, String app, String store, String type) {
    }

    public static int getAdFull() {
        return 0;
    }

    public static int getAdExit() {
        return 0;
    }

    public static String getAdPos1() {
        return "";
    }

    public static int getExitStatus() {
        return 0;
    }

    public static String getExitLink() {
        return "";
    }

    public static String getExitMsg() {
        return "";
    }
}
