package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** Stand-in for ExoPlayer 2 (not served at this API): an HLS (m3u8) source. */
public class HlsMediaSource implements MediaSource {
    private final Uri uri;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler, Object eventListener) {
        // Only the uri is kept, while ExoPlayer fetches the playlist through the factory.
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "HLS " + uri;
    }
}
