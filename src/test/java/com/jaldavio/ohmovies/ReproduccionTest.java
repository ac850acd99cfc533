/*
 * Drives the detail screen's play button through the server list under the Spanish locale. The
 * second server opens the web view screen with its URL. The first server has three outcomes: an
 * install prompt when the player package is missing, a lost-link warning that closes the screen,
 * or a walk through its file page that ends in a player intent. Before building the activity, each
 * test starts the local hosts, resets shared static state and registers one movie.
 */
package com.jaldavio.ohmovies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import com.startapp.android.publish.adsCommon.StartAppAd;

import standin.Hosts;

@RunWith(OhRunner.class)
@Config(qualifiers = "es")
public class ReproduccionTest {
    /**
     * Hosts.arranca returns one shared instance, so files registered by one test stay registered
     * for the next unless removed.
     */
    private Hosts hosts;
    private DetalleActivity activity;

    @Before
    public void prepara() throws Exception {
        hosts = Hosts.arranca();
        // Removes any direct link left by an earlier test; with no link the file page answers 404,
        // which the lost-link test relies on.
        hosts.sirveOpenload("matrix99", null);
        // The flag is static, so it is reset before every test; only the no-ad test turns it on.
        StartAppAd.sinAnuncio = false;
        // The link field joins four URLs with the separator ohmovies, and the first test expects
        // exactly four items in the server list.
        PrincipalActivity.peliculaEnvio = new Peliculas("Matrix (1999)", "ficcion", "2h 16min",
                "https://openload.co/embed/matrix99/ohmovieshttps://streamango.com/embed/matrix99"
                        + "ohmovieshttps://rapidvideo.com/e/matrix99ohmovieshttps://example.com/matrix99",
                "/matrix_cartel.jpg", 0, "", "1999");
        activity = Robolectric.buildActivity(DetalleActivity.class).setup().get();
    }

    /** Taps play and picks the server at that position of the list. */
    private AlertDialog elige(int servidor) {
        // Tapping play shows the server list as the latest alert dialog, and clicking an item by
        // index picks that server in the order the URLs were joined.
        activity.findViewById(R.id.imgPlay).performClick();
        AlertDialog lista = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(lista).clickOnItem(servidor);
        return lista;
    }

    private static void flixInstalado() {
        // Makes the player package look installed, which takes the first server's path past the
        // install prompt.
        Apoyo.instala("com.flix.mediaplayer", 1);
    }

    /** Waits for the dialog with that message, then taps its button. */
    private void pulsaDialogo(final int mensaje) throws Exception {
        // Polls until the newest dialog is showing with the wanted message, since it may not be up
        // right after the pick. The empty-string join turns a null message into text instead of
        // throwing.
        Apoyo.espera(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog ultimo = ShadowAlertDialog.getLatestAlertDialog();
                return ultimo.isShowing() && activity.getString(mensaje).equals("" + shadowOf(ultimo).getMessage());
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the queued main-thread work so the button's effects, such as a started intent or
        // finishing, are visible to the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listaLosServidoresYAbreLosQueNoSonOpenloadEnElWebView() throws Exception {
        // Index 1 picks the second URL, which must reach the web view screen unchanged as its url
        // extra.
        AlertDialog lista = elige(1);
        assertArrayEquals(new CharSequence[]{"Openload", "Streamango", "Rapidvideo", "Otros"}, shadowOf(lista).getItems());
        Intent web = Apoyo.siguiente(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://streamango.com/embed/matrix99", web.getStringExtra("url"));
    }

    @Test
    public void openloadSinFlixPideInstalarlo() throws Exception {
        elige(0);
        pulsaDialogo(R.string.esnecesario);
        // With the player missing, the button leads to the store page for that package.
        assertEquals("market://details?id=com.flix.mediaplayer", Apoyo.siguiente(activity).getDataString());
    }

    @Test
    public void openloadConEnlacePerdidoAvisaYCierra() throws Exception {
        // The player is installed, but prepara removed the file's link, so the page for this id is
        // not found and the lost-link warning appears; its button must close the screen.
        flixInstalado();
        elige(0);
        pulsaDialogo(R.string.enlaceperdido);
        assertTrue(activity.isFinishing());
    }

    /** Picks Openload, walks its page as the WebView would, through to that video, and returns what starts. */
    private Intent recorre(String video) throws Exception {
        final WebView web = (WebView) activity.findViewById(R.id.webViewLink1);
        // Keeps the client set before the pick, so the wait below ends only when a new client is
        // in place; on a second walk the client must change again.
        final WebViewClient anterior = shadowOf(web).getWebViewClient();
        elige(0);
        Apoyo.espera(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getWebViewClient() != anterior;
            }
        });
        // The embed URL is loaded as the /f/ file page of the same id.
        assertEquals("https://openload.co/f/matrix99/", shadowOf(web).getLastLoadedUrl());

        WebViewClient cliente = shadowOf(web).getWebViewClient();
        // Replays by hand the callbacks a page load would make: the page finishing, then two URL
        // loads, the last being the video link the test expects to be started.
        cliente.onPageFinished(web, "https://openload.co/f/matrix99/");
        cliente.shouldOverrideUrlLoading(web, "https://openload.co/stream/matrix99");
        cliente.shouldOverrideUrlLoading(web, video);
        // Advances the main looper ten seconds of clock time so that delayed main-thread tasks run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return Apoyo.siguiente(activity);
    }

    @Test
    public void openloadRecorreLaPaginaYLanzaFlixTrasElAnuncio() throws Exception {
        flixInstalado();
        // The host now knows a direct link for this id, so its file page is served instead of a
        // 404.
        hosts.sirveOpenload("matrix99", "https://cdn.example/matrix99.mp4");
        Intent flix = recorre("https://cdn.example/matrix99.mp4");
        assertEquals("com.flix.mediaplayer", flix.getPackage());
        assertEquals("https://cdn.example/matrix99.mp4", flix.getDataString());
        // The player intent must carry the player package, the link as its data and the type
        // video/h264.
        assertEquals("video/h264", flix.getType());
        assertEquals("ad displayed", ShadowLog.getLogsForTag("StartAppAd").get(0).msg);
    }

    @Test
    public void openloadSinAnuncioLanzaFlixIgual() throws Exception {
        flixInstalado();
        hosts.sirveOpenload("matrix99", "https://cdn.example/matrix99.mp4");
        StartAppAd.sinAnuncio = true;
        assertEquals("https://cdn.example/matrix99.mp4", recorre("https://cdn.example/matrix99.mp4").getDataString());
    }

    @Test
    public void openloadOtraVezRecorreLaPaginaDeNuevo() throws Exception {
        flixInstalado();
        hosts.sirveOpenload("matrix99", "https://cdn.example/matrix99.mp4");
        recorre("https://cdn.example/matrix99.mp4");
        // The host still holds the first link, so the expected data can only come from the URL
        // passed to the client on this second walk.
        assertEquals("https://cdn.example/matrix99-b.mp4", recorre("https://cdn.example/matrix99-b.mp4").getDataString());
    }
}
