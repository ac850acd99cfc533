/*
 * Robolectric tests, in the Spanish locale, of the main screen, the category and favourites lists
 * it opens, search, the back key and ConsultaDB's genre update. Before each test the sample rows
 * are written to housemovies.db in file order, and PrincipalActivity's static favourites state is
 * reset. Expected row contents come from the same rows through esperadas, so few film names are
 * hard-coded. abre waits for the recent row's adapter, because setup returns before the rows are
 * filled.
 */
package com.jaldavio.ohmovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(OhRunner.class)
@Config(qualifiers = "es")
public class PrincipalTest {
    private List<String[]> filas;

    @Before
    public void prepara() throws Exception {
        // The rows are kept as written, oldest first, for esperadas to derive orders from.
        filas = Apoyo.muestra();
        Apoyo.catalogo(filas);
        PrincipalActivity.pelisFavoritas = new ArrayList<>();
        PrincipalActivity.actualizaMisFavoritos = false;
    }

    private static void favorita(String nombre, String categoria) {
        Peliculas peli = new Peliculas(nombre, categoria, "", "https://example.com/fav", "/x.jpg", 0, "", "");
        // Stores one favourite as Gson JSON under the key the detail screen writes, so the main
        // screen loads it on opening. commit writes synchronously, before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("ohmovies", 0).edit()
                .putString("misfavoritos", new Gson().toJson(Collections.singletonList(peli))).commit();
    }

    /**
     * Kept so a test can drive the activity's lifecycle after abre.
     */
    private ActivityController<PrincipalActivity> controlador;

    private PrincipalActivity abre() throws Exception {
        controlador = Robolectric.buildActivity(PrincipalActivity.class).setup();
        final PrincipalActivity activity = controlador.get();
        Apoyo.espera(new Callable<Boolean>() {
            public Boolean call() {
                return activity.lvRecientes.getAdapter() != null;
            }
        });
        return activity;
    }

    /** The sample's films of that category (all for null), newest first. */
    private List<String> esperadas(String categoria) {
        List<String> nombres = new ArrayList<>();
        for (String[] f : filas) {
            if (categoria == null || categoria.equals(f[1])) {
                // Inserting at index 0 reverses file order: sample rows A, B, C of one category
                // give [C, B, A].
                nombres.add(0, f[0]);
            }
        }
        return nombres;
    }

