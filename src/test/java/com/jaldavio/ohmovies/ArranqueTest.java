/*
 * Robolectric tests of the phone and TV splash screens. Each one downloads the catalogue from the
 * host under its language's id and opens the main screen, or shows a warning and still opens it
 * when nothing is served. Before each test the data path is linked, a sample catalogue is built in
 * the cache, and both ids are set to serve nothing. A test then serves the catalogue only under
 * the id it expects, so a download from the wrong id fails. The TV tests install Play services at
 * a chosen version to reach or skip the update dialog.
 */
package com.jaldavio.ohmovies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

@RunWith(OhRunner.class)
public class ArranqueTest {
    private Hosts hosts;
    private byte[] catalogo;

    @Before
    public void prepara() throws Exception {
        Apoyo.enlazaDatos();
        catalogo = Apoyo.catalogo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.db"), Apoyo.muestra());
        hosts = Hosts.arranca();
        hosts.sirveDrive(Apoyo.ID_ES, null);
        hosts.sirveDrive(Apoyo.ID_EN, null);
    }

    private static void playServices(int version) {
        Apoyo.instala("com.google.android.gms", version);
    }

    /** Plays the logo animations, then waits for the download to open the main screen. */
    private void descargaYAbrePrincipal(Activity splash) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals(PrincipalActivity.class.getName(), Apoyo.siguiente(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Progress at 100 shows the download finished.
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progressBarDescarga)).getProgress());
        // The downloaded database must match the file built in prepara byte for byte, so the
        // catalogue lands at housemovies.db unchanged.
        assertArrayEquals(catalogo, Files.readAllBytes(splash.getDatabasePath("housemovies.db").toPath()));
    }

    /**
     * The es qualifier must lead the splash to ID_ES, since it is the only id serving a file here.
     */
    @Test
    @Config(qualifiers = "es")
    public void movilDescargaElCatalogoEspanol() throws Exception {
        hosts.sirveDrive(Apoyo.ID_ES, catalogo);
        descargaYAbrePrincipal(Robolectric.buildActivity(SplashScreen.class).setup().get());
    }

    /**
     * Under en only ID_EN serves the file, so the test passes only if the splash picks the English
     * id.
     */
    @Test
    @Config(qualifiers = "en")
    public void movilEnInglesDescargaElCatalogoIngles() throws Exception {
        hosts.sirveDrive(Apoyo.ID_EN, catalogo);
        descargaYAbrePrincipal(Robolectric.buildActivity(SplashScreen.class).setup().get());
    }

    @Test
    public void sinCatalogoAvisaYAbreElPrincipal() throws Exception {
        // Play services are installed so the TV splash gets past its version check. Neither id
        // serves a file, so both splashes take the error path.
        playServices(11400000);
        for (Class<? extends Activity> clase : Arrays.asList(SplashScreen.class, SplashScreenTV.class)) {
            Activity splash = Robolectric.buildActivity(clase).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
            assertEquals(PrincipalActivity.class.getName(), Apoyo.siguiente(splash).getComponent().getClassName());
            // One more idle runs what is still queued, so the error toast can be read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(splash.getString(R.string.errordescarga), ShadowToast.getTextOfLatestToast());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void tvConPlayServicesDescargaElCatalogo() throws Exception {
        playServices(11400000);
        // With no language qualifier, the TV splash is expected to download from ID_EN.
        hosts.sirveDrive(Apoyo.ID_EN, catalogo);
        descargaYAbrePrincipal(Robolectric.buildActivity(SplashScreenTV.class).setup().get());
    }

    @Test
    public void tvConPlayServicesAntiguosPideActualizar() {
        // With version code 1 the TV splash shows the update dialog during setup, before any
        // looper idling.
        playServices(1);
        Activity splash = Robolectric.buildActivity(SplashScreenTV.class).setup().get();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.updateAPIS), shadowOf(dialogo).getMessage().toString());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tienda = shadowOf(splash).getNextStartedActivity();
        // The positive button opens the Play Store page of Play services and finishes the splash.
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.gms", tienda.getDataString());
        assertTrue(splash.isFinishing());

        // A second splash checks the negative button, which finishes without starting any
        // activity.
        splash = Robolectric.buildActivity(SplashScreenTV.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tvSinPlayServicesDescargaElCatalogo() throws Exception {
        // With no Play services installed, the TV splash downloads anyway and shows no dialog,
        // unlike with an old version.
        hosts.sirveDrive(Apoyo.ID_EN, catalogo);
        descargaYAbrePrincipal(Robolectric.buildActivity(SplashScreenTV.class).setup().get());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
