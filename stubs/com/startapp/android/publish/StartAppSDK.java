// Stand-in for the StartApp ad SDK: no ads are served here, so init does nothing.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
    public static void init(Activity activity, String devId, String appId, boolean returnAds) {
    }
}
