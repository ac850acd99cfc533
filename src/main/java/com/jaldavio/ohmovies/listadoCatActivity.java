/*
 * Shows the films of one category, named by the intent extra categoria, in a grid. onCreate sets
 * the header, loads the category from the local database through ConsultaDB, reverses the list and
 * binds it with Recientes_adapter. Pressing the D-pad centre on a cell stores that film in
 * PrincipalActivity.peliculaEnvio and opens DetalleActivity. buscaLinkEliminados checks each
 * film's links one at a time through existeEnlace on a worker thread, waiting on the volatile flag
 * siguiente between checks; broken links are only logged.
 */
package com.jaldavio.ohmovies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.google.api.services.youtube.YouTube;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class listadoCatActivity extends AppCompatActivity {

    GridView lvRecientes;
    Recientes_adapter adapterRecientes;
    /**
     * Replaced, not edited, by the load and by the reversal; the adapter and the key handler both
     * index into whichever list is current.
     */
    private List<Peliculas> listadoPelisCategoria = new ArrayList<>();

    Context context = this;
    private static YouTube youtube;
    private Peliculas peliculaActual = new Peliculas();
    private Handler handler;
    /**
     * Set false when a link check starts and true on each way out of existeEnlace;
     * buscaLinkEliminados spins on it, and volatile makes the worker's write visible to that loop.
     */
    private volatile boolean siguiente;
    String categoria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoria = getIntent().getStringExtra("categoria");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_listado_cat);


        TextView txtCabecera = findViewById(R.id.txtCabecera);
        // A missing extra makes this switch on a null String throw; an unknown category leaves the
        // layout's own header text.
        switch (categoria) {
            case "recientes":
                txtCabecera.setText(getResources().getString(R.string.lastadd));
                break;
            case "accion":
                txtCabecera.setText(getResources().getString(R.string.action));
                break;
            case "aventura":
                txtCabecera.setText(getResources().getString(R.string.Adventure));
                break;
            case "ficcion":
                txtCabecera.setText(getResources().getString(R.string.Sciencefiction));
                break;
            case "drama":
                txtCabecera.setText(getResources().getString(R.string.Drama));
                break;
            case "romantica":
                txtCabecera.setText(getResources().getString(R.string.Romantic));
                break;
            case "terror":
                txtCabecera.setText(getResources().getString(R.string.Terror));
                break;
            case "comedia":
                txtCabecera.setText(getResources().getString(R.string.Comedy));
                break;
            case "animacion":
                txtCabecera.setText(getResources().getString(R.string.Animation));
                break;
            case "documentos":
                txtCabecera.setText(getResources().getString(R.string.Documents));
                break;


        }


        lvRecientes = findViewById(R.id.lvRecientes);

        handler = new Handler();

        leeDatosdeSQLITE(categoria);


        // la tecla central abre el detalle; el flag bloquea pulsaciones repetidas durante 2 segundos
        final boolean[] clicked = {false};

        // onKey fires for both the press and the release of the centre key; the flag makes the
        // release, which arrives within the 2 seconds, do nothing.
        lvRecientes.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER && clicked[0] == false)) {
                    clicked[0] = true;
                    final int posicion = lvRecientes.getSelectedItemPosition();

                    // No selected cell gives -1; the flag is cleared again so the next press can
                    // still open a film.
                    if (posicion < 0) {
                        clicked[0] = false;
                        return false;
                    }
                    peliculaActual = listadoPelisCategoria.get(posicion);

                    // Handed over through the static field, which Tokens also reads for the player
                    // title, rather than through the intent.
                    PrincipalActivity.peliculaEnvio = peliculaActual;

                    Intent pasarPeliculaPintar = new Intent(context, DetalleActivity.class);
                    context.startActivity(pasarPeliculaPintar);
                    int retardo = 2000; // tiempo en milisegundos

                    Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {

                        public void run() {
                            clicked[0] = false;
                        }

                    }, retardo);
                }
                // Always false, so the grid still handles the key itself, including moving the
                // selection.
                return false;
            }
        });


    }

    private boolean leeDatosdeSQLITE(String categoria) {

        ConsultaDB consultasDB = new ConsultaDB(context);
        listadoPelisCategoria = consultasDB.leeDatosdeSQLITECat(categoria);


        ordenaPrimeraUltimaAgregada();
        actualizaLVRecientes();
        return true;
    }


    /**
     * Builds a new list from the last element back: for [A, B, C], x runs 3, 2, 1, giving [C, B,
     * A]; an empty list stays empty.
     */
    private void ordenaPrimeraUltimaAgregada() {

        List<Peliculas> peliculaListadoAux = new ArrayList();

        int lengthLstPelicula = listadoPelisCategoria.size();
        for (int x = lengthLstPelicula; x > 0; x--) {
            peliculaListadoAux.add(listadoPelisCategoria.get(x - 1));
        }
        listadoPelisCategoria = peliculaListadoAux;
    }

    private void actualizaLVRecientes() {

        // runOnUiThread runs the block at once when the caller is already on the UI thread, as
        // onCreate is, and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapterRecientes = new Recientes_adapter(context, listadoPelisCategoria);
                lvRecientes.setAdapter(adapterRecientes);
                lvRecientes.invalidateViews();
                adapterRecientes.notifyDataSetChanged();
            }
        });
    }


    /**
     * Runs on the calling thread and holds it: each checked link costs the request time plus a
     * one-second pause.
     */
    private void buscaLinkEliminados() {
        int lengthListado = listadoPelisCategoria.size();
        String[] separar;
        String enlace;
        for (int s = 0; s < lengthListado; s += 1) {
            // Each film's link field holds several links joined by the word ohmovies; only pieces
            // that pass the host test below are checked.
            separar = listadoPelisCategoria.get(s).getLinkYoutube().split("ohmovies");
            int length = separar.length;
            for (int x = 0; x < length; x += 1) {
                enlace = separar[x];
                if (enlace.contains("openload")) {
                    if (enlace.contains("mp4")) {
                        enlace = enlace.substring(0, 38);
                    }
                    final int indice = s;
                    final String enlaceAComprobar = enlace;

                    (new Thread(new Runnable() {
                        @Override
                        public void run() {

                            existeEnlace(enlaceAComprobar, indice);
                        }
                    })).start();
                    // Waits until existeEnlace, on the worker, sets siguiente back to true.
                    while (siguiente == false) {

                    }
                    try {
                        Log.i("enlaceroto4", "COMPROBANDO;" + s);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }

        }


    }

    /**
     * Returns false when the page text contains Sorry or Object not found, or when executing or
     * reading the request throws. buscaLinkEliminados ignores the return value and relies on
     * siguiente and the log instead.
     */
    public boolean existeEnlace(String enlace, int posicion) {
        siguiente = false;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(enlace);
            try {
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream input = entity.getContent();
                    BufferedReader r = new BufferedReader(new InputStreamReader(input));
                    StringBuilder total = new StringBuilder();
                    String line;
                    try {
                        while ((line = r.readLine()) != null) {
                            total.append(line).append('\n');
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    String cadena = total.toString();
                    input.close();
                    siguiente = true;


                    // Plain case-sensitive substring tests on the whole page; the log line is
                    // semicolon-separated: position, link, title.
                    if (cadena.contains("Sorry") || cadena.contains("Object not found")) {
                        Log.i("enlaceroto2", "ENLACE ROTO;" + posicion + ";" + enlace + ";" + listadoPelisCategoria.get(posicion).getNombrePeli());
                        siguiente = true;
                        return false;
                    } else {
                        return true;
                    }
                }
                // An empty response body counts as a working link.
                siguiente = true;
                return true;
            } catch (Exception e) {
                // A failure while sending or reading marks the link as broken; the position is
                // looked up in the list for the log line.
                Log.e("ERROR", e.getMessage(), e);
                Log.i("enlaceroto3", "ENLACE ROTO;" + posicion + ";" + enlace + ";" + listadoPelisCategoria.get(posicion).getNombrePeli());
                siguiente = true;
                return false;
            }
        } catch (Exception e) {
            // Reached when the request can't even be built, for example from a string HttpGet
            // rejects, or when the inner catch itself throws; these count as working.
            siguiente = true;
            return true;
        }
    }
}
