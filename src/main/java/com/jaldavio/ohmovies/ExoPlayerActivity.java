package com.jaldavio.ohmovies;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Plays the "link" extra full screen through the shared player.
 */
public class ExoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the player view fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Exoplayer exoplayer = Exoplayer.getSharedInstance(this);
        // The player's view is shared, so it leaves the screen that showed it before.
        View vista = exoplayer.getSimpleExoPlayerView();
        if (vista.getParent() != null) {
            ((ViewGroup) vista.getParent()).removeView(vista);
        }
        // setContentView throws if the view still has a parent, so the removal above must come
        // first.
        setContentView(vista);
        // The extra is read unchecked, so a missing "link" reaches playStream as null.
        exoplayer.playStream(getIntent().getStringExtra("link"));
    }
}
