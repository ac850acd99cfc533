package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

/** Stand-in for ExoPlayer 2 (not served at this API): helpers. */
public class Util {
    public static String getUserAgent(Context context, String applicationName) {
        // ExoPlayer also adds the app version and an ExoPlayerLib part.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
