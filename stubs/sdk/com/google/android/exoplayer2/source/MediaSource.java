package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer 2 (not served at this API): a source of media. */
public interface MediaSource {
}
