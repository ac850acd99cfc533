package com.google.android.exoplayer2.upstream.cache;

/** Stand-in for ExoPlayer 2 (not served at this API): cache eviction. */
public class LeastRecentlyUsedCacheEvictor {
    /**
     * maxBytes is ignored, so nothing is evicted, unlike ExoPlayer.
     */
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
