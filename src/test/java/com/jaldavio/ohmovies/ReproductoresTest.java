/*
 * Checks the two player screens outside the server list. The web view screen must load the URL
 * from its url extra in the first child of its content view. The detail screen's private launch
 * method is called through reflection with an upper-case .M3U8 link and then a .mp4 link. The
 * intent from each call is fed to a new player activity, which must log an HLS prepare for the
 * first and an extractor prepare for the second. The player's view must be the content view's
 * first child.
 */
package com.jaldavio.ohmovies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

@RunWith(OhRunner.class)
public class ReproductoresTest {

    @Test
    public void webViewActivityCargaSuUrl() {
        Intent intent = new Intent().putExtra("url", "https://streamango.com/embed/titanic97");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://streamango.com/embed/titanic97", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void exoPlayerActivityReproduceHlsOExtractor() throws Exception {
        PrincipalActivity.peliculaEnvio = new Peliculas("Matrix (1999)", "ficcion", "2h 16min",
                "https://example.com/matrix99", "/matrix_cartel.jpg", 0, "", "1999");
        DetalleActivity detalle = Robolectric.buildActivity(DetalleActivity.class).setup().get();
        // The launcher is private, so it is found by name and opened with setAccessible; renaming
        // it or changing its String parameter breaks this test only at run time.
        Method lanza = DetalleActivity.class.getDeclaredMethod("lanzaReproEXO", String.class);
        lanza.setAccessible(true);

        lanza.invoke(detalle, "https://cdn.example/matrix/index.M3U8");
        // Builds the player activity from the intent the detail screen just started, and its setup
        // is what prepares the source.
        Robolectric.buildActivity(ExoPlayerActivity.class, shadowOf(detalle).getNextStartedActivity()).setup();
        assertEquals("prepare HLS https://cdn.example/matrix/index.M3U8", ultimo());

        lanza.invoke(detalle, "https://cdn.example/matrix.mp4");
        ExoPlayerActivity activity = Robolectric.buildActivity(ExoPlayerActivity.class,
                shadowOf(detalle).getNextStartedActivity()).setup().get();
        assertEquals("prepare Extractor https://cdn.example/matrix.mp4", ultimo());
        // The player is one shared instance per context, and its view must be the first child of
        // the activity's content view.
        assertEquals(Exoplayer.getSharedInstance(activity).getSimpleExoPlayerView(),
                ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /**
     * Returns the newest line under the player tag, since each activity above adds its own prepare
     * line; an empty log throws instead.
     */
    private static String ultimo() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SimpleExoPlayer");
        return logs.get(logs.size() - 1).msg;
    }
}
