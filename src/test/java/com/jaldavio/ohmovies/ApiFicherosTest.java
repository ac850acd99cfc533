/*
 * Robolectric tests of the file-link flow. PruebaJson asks for a ticket and then a download link
 * for a fixed file id, and Tokens does the same from the detail screen; both end in a VLC intent.
 * Each test starts Hosts and sets, per file id, the link the host returns, or null for none. The
 * requests complete on the app's own threads, so the tests poll with Apoyo.espera, which idles the
 * main looper between checks.
 */
package com.jaldavio.ohmovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

@RunWith(OhRunner.class)
public class ApiFicherosTest {
    private Hosts hosts;

    @Before
    public void prepara() throws Exception {
        hosts = Hosts.arranca();
        // With null this id serves no file, so a test that does not set it again takes the failure
        // path. Tests that need a link call sirveOpenload again with one.
        hosts.sirveOpenload("mWmiPeH62jk", null);
    }

    /**
     * A failed request shows as the first message under log tag "resultado" starting with "error".
     * The emptiness check comes first so get(0) cannot throw before anything is logged.
     */
    private static Callable<Boolean> ticketFallido() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag("resultado").isEmpty()
                        && ShadowLog.getLogsForTag("resultado").get(0).msg.startsWith("error");
            }
        };
    }

    /** Waits for the link screen to show that link. */
    private static void muestra(final PruebaJson activity, final String enlace) throws Exception {
        // Compares with equals, so an older or partial link keeps the wait going until the exact
        // one appears, or espera fails after its twenty-second limit.
        Apoyo.espera(new Callable<Boolean>() {
            public Boolean call() {
                return activity.txtLink.getText().toString().equals(enlace);
            }
        });
    }

    @Test
    public void pruebaJsonPideTicketYEnlaceYLoAbreEnVlc() throws Exception {
        hosts.sirveOpenload("mWmiPeH62jk", "https://cdn.example/kungfury.mp4");
        final PruebaJson activity = Robolectric.buildActivity(PruebaJson.class).setup().get();
        muestra(activity, "https://cdn.example/kungfury.mp4");
        String ticket = activity.txtTicket.getText().toString();
        // The ticket shown on screen must appear verbatim in the raw JSON reply, which ties the
        // displayed value to the server's answer.
        assertTrue(ticket.length() > 0);
        assertTrue(activity.txtRespuesta.getText().toString().contains("\"ticket\":\"" + ticket + "\""));
        // Once a link arrives without a captcha, the captcha button stays invisible.
        assertEquals(View.INVISIBLE, activity.btnCaptcha.getVisibility());

        activity.txtLink.performClick();
        // The click starts an explicit VLC intent: the package, a video mime type, the link as
        // data and the film title as an extra.
        Intent vlc = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.videolan.vlc", vlc.getPackage());
        assertEquals("video/*", vlc.getType());
        assertEquals("https://cdn.example/kungfury.mp4", vlc.getDataString());
        assertEquals("Kung Fury", vlc.getStringExtra("title"));
    }

    @Test
    public void pruebaJsonEnviaUnCaptchaConEspaciosYAvisaSinVlc() throws Exception {
        hosts.sirveOpenload("mWmiPeH62jk", "https://cdn.example/kungfury.mp4");
        PruebaJson activity = Robolectric.buildActivity(PruebaJson.class).setup().get();
        muestra(activity, "https://cdn.example/kungfury.mp4");
        // The host is given a different link before the captcha click, so seeing kungfury2 proves
        // the button sent a fresh request.
        hosts.sirveOpenload("mWmiPeH62jk", "https://cdn.example/kungfury2.mp4");
        // The captcha holds a space and a non-ASCII letter, and the request must still succeed
        // with them.
        activity.editTextCaptcha.setText("no sé");
        activity.btnCaptcha.performClick();
        muestra(activity, "https://cdn.example/kungfury2.mp4");

        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which simulates a device without VLC. The app must catch that and show the sinvlc toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.txtLink.performClick();
        assertEquals(activity.getString(R.string.sinvlc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pruebaJsonSinFicheroNoMuestraEnlace() throws Exception {
        PruebaJson activity = Robolectric.buildActivity(PruebaJson.class).setup().get();
        Apoyo.espera(ticketFallido());
        // After the failure is logged, 100 more ms of idling let any late UI update land before
        // the test checks that no link is shown.
        Apoyo.esperaUn(100);
        assertTrue(activity.txtRespuesta.getText().toString().contains("File not found"));
        assertEquals("", activity.txtLink.getText().toString());
    }

    @Test
    public void tokensLanzaVlcDesdeElDetalle() throws Exception {
        hosts.sirveOpenload("tok01", "https://cdn.example/matrix.mp4");
        // Tokens needs a detail screen with a selected film, and that film's name becomes the
        // intent's title extra.
        PrincipalActivity.peliculaEnvio = new Peliculas("Matrix (1999)", "ficcion", "2h 16min",
                "https://example.com/matrix99", "/matrix_cartel.jpg", 0, "", "1999");
        DetalleActivity detalle = Robolectric.buildActivity(DetalleActivity.class).setup().get();

        // "nada" has no link on the host, so this call must log an error and start nothing.
        new Tokens(detalle, "nada");
        Apoyo.espera(ticketFallido());
        assertNull(shadowOf(detalle).getNextStartedActivity());

        new Tokens(detalle, "tok01");
        // The intent appears only after the request completes, so the test waits for it rather
        // than reading it at once.
        Intent vlc = Apoyo.siguiente(detalle);
        assertEquals("org.videolan.vlc", vlc.getPackage());
        assertEquals("https://cdn.example/matrix.mp4", vlc.getDataString());
        assertEquals("Matrix (1999)", vlc.getStringExtra("title"));
    }
}
