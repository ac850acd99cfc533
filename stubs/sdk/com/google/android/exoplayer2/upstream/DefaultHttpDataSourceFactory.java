package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer 2 (not served at this API): HTTP sources. */
public class DefaultHttpDataSourceFactory implements DataSource.Factory {
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }

    @Override
    public DataSource createDataSource() {
        // An empty source that reads nothing, while ExoPlayer's makes HTTP requests.
        return new DataSource() {
        };
    }
}
