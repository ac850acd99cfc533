package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2 (not served at this API): speed and pitch, unused by the stand-in player. */
public class PlaybackParameters {
}
