package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer 2 (not served at this API): bandwidth estimates. */
public class DefaultBandwidthMeter {
}
