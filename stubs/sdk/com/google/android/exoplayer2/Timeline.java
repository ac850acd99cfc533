package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2 (not served at this API): the media timeline, unused by the stand-in player. */
public class Timeline {
}
