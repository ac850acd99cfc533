package com.google.android.exoplayer2;

import android.util.Log;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for ExoPlayer 2 (not served at this API): a player that decodes nothing: it logs the source it is given and reports buffering. */
public class SimpleExoPlayer implements ExoPlayer {
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        Log.i("SimpleExoPlayer", "prepare " + source);
        // The state stays buffering here, while ExoPlayer moves on to ready once media loads.
        state = STATE_BUFFERING;
        avisa();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        avisa();
    }

    public int getPlaybackState() {
        return state;
    }

    private void avisa() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
