package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2 (not served at this API): the selected tracks. */
public class TrackSelectionArray {
}
