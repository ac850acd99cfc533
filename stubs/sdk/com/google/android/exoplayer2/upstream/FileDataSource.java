package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer 2 (not served at this API): reads local files. */
public class FileDataSource implements DataSource {
}
