package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/** Stand-in for ExoPlayer 2 (not served at this API): a progressive file source (mp4 and the like). */
public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, Object eventListener) {
        // Only the uri is kept, while ExoPlayer reads it through the data source factory.
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "Extractor " + uri;
    }
}
