package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/** Stand-in for ExoPlayer 2 (not served at this API): makes the stand-in player. */
public class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        // Context and track selector are ignored here; ExoPlayer builds a real player that uses
        // both.
        return new SimpleExoPlayer();
    }
}
