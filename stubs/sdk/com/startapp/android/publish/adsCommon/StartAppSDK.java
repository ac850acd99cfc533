package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** Stand-in for StartApp's SDK start (an ad service, not rebuilt): nothing to set up. */
public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
