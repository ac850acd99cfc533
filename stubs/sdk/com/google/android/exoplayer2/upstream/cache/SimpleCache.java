package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/** Stand-in for ExoPlayer 2 (not served at this API): the media cache folder. */
public class SimpleCache {
    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        // Only makes the folder; ExoPlayer's cache also stores media there.
        cacheDir.mkdirs();
    }
}
