/*
 * Supplies ExoPlayer with data sources that read media through a disk cache. The constructor
 * builds one upstream factory for network and local URIs. Each createDataSource call wraps a fresh
 * upstream source in a CacheDataSource over the single static SimpleCache, and creates that cache
 * on first use. Cached data is read from local files when present, and fetched data is written
 * back through a size-limited sink.
 */
package com.jaldavio.ohmovies;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

class CacheDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final DefaultDataSourceFactory defaultDatasourceFactory;
    private final long maxFileSize;
    private final long maxCacheSize;
    /** A folder takes one cache at a time, so every factory and source shares this one. */
    private static SimpleCache cache;

    /**
     * Both limits are in bytes. The HTTP factory and the default factory share one bandwidth
     * meter, and Util.getUserAgent builds the user agent from the app name.
     */
    CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
        super();
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        this.defaultDatasourceFactory = new DefaultDataSourceFactory(this.context,
                bandwidthMeter,
                new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    @Override
    public DataSource createDataSource() {
        // The evictor and cache over the "media" directory are built on the first call only.
        if (cache == null) {
            // The cache is static, so only the first factory to reach this line sets the eviction
            // limit; once the cache exists, a later factory's maxCacheSize has no effect.
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
            cache = new SimpleCache(new File(context.getCacheDir(), "media"), evictor);
        }
        // FLAG_BLOCK_ON_CACHE makes a read wait while another source holds the same cached range
        // locked. FLAG_IGNORE_CACHE_ON_ERROR reads straight from upstream after a cache error. The
        // sink splits written data into files of at most maxFileSize bytes.
        return new CacheDataSource(cache, defaultDatasourceFactory.createDataSource(),
                new FileDataSource(), new CacheDataSink(cache, maxFileSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }
}
