package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** Stand-in for ExoPlayer 2 (not served at this API): adaptive track choice. */
public class AdaptiveTrackSelection {
    public static class Factory {
        /**
         * The meter is ignored here; ExoPlayer uses it to choose track bitrates.
         */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
