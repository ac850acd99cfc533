package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** Stand-in for ExoPlayer 2 (not served at this API): the player's view, a black frame. */
public class SimpleExoPlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
    }

    /**
     * Ignored here, while ExoPlayer's view shows or hides its playback controls.
     */
    public void setUseController(boolean useController) {
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }
}
