package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer 2 (not served at this API): the tracks of a source. */
public class TrackGroupArray {
}
