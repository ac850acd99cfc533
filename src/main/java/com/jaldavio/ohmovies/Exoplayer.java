/*
 * Wraps one SimpleExoPlayer and its view in a process-wide singleton. The constructor builds the
 * player and view, hides the on-screen controls, and prepares an empty source; it also attaches a
 * listener that only logs events. Callers get the instance through getSharedInstance, place
 * getSimpleExoPlayerView in a layout, and then call playStream with each URL. playStream picks an
 * HLS or progressive source and starts playback. pausePlayer and startPlayer toggle playback on
 * the same player and keep its source and position.
 */
package com.jaldavio.ohmovies;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

public class Exoplayer{
    private static final int SHOW_PROGRESS = 1;
    /**
     * Last URL given to playStream; empty until the first call.
     */
    String uriString="";
    SimpleExoPlayerView simpleExoPlayerView;
    /**
     * Set by setPlayerListener; null until then.
     */
    CallBacks.playerCallBack listner;
    DefaultDataSourceFactory dataSourceFactory;
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * The single shared instance, created lazily by getSharedInstance.
     */
    private static Exoplayer mInstance = null;
    private static Exoplayer mAdsInstance = null;
    Integer playlistIndex = 0;
    ArrayList<String> playList = null;
    private String TAG="Exoplayer";
    private SimpleExoPlayer player;

    /**
     * Not synchronized, so it must be called from one thread, normally the main thread. The player
     * and view are built on the application context, so they hold no activity.
     */
    public static Exoplayer getSharedInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Exoplayer(context.getApplicationContext());
        }
        return mInstance;
    }

    public void setPlayerListener(CallBacks.playerCallBack listener) {
        listner = listener;
    }

    public SimpleExoPlayerView getSimpleExoPlayerView() {
        return simpleExoPlayerView;
    }

    private Exoplayer( Context context) {

        // Este método crea el player con la URL inicial o vacía. Solo se llama una vez. Luego usaremos playStream para cambiar la URL

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The adaptive factory uses the bandwidth estimate to switch between video tracks of
        // different quality.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory); // initialise generic track selector
        // 2. Create the player
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        simpleExoPlayerView= new SimpleExoPlayerView(context);
        // With the controller hidden, playback is driven only through playStream, pausePlayer and
        // startPlayer.
        simpleExoPlayerView.setUseController(false);

        simpleExoPlayerView.requestFocus();
        // Bind the player to the view.
        simpleExoPlayerView.setPlayer(player);
        // Produces DataSource instances through which media data is loaded.
        Uri uri = Uri.parse(uriString);
        // Kept as a field because playStream builds every later source from this same factory.
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "exoplayer2example"), BANDWIDTH_METER);
        // This is the MediaSource representing the media to be played.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Built from the still-empty uriString, since playStream has not yet run.
        MediaSource videoSource = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
        // 3. Start the playback
        player.prepare(videoSource);
        // Every callback only writes to the log or does nothing; no playback behavior depends on
        // this listener.
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
                Log.v("datos", "Listener-onTracksChanged...buffering4");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.v("datos", "Listener-onTracksChanged...buffering3");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v("datos", "Listener-onTracksChanged...buffering2");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.v("datos", "Listener-onTracksChanged...buffering1");
                // The buffering state is logged a second time under TAG, apart from the generic
                // line above.
                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    Log.v(TAG, "Listener-onTracksChanged...buffering");
                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

    }


    /**
     * Replaces whatever is playing with the given URL and starts it. The choice works on the
     * upper-cased URL: one ending in index.m3u8 contains "M3U8" and gets an HlsMediaSource, while
     * one ending in movie.mp4 gets an ExtractorMediaSource. The test checks the whole string, so
     * "m3u8" in a query parameter also selects HLS.
     */
    public void playStream(String url) {
        uriString = url;
        Uri uri = Uri.parse(uriString);
        url.split("\\.");

        MediaSource newUriHLS;
        if (uriString.toUpperCase().contains("M3U8")) {
            newUriHLS = new HlsMediaSource(uri, dataSourceFactory, null, null);
        }
        else {
            Uri mp4VideoUri =Uri.parse(url);
            MediaSource videoSource = new ExtractorMediaSource(mp4VideoUri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
            newUriHLS = videoSource;
        }
        // prepare with a new source resets the position, so a new stream starts from its
        // beginning.
        player.prepare(newUriHLS);
        // Playback starts as soon as enough media is buffered.
        player.setPlayWhenReady(true);

    }


    /**
     * Only playWhenReady changes, so the source and position stay and startPlayer resumes from the
     * same point.
     */
    public void pausePlayer() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    public void startPlayer() {
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }


}
