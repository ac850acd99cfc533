/*
 * Robolectric tests, in the Spanish locale, of the detail screen for the film in
 * PrincipalActivity.peliculaEnvio. They cover the local fields, the synopsis and trailer fetched
 * from TMDB through Hosts, the favourites toggle and its saved JSON, and key handling. The
 * favourites list, its update flag and the selected film are static fields of PrincipalActivity
 * shared by every screen. prepara resets them before each test; otherwise a favourite added in one
 * test would change the button text in the next.
 */
package com.jaldavio.ohmovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

@RunWith(OhRunner.class)
@Config(qualifiers = "es")
public class DetalleTest {
    /**
     * The shared film. The tests expect TMDB, through Hosts, to return a Spanish synopsis and the
     * trailer key trailerMatrix for it.
     */
    private static final Peliculas MATRIX = new Peliculas("Matrix (1999)", "ficcion", "2h 16min",
            "https://openload.co/embed/matrix99/", "/matrix_cartel.jpg", 0, "", "1999");

    @Before
    public void prepara() throws Exception {
        // Hosts is started in every test because the detail screen queries TMDB as soon as it
        // opens.
        Hosts.arranca();
        PrincipalActivity.pelisFavoritas = new ArrayList<>();
        PrincipalActivity.actualizaMisFavoritos = false;
        PrincipalActivity.peliculaEnvio = MATRIX;
    }

    private static TextView texto(DetalleActivity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void muestraLaFichaYLosDatosDeTmdb() throws Exception {
        final DetalleActivity activity = Robolectric.buildActivity(DetalleActivity.class).setup().get();
        assertEquals("1999", texto(activity, R.id.txtYearDetalle).getText().toString());
        // The title is shown upper-cased, and the category code ficcion by its Spanish label.
        assertEquals("MATRIX (1999)", texto(activity, R.id.txtTituloDetalle).getText().toString());
        assertEquals("2h 16min", texto(activity, R.id.txtTiempoDetalle).getText().toString());
        assertEquals("Ciencia ficción", texto(activity, R.id.txtCategoriaDetalle).getText().toString());

        // The trailer button turns visible once the TMDB reply has been applied, so it also
        // signals that the synopsis is in place.
        Apoyo.espera(new Callable<Boolean>() {
            public Boolean call() {
                return texto(activity, R.id.btnVerTrailer).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(texto(activity, R.id.txtDescripDetalle).getText().toString().startsWith("Un pirata informático"));
        texto(activity, R.id.btnVerTrailer).performClick();
        // The trailer opens through a vnd.youtube: URI carrying the key from the reply.
        assertEquals("vnd.youtube:trailerMatrix", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void unaPeliculaQueTmdbNoConoceQuedaSinSinopsisNiTrailer() throws Exception {
        PrincipalActivity.peliculaEnvio = new Peliculas("Peli casera (2020)", "musical", "1h",
                "https://example.com/casera", "/casera.jpg", 0, "", "2020");
        DetalleActivity activity = Robolectric.buildActivity(DetalleActivity.class).setup().get();
        // A category with no label shows a single space.
        assertEquals(" ", texto(activity, R.id.txtCategoriaDetalle).getText().toString());
        // No event marks that no reply will come, so the test idles 1500 ms before checking that
        // the synopsis is still empty and the trailer button gone.
        Apoyo.esperaUn(1500);
        assertEquals("", texto(activity, R.id.txtDescripDetalle).getText().toString());
        assertEquals(View.GONE, texto(activity, R.id.btnVerTrailer).getVisibility());
    }

    @Test
    public void anadeYQuitaFavoritos() throws Exception {
        final DetalleActivity activity = Robolectric.buildActivity(DetalleActivity.class).setup().get();
        final TextView favoritos = texto(activity, R.id.txtFavoritos);
        assertEquals("Añadir a favoritos", favoritos.getText().toString());

        // Adding changes the text and colour at once and sets the static flag that tells the main
        // screen to refresh. It also saves the list as JSON under misfavoritos in the ohmovies
        // preferences, and the test waits for that save to appear.
        favoritos.performClick();
        assertEquals("Añadida a favoritos", ShadowToast.getTextOfLatestToast());
        assertEquals("Quitar de favoritos", favoritos.getText().toString());
        assertEquals(Color.RED, favoritos.getCurrentTextColor());
        assertTrue(PrincipalActivity.actualizaMisFavoritos);
        Apoyo.espera(new Callable<Boolean>() {
            public Boolean call() {
                return guardados(activity).contains("\"nombrePeli\":\"Matrix (1999)\"");
            }
        });

        // Removing empties the static list, and the saved value becomes the empty JSON array.
        favoritos.performClick();
        assertEquals("Quitada de favoritos", ShadowToast.getTextOfLatestToast());
        assertEquals("Añadir a favoritos", favoritos.getText().toString());
        assertTrue(PrincipalActivity.pelisFavoritas.isEmpty());
        Apoyo.espera(new Callable<Boolean>() {
            public Boolean call() {
                return guardados(activity).equals("[]");
            }
        });
    }

    @Test
    public void unaFavoritaSeAbreConQuitarYSeQuitaAunqueSusEnlacesHayanCambiado() {
        // This favourite holds only name and category, with empty links and poster, yet it still
        // matches MATRIX. The match therefore does not depend on the links.
        PrincipalActivity.pelisFavoritas.add(new Peliculas("Matrix (1999)", "ficcion", "", "", "", 0));
        DetalleActivity activity = Robolectric.buildActivity(DetalleActivity.class).setup().get();
        assertEquals("Quitar de favoritos", texto(activity, R.id.txtFavoritos).getText().toString());
        // Opening the screen only reads the list, so the refresh flag stays false.
        assertFalse(PrincipalActivity.actualizaMisFavoritos);
        texto(activity, R.id.txtFavoritos).performClick();
        assertTrue(PrincipalActivity.pelisFavoritas.isEmpty());
    }

    @Test
    public void lasFlechasSiguenAlSistemaYAtrasCierra() {
        DetalleActivity activity = Robolectric.buildActivity(DetalleActivity.class).setup().get();
        // A direction key returns false, leaving it to the system, and does not close the screen.
        // Back is consumed and finishes it.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertFalse(activity.isFinishing());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the saved favourites as raw JSON, or an empty string before any save.
     */
    private static String guardados(DetalleActivity activity) {
        return activity.getSharedPreferences("ohmovies", Context.MODE_PRIVATE).getString("misfavoritos", "");
    }
}
