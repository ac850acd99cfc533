package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2 (not served at this API): a playback error. */
public class ExoPlaybackException extends Exception {
}
