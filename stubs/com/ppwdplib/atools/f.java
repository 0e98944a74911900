// Stand-in for the ppwdplib run-config library's signature check: it does nothing here.
package com.ppwdplib.atools;

import android.content.Context;

public class f {
    public static void a(Context context, String sign) {
    }
}