    /**
     * Reads names straight from the GridView's adapter, since the list screens use a plain
     * GridView and not the RecyclerView rows Apoyo.nombres expects.
     */
    private static List<String> nombres(GridView grid) {
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            nombres.add(((Peliculas) grid.getAdapter().getItem(i)).getNombrePeli());
        }
        return nombres;
    }

    /** Presses the remote's centre key on the focused grid. */
    private static void centro(View vista) {
        vista.requestFocus();
        // Runs the looper 100 ms after the focus request, before the key is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        vista.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    private static void atras(PrincipalActivity activity) {
        // Calls onKeyDown directly, so it is the activity's own back handling that runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void filasPorCategoriaFavoritasYTerminos() throws Exception {
        favorita("Titanic (1997)", "romantica");
        PrincipalActivity activity = abre();

        // The terms dialog opens with the screen. Back does not dismiss it; only the positive
        // button does.
        AlertDialog terminos = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("TERMINOS y CONDICIONES", shadowOf(terminos).getTitle().toString());
        terminos.onBackPressed();
        assertTrue(terminos.isShowing());
        terminos.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(terminos.isShowing());

        assertEquals(esperadas(null), Apoyo.nombres(activity.lvRecientes));
        // Category codes and grids are parallel arrays, and each grid must hold exactly its
        // category's films, newest first.
        String[] categorias = {"accion", "aventura", "ficcion", "drama", "romantica", "terror", "comedia", "animacion", "documentos"};
        HorizontalGridView[] grids = {activity.lvAccion, activity.lvAventura, activity.lvFiccion, activity.lvDrama,
                activity.lvRomatinca, activity.lvTerror, activity.lvComedia, activity.lvAnimacion, activity.lvDocumentos};
        List<String> enAlgunaFila = new ArrayList<>();
        for (int i = 0; i < grids.length; i++) {
            assertEquals(esperadas(categorias[i]), Apoyo.nombres(grids[i]));
            enAlgunaFila.addAll(Apoyo.nombres(grids[i]));
        }
        // This sample film appears in the recent row but must appear in no category row.
        assertFalse(enAlgunaFila.contains("Cantando bajo la lluvia (1952)"));
        assertEquals(View.VISIBLE, activity.lvFavoritos.getVisibility());
        assertEquals(Arrays.asList("Titanic (1997)"), Apoyo.nombres(activity.lvFavoritos));

        // A cell is created and bound by hand. Tapping the action row's first cell must select its
        // newest film and start the detail screen.
        GridElementAdapter.SimpleViewHolder celda = (GridElementAdapter.SimpleViewHolder)
                activity.lvAccion.getAdapter().createViewHolder(activity.lvAccion, 0);
        activity.lvAccion.getAdapter().bindViewHolder(celda, 0);
        celda.imagen.performClick();
        assertEquals(DetalleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Die Hard (1988)", PrincipalActivity.peliculaEnvio.getNombrePeli());
    }

    @Test
    public void laFilaDeFavoritasSeOcultaVaciaYSeRefrescaConElSondeo() throws Exception {
        PrincipalActivity activity = abre();
        // With no saved favourites, the favourites row is hidden.
        assertEquals(View.GONE, activity.lvFavoritos.getVisibility());
        PrincipalActivity.pelisFavoritas.add(new Peliculas("Alien (1979)", "terror", "", "", "/a.jpg", 0));
        // Changing the static list and setting the flag copies what the detail screen does. Idling
        // 2100 ms lets the main screen's poll show the row and clear the flag.
        PrincipalActivity.actualizaMisFavoritos = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.VISIBLE, activity.lvFavoritos.getVisibility());
        assertFalse(PrincipalActivity.actualizaMisFavoritos);

        // A destroyed main screen polls no more, and leaves the flag to the next one.
        controlador.pause().stop().destroy();
        PrincipalActivity.actualizaMisFavoritos = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(PrincipalActivity.actualizaMisFavoritos);
    }

    @Test
    public void unaCabeceraAbreSuCategoriaYElCentroAbreElDetalle() throws Exception {
        PrincipalActivity principal = abre();
        // A header click starts listadoCatActivity with the category code as an extra. The test
        // builds that activity from the intent, since Robolectric does not start it.
        principal.txtFiccionShow.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ficcion", intent.getStringExtra("categoria"));
        listadoCatActivity lista = Robolectric.buildActivity(listadoCatActivity.class, intent).setup().get();
        assertEquals("Ciencia ficción", ((TextView) lista.findViewById(R.id.txtCabecera)).getText().toString());
        assertEquals(esperadas("ficcion"), nombres(lista.lvRecientes));

        // Position 1 plus the centre key opens the detail for the second-newest ficcion film.
        lista.lvRecientes.setSelection(1);
        centro(lista.lvRecientes);
        assertEquals(DetalleActivity.class.getName(), shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Blade Runner (1982)", PrincipalActivity.peliculaEnvio.getNombrePeli());

        // The recent header opens the same list screen titled Recientes, holding every film.
        principal.txtRecientesShow.performClick();
        lista = Robolectric.buildActivity(listadoCatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("Recientes", ((TextView) lista.findViewById(R.id.txtCabecera)).getText().toString());
        assertEquals(esperadas(null), nombres(lista.lvRecientes));

        // An unknown category gives an empty list, and the centre key then starts nothing.
        lista = Robolectric.buildActivity(listadoCatActivity.class, new Intent().putExtra("categoria", "western")).setup().get();
        centro(lista.lvRecientes);
        assertNull(shadowOf(lista).getNextStartedActivity());
    }

    @Test
    public void laCabeceraDeFavoritasAbreSuLista() throws Exception {
        favorita("Alien (1979)", "terror");
        PrincipalActivity principal = abre();
        principal.txtFavoritosShow.performClick();
        listadoFavoritos lista = Robolectric.buildActivity(listadoFavoritos.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("Mis favoritos", ((TextView) lista.findViewById(R.id.txtCabecera)).getText().toString());
        assertEquals(Arrays.asList("Alien (1979)"), nombres(lista.lvRecientes));
        lista.lvRecientes.setSelection(0);
        centro(lista.lvRecientes);
        assertEquals(DetalleActivity.class.getName(), shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Alien (1979)", PrincipalActivity.peliculaEnvio.getNombrePeli());
    }

    /**
     * Types the text, fires the keyboard's search action and waits until the results hold exactly
     * the expected count, then checks the Spanish summary. Waiting on the count, not just on the
     * adapter, keeps a previous search's results from passing.
     */
    private static void busca(final PrincipalActivity activity, String texto, final int encontradas) throws Exception {
        activity.txtBuscar2.setText(texto);
        activity.txtBuscar2.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Apoyo.espera(new Callable<Boolean>() {
            public Boolean call() {
                return activity.lvSearch.getAdapter() != null && activity.lvSearch.getAdapter().getCount() == encontradas;
            }
        });
        assertEquals("Se han encontrado " + encontradas + " pelicula(s)",
                ((TextView) activity.findViewById(R.id.txtResultado)).getText().toString());
    }

    @Test
    public void buscaPorNombreOTiempoYVuelveALasFilas() throws Exception {
        PrincipalActivity activity = abre();
        View filas = activity.findViewById(R.id.scViewPrincipal);
        View resultados = activity.findViewById(R.id.layoutSearch);
        activity.findViewById(R.id.imgBuscar).performClick();
        assertEquals(View.VISIBLE, activity.txtBuscar2.getVisibility());
        assertEquals("Escribe y pulsa buscar", ((TextView) activity.findViewById(R.id.txtResultado)).getText().toString());

        busca(activity, "Matrix", 1);
        assertEquals(View.VISIBLE, resultados.getVisibility());
        assertEquals(View.GONE, filas.getVisibility());
        assertEquals(Arrays.asList("Matrix (1999)"), nombres(activity.lvSearch));
        // Search matches the running time as well as the name: "1h 57" finds two films. A term
        // with no match still sets an adapter, with zero items.
        busca(activity, "1h 57", 2);
        busca(activity, "Zorro", 0);

        // Clearing the text hides the results and brings the rows back without a search press.
        activity.txtBuscar2.setText("");
        assertEquals(View.GONE, resultados.getVisibility());
        assertEquals(View.VISIBLE, filas.getVisibility());

        busca(activity, "Alien", 1);
        // Back during a search closes it and clears the box instead of leaving the screen; after
        // 400 ms of idling the rows show again.
        atras(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("", activity.txtBuscar2.getText().toString());
        assertEquals(View.GONE, activity.txtBuscar2.getVisibility());
        assertEquals(View.VISIBLE, filas.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dosAtrasSeguidosCierran() throws Exception {
        PrincipalActivity activity = abre();
        // The first back does not close the screen. Once 2100 ms have passed it no longer counts,
        // so the next back starts over, and only a second back right after it finishes the
        // activity.
        atras(activity);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        atras(activity);
        assertFalse(activity.isFinishing());
        atras(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actualizaGeneroCambiaLaCategoria() throws Exception {
        // ConsultaDB works directly on the database written in prepara. After Titanic moves to
        // drama, the romantica query is empty, so Titanic was the only romantica film in the
        // sample.
        ConsultaDB consulta = new ConsultaDB(RuntimeEnvironment.getApplication());
        assertTrue(consulta.actualizaGeneroDB("Titanic (1997)", "drama"));
        List<String> drama = new ArrayList<>();
        for (Peliculas p : consulta.leeDatosdeSQLITECat("drama")) {
            drama.add(p.getNombrePeli());
        }
        assertEquals(Arrays.asList("Titanic (1997)", "Cadena perpetua (1994)"), drama);
        assertTrue(consulta.leeDatosdeSQLITECat("romantica").isEmpty());
    }
}
