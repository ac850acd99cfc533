package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2 (not served at this API): track selection. */
public class DefaultTrackSelector {
    /**
     * The factory is ignored here; ExoPlayer uses it for adaptive tracks.
     */
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory factory) {
    }
}
