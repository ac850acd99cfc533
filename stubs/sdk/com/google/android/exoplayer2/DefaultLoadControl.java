package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2 (not served at this API): buffering is left to the stand-in player. */
public class DefaultLoadControl {
}
