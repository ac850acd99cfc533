package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer 2 (not served at this API): where media bytes come from. */
public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
