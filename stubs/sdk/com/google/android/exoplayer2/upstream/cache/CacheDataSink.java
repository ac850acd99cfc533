package com.google.android.exoplayer2.upstream.cache;

/** Stand-in for ExoPlayer 2 (not served at this API): writes to the cache. */
public class CacheDataSink {
    /**
     * Stores nothing here, while ExoPlayer writes media into the cache.
     */
    public CacheDataSink(SimpleCache cache, long maxCacheFileSize) {
    }
}
