/*
 * Hands out the base factory's sources unwrapped; ExoPlayer's wraps them so local files also load.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Stand-in for ExoPlayer 2 (not served at this API): local or HTTP sources. */
public class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseFactory;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this(context, bandwidthMeter, new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter, DataSource.Factory baseFactory) {
        this.baseFactory = baseFactory;
    }

    @Override
    public DataSource createDataSource() {
        return baseFactory.createDataSource();
    }
}
