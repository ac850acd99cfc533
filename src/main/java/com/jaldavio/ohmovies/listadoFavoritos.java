/*
 * Fullscreen activity that shows the favourite films from PrincipalActivity.pelisFavoritas in a
 * grid and opens DetalleActivity for the chosen one. onCreate sets up the header and grid, then
 * leeDatosdeSQLITE takes over the shared list and actualizaLVRecientes binds it on the UI thread.
 * A D-pad centre press hands the selected film over through the static
 * PrincipalActivity.peliculaEnvio, not through the Intent, and further presses are blocked for two
 * seconds.
 */
package com.jaldavio.ohmovies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.google.api.services.youtube.YouTube;

import java.util.ArrayList;
import java.util.List;

public class listadoFavoritos extends AppCompatActivity {

    Context context;
    GridView lvRecientes;
    Recientes_adapter adapterRecientes;
    private Peliculas peliculaActual;
    private Handler handler;
    String categoria;

    private static YouTube youtube;
    private List<Peliculas> listadoPelisCategoria= new ArrayList<Peliculas>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoria=getIntent().getStringExtra("categoria");
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;

        peliculaActual=new Peliculas();
        setContentView(R.layout.activity_listado_cat);
        TextView txtCabecera=findViewById(R.id.txtCabecera);
        txtCabecera.setText("Mis favoritos");
        lvRecientes = findViewById(R.id.lvRecientes);

        handler = new Handler();
        leeDatosdeSQLITE(categoria);
        // Ignores further presses for two seconds after opening a film
        final boolean[] clickado = {false};

        lvRecientes.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key action is not checked, so both the down and the up event of one press
                // reach this point; the flag turns the second into a no-op, and every key still
                // returns false so the grid keeps its default handling.
                if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !clickado[0])
                {
                    clickado[0] =true;
                    int itemSelec = lvRecientes.getSelectedItemPosition();
                    // A negative position means nothing is selected, so the flag is cleared at
                    // once and the next press can try again.
                    if (itemSelec<0) {
                        clickado[0] =false;
                        return false;
                    }
                    peliculaActual = listadoPelisCategoria.get(itemSelec);
                    // DetalleActivity reads the film from this static field, so it must be set
                    // before startActivity.
                    PrincipalActivity.peliculaEnvio = peliculaActual;
                    Intent i = new Intent(context, DetalleActivity.class);
                    android.os.Handler handler = new android.os.Handler();
                    context.startActivity(i);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickado[0] =false;
                        }
                    },2000);
                }

                return false;
            }
        });


    }

    private boolean leeDatosdeSQLITE(String categoria){

        // Assigns the same list object, not a copy, so the grid reflects whatever
        // PrincipalActivity holds in it.
        listadoPelisCategoria = PrincipalActivity.pelisFavoritas;
        actualizaLVRecientes();
        return true;
    }

    /**
     * Builds a reversed copy: for a size of 3 it adds items 2, 1 and 0, then replaces the field,
     * so the shared list keeps its order.
     */
    private void ordenaPrimeraUltimaAgregada() {
        List <Peliculas> pelisTmp= new ArrayList<Peliculas>();
        for (int i = listadoPelisCategoria.size();i>0;i--){
            pelisTmp.add(listadoPelisCategoria.get(i-1));
        }
        listadoPelisCategoria = pelisTmp;
    }

    private void actualizaLVRecientes(){
        // View changes must run on the UI thread; a new adapter is built over the current list on
        // each call.
        runOnUiThread(new Runnable(){
            public void run() {
                adapterRecientes =  new Recientes_adapter(context, listadoPelisCategoria);
                lvRecientes.setAdapter(adapterRecientes);
                lvRecientes.invalidateViews();
                adapterRecientes.notifyDataSetChanged();
            }});
    }


}
