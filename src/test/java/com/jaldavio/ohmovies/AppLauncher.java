/*
 * Runs the app from its launcher entry to a filled main screen. A catalogue database is built from
 * the sample rows and served under both catalogue ids, so the download succeeds whichever language
 * the device resolves to. The data path is linked before any splash runs. The main screen is then
 * built from the intent the splash started, and each row is printed.
 */
package com.jaldavio.ohmovies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Hosts;

/**
 * The start command (README): serves the sample catalogue from the stand-in host, launches the
 * manifest's launcher activity (-Dtv=true: the TV one, on a device with Play services), waits for
 * PrincipalActivity and prints each row of the main screen with its films.
 */
@RunWith(OhRunner.class)
public class AppLauncher {

    @Test
    public void arranca() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The catalogue is built in the cache directory, so the copy at housemovies.db comes from
        // the splash's download and not from the test.
        byte[] catalogo = Apoyo.catalogo(new File(app.getCacheDir(), "catalogo.db"), Apoyo.muestra());
        Hosts hosts = Hosts.arranca();
        hosts.sirveDrive(Apoyo.ID_ES, catalogo);
        hosts.sirveDrive(Apoyo.ID_EN, catalogo);
        Apoyo.enlazaDatos();

        PackageManager pm = app.getPackageManager();
        Intent lanzador = pm.getLaunchIntentForPackage(app.getPackageName());
        // Boolean.getBoolean reads the JVM system property tv. Without -Dtv=true the phone
        // launcher intent is used.
        if (Boolean.getBoolean("tv")) {
            // Play services go in first because the TV splash checks their version. ArranqueTest
            // shows this version code passes without the update dialog, while version 1 does not.
            Apoyo.instala("com.google.android.gms", 11400000);
            lanzador = pm.getLeanbackLaunchIntentForPackage(app.getPackageName());
        }
        System.out.println("Launching " + lanzador.getComponent().getClassName());
        // The activity class is loaded by name from the intent's component. Whichever activity the
        // manifest marks as launcher is the one built, with the launcher intent as its own.
        Activity splash = Robolectric.buildActivity(
                Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class), lanzador).setup().get();
        // Advancing the looper clock 3600 ms lets the splash's timed steps run before the test
        // waits for the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        // Robolectric does not start the next activity itself, so PrincipalActivity is built from
        // the intent the splash started.
        final PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class,
                Apoyo.siguiente(splash)).setup().get();
        Apoyo.espera(new Callable<Boolean>() {
            public Boolean call() {
                return principal.lvRecientes.getAdapter() != null;
            }
        });

        // The two arrays are parallel: header i labels grid i.
        TextView[] cabeceras = {principal.txtRecientesShow, principal.txtFavoritosShow, principal.txtAccionShow,
                principal.txtAventuraShow, principal.txtFiccionShow, principal.txtDramaShow, principal.txtRomanticaShow,
                principal.txtTerrorShow, principal.txtComediaShow, principal.txtAnimacionShow, principal.txtDocumentosShow};
        HorizontalGridView[] filas = {principal.lvRecientes, principal.lvFavoritos, principal.lvAccion,
                principal.lvAventura, principal.lvFiccion, principal.lvDrama, principal.lvRomatinca,
                principal.lvTerror, principal.lvComedia, principal.lvAnimacion, principal.lvDocumentos};
        System.out.println("PrincipalActivity:");
        for (int i = 0; i < filas.length; i++) {
            // Hidden rows print as (hidden) and are not walked, because Apoyo.nombres clicks every
            // poster in a row.
            System.out.println("  " + cabeceras[i].getText() + ": "
                    + (filas[i].getVisibility() == View.VISIBLE ? String.join(", ", Apoyo.nombres(filas[i])) : "(hidden)"));
        }
    }
}
