package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

/** Stand-in for ExoPlayer 2 (not served at this API): reads through the cache. */
public class CacheDataSource implements DataSource {
    public static final int FLAG_BLOCK_ON_CACHE = 1;
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 2;

    /**
     * Reads nothing here; ExoPlayer reads the cache first, then upstream.
     */
    public CacheDataSource(SimpleCache cache, DataSource upstream, DataSource cacheReadDataSource,
                           CacheDataSink cacheWriteDataSink, int flags, Object eventListener) {
    }
}
