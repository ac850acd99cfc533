package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer 2 (not served at this API): container extractors. */
public class DefaultExtractorsFactory {
}
