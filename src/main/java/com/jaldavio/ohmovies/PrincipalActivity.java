/*
 * Runs the home screen of a movie catalog. On create it loads every movie from a database helper
 * on a worker thread, reverses the order, sorts the movies into category lists by their category
 * string, and reads the favourites from shared preferences. It then fills one horizontal grid per
 * category, plus a recent row and a favourites row, on the UI thread. A search field slides open
 * from the search icon; the keyboard's search action queries the database on another thread and
 * shows the results in a grid that replaces the main scroll view. The flags buscarAbierto and
 * edittextBuscarAbierto decide what the back key and touches do, and a static favourites list and
 * flag are polled every two seconds.
 */
package com.jaldavio.ohmovies;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.services.youtube.YouTube;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PrincipalActivity extends AppCompatActivity {
    private ScrollView layoutPrincipal;
    private RelativeLayout  layoutSearch;
    private TextView txtResultadoBusqueda;
    EditText txtBuscar2;
    /**
     * Set by the first back press on the main view and reset by a delayed runnable 2000 ms later;
     * a second press inside that window finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * True while the search field holds any text and the results layout replaces the main scroll
     * view. Only the text watcher changes it, so clearing the text is how the other handlers turn
     * it off.
     */
    boolean buscarAbierto=false;
    /**
     * Changed only by scaleView: true once the field starts to expand, false once it starts to
     * collapse. The back key and scroll-touch handlers read it to decide whether to close the
     * field.
     */
    boolean edittextBuscarAbierto = false;


    /**
     * Listas de peliculas
     */
    ImageView imgActual;
    ImageView imgActual2;
    /**
     * Whole catalog in reversed query order. ordena only appends to it and nothing clears it, so
     * it assumes leeDatosdeSQLITE runs once per activity instance.
     */
    private List<Peliculas> pelisTotal = new ArrayList<>();
    /**
     * The list exactly as the database helper returns it for "recientes"; ordena walks it
     * backwards.
     */
    private List<Peliculas> pelisTotalDesordenadas = new ArrayList<>();
    /**
     * Holds at most the first 9 movies of pelisTotal; actualizaLVRecientes empties it.
     */
    private List<Peliculas> pelisReciente = new ArrayList<>();
    /**
     * Each category list is filled by separaCategorias and emptied by actualizaLVRecientes once
     * its first 22 items have been copied into the grid adapter.
     */
    private List<Peliculas> pelisAccion = new ArrayList<>();
    private List<Peliculas> pelisAventura  = new ArrayList<>();
    private List<Peliculas> pelisFiccion  = new ArrayList<>();
    private List<Peliculas> pelisDrama  = new ArrayList<>();
    private List<Peliculas> pelisRomatica  = new ArrayList<>();
    private List<Peliculas> pelisTerror  = new ArrayList<>();
    private List<Peliculas> pelisComedia  = new ArrayList<>();
    private List<Peliculas> pelisAnimacion  = new ArrayList<>();
    private List<Peliculas> pelisDocumentos  = new ArrayList<>();


    /**
     * Toolbar vars
     */
    private DrawerLayout drawerLayout;
    private NavigationView navView;
    private Toolbar appbar;
    ImageView logoCabecera;
   /**
     * Listview var's
     */

    HorizontalGridView lvRecientes;
    HorizontalGridView lvFavoritos;

    HorizontalGridView lvAccion;
    HorizontalGridView lvAventura;
    HorizontalGridView lvFiccion;
    HorizontalGridView lvDrama;
    HorizontalGridView lvRomatinca;
    HorizontalGridView lvTerror;
    HorizontalGridView lvComedia;
    HorizontalGridView lvAnimacion;
    HorizontalGridView lvDocumentos;
    InnerGridView lvSearch;
    Context context = this;

    TextView txtRecientesShow;
    TextView txtFavoritosShow;
    TextView txtAccionShow;
    TextView txtAventuraShow;
    TextView txtFiccionShow;
    TextView txtDramaShow;
    TextView txtRomanticaShow;
    TextView txtTerrorShow;
    TextView txtComediaShow;
    TextView txtAnimacionShow;
    TextView txtDocumentosShow;

    /**
     * Static, so it is shared with any other class in the package. cargaFavoritosPref replaces it
     * when preferences hold saved JSON, and the favourites adapter is built on this same list
     * object.
     */
    static List<Peliculas> pelisFavoritas= new ArrayList<>();
    static Peliculas peliculaEnvio = new Peliculas();

    GridElementAdapter adapterRecientes;
    GridElementAdapter adapterFavoritos;
    GridElementAdapter adapterAccion;
    GridElementAdapter adapterAventura;
    GridElementAdapter adapterFiccion;
    GridElementAdapter adapterDrama;
    GridElementAdapter adapterRomantica;
    GridElementAdapter adapterTerror;
    GridElementAdapter adapterComedia;
    GridElementAdapter adapterAnimacion;
    GridElementAdapter adapterDocumentos;
    /**
     * Last played movie. leeUltimoReproducido fills it and actualizaSeguirViendo draws its cover;
     * until then it is an empty Peliculas.
     */
    private Peliculas peliculaActual = new Peliculas();


    Recientes_adapter adapterBusqueda;
    /**
     * Replaced by each search query on a worker thread and cleared when the search text becomes
     * empty.
     */
    private List<Peliculas> listadoPelisBusqueda= new ArrayList<>();

    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread and
     * may touch views.
     */
    private Handler favHandler;
    /**
     * Static flag polled by the favourites runnable. This class only reads it and resets it to
     * false after refreshing the favourites grid.
     */
    static boolean actualizaMisFavoritos;


    /**
     * Wall-clock start of the current session, taken from System.currentTimeMillis in onCreate and
     * again in every onResume.
     */
    static long tiempoInicioAPP;
    static int tiempoAnuncioEnMinutos = 1;
    static boolean pruebas;
    private static YouTube youtube;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_principal);
        // Stamp the session start before any other setup so the value is set as early as possible.
        tiempoInicioAPP =System.currentTimeMillis();
        logoCabecera = findViewById(R.id.logoCabecera);
        logoCabecera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        FrameLayout layout = findViewById(R.id.layoutActual);
        layoutSearch = findViewById(R.id.layoutSearch);
        layoutPrincipal = findViewById(R.id.scViewPrincipal);
        lvSearch = findViewById(R.id.lvSearch);
        lvSearch.setHorizontalScrollBarEnabled(true);

        txtRecientesShow = findViewById(R.id.txtRecientesShow);
        txtFavoritosShow = findViewById(R.id.txtFavoritosShow);
        txtAccionShow = findViewById(R.id.txtAccionShow);
        txtAventuraShow = findViewById(R.id.txtAventuraShow);
        txtFiccionShow = findViewById(R.id.txtFiccionShow);
        txtDramaShow = findViewById(R.id.txtDramaShow);
        txtRomanticaShow = findViewById(R.id.txtRomanticaShow);
        txtTerrorShow = findViewById(R.id.txtTerrorShow);
        txtComediaShow = findViewById(R.id.txtComediaShow);
        txtAnimacionShow = findViewById(R.id.txtAnimacionShow);
        txtDocumentosShow = findViewById(R.id.txtDocumentosShow);
        txtResultadoBusqueda = findViewById(R.id.txtResultado);
        txtBuscar2 = findViewById(R.id.txtBuscar2);

        // Tints the field's existing background with SRC_ATOP, then sets the same drawable back on
        // the view.
        Drawable drawable = txtBuscar2.getBackground();
        drawable.setColorFilter(Color.parseColor("#111111"), PorterDuff.Mode.SRC_ATOP);
        txtBuscar2.setBackground(drawable);

        final ImageView imgBuscar = findViewById(R.id.imgBuscar);
        // Opening search runs in this order: show the field, give it focus so typing goes there,
        // show the keyboard, then play the expand animation, which also sets
        // edittextBuscarAbierto.
        imgBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              txtBuscar2.setVisibility(View.VISIBLE);
                txtBuscar2.requestFocus();
                txtResultadoBusqueda.setText(R.string.clicksearch);
                muestraTeclado(true);
                scaleView(true,txtBuscar2);
            }
        });

        // Hidden until the search icon is pressed; scaleView makes it visible again.
        txtBuscar2.setVisibility(View.GONE);

        txtBuscar2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Any other action returns false so
                // the platform handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // run the search and hide the virtual keyboard
                    txtBuscar2.clearFocus();
                   // Clearing focus first takes the field out of the text-input target before the
                   // results load.
                   muestraBusqueda(txtBuscar2.getText().toString());
                    muestraTeclado(false);
                    return true;
                }
                return false;
            }
        });



        lvRecientes = findViewById(R.id.lvRecientes);
        lvFavoritos = findViewById(R.id.lvFavoritos);

        lvAccion = findViewById(R.id.lvAccion);
        lvAventura = findViewById(R.id.lvAventura);
        lvFiccion = findViewById(R.id.lvFiccion);
        lvDrama = findViewById(R.id.lvDrama);
        lvRomatinca = findViewById(R.id.lvRomantica);
        lvTerror = findViewById(R.id.lvTerror);
        lvComedia = findViewById(R.id.lvComedia);
        lvAnimacion = findViewById(R.id.lvAnimacion);
        lvDocumentos = findViewById(R.id.lvDocumentos);

        // Must exist before the polling runnable is posted near the end of onCreate.
        favHandler = new Handler();

        // Spacing is passed in pixels, so the visible gap changes with screen density.
        lvRecientes.setItemSpacing(15);
        lvFavoritos.setItemSpacing(15);
        lvAccion.setItemSpacing(15);
        lvAventura.setItemSpacing(15);
        lvFiccion.setItemSpacing(15);
        lvDrama.setItemSpacing(15);
        lvRomatinca.setItemSpacing(15);
        lvTerror.setItemSpacing(15);
        lvComedia.setItemSpacing(15);
        lvAnimacion.setItemSpacing(15);
        lvDocumentos.setItemSpacing(15);

        // Gives key navigation a starting point in the recent row when the screen opens.
        lvRecientes.setFocusable(true);
        lvRecientes.requestFocus();

        // Each header opens listadoCatActivity and passes its category as the "categoria" extra.
        // The extra must match the strings separaCategorias switches on, except "recientes", which
        // is the same key leeDatosdeSQLITE queries.
        txtRecientesShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent principalEnvio = new Intent(getApplicationContext(), listadoCatActivity.class);
                principalEnvio.putExtra("categoria","recientes");
                startActivity(principalEnvio);
            }
        });
        // Favourites open a separate activity, listadoFavoritos, instead of the shared category
        // list.
        txtFavoritosShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent principalEnvio = new Intent(getApplicationContext(), listadoFavoritos.class);
                principalEnvio.putExtra("categoria","favoritos");
                startActivity(principalEnvio);
            }
        });

        txtAccionShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent principalEnvio = new Intent(getApplicationContext(), listadoCatActivity.class);
                principalEnvio.putExtra("categoria","accion");
                startActivity(principalEnvio);
            }
        });
        txtAventuraShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent principalEnvio = new Intent(getApplicationContext(), listadoCatActivity.class);
                principalEnvio.putExtra("categoria","aventura");
                startActivity(principalEnvio);
            }
        });
        txtFiccionShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent principalEnvio = new Intent(getApplicationContext(), listadoCatActivity.class);
                principalEnvio.putExtra("categoria","ficcion");
                startActivity(principalEnvio);
            }
        });
        txtDramaShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent principalEnvio = new Intent(getApplicationContext(), listadoCatActivity.class);
                principalEnvio.putExtra("categoria","drama");
                startActivity(principalEnvio);
            }
        });
        txtRomanticaShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent principalEnvio = new Intent(getApplicationContext(), listadoCatActivity.class);
                principalEnvio.putExtra("categoria","romantica");
                startActivity(principalEnvio);
            }
        });
        txtTerrorShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent principalEnvio = new Intent(getApplicationContext(), listadoCatActivity.class);
                principalEnvio.putExtra("categoria","terror");
                startActivity(principalEnvio);
            }
        });
        txtComediaShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent principalEnvio = new Intent(getApplicationContext(), listadoCatActivity.class);
                principalEnvio.putExtra("categoria","comedia");
                startActivity(principalEnvio);
            }
        });
        txtAnimacionShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent principalEnvio = new Intent(getApplicationContext(), listadoCatActivity.class);
                principalEnvio.putExtra("categoria","animacion");
                startActivity(principalEnvio);
            }
        });

        txtDocumentosShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent principalEnvio = new Intent(getApplicationContext(), listadoCatActivity.class);
                principalEnvio.putExtra("categoria","documentos");
                startActivity(principalEnvio);
            }
        });

        // Each header gets its own focus listener so it shows a highlight colour when a key-driven
        // focus lands on it; the call order has no effect.
        focusShows(txtRecientesShow);
        focusShows(txtFavoritosShow);
        focusShows(txtAccionShow);
        focusShows(txtAventuraShow);
        focusShows(txtFiccionShow);
        focusShows(txtDramaShow);
        focusShows(txtTerrorShow);
        focusShows(txtComediaShow);
        focusShows(txtRomanticaShow);
        focusShows(txtAnimacionShow);
        focusShows(txtDocumentosShow);

        // Highlights the search icon while it holds focus and removes the filter when focus
        // leaves, which lets a user navigating by keys see that the icon is selected.
        imgBuscar.setOnFocusChangeListener(new ImageView.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        imgBuscar.setColorFilter(Color.parseColor("#ff0000"));

                    }else{
                        imgBuscar.setColorFilter(null);
                    }
            }
        });

        txtBuscar2.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Decides on the field's whole length, not on this edit. Setting the text to ""
                // from the back key or the scroll touch therefore runs this branch, which brings
                // back the main view and resets buscarAbierto.
                if(txtBuscar2.length()==0){
                    layoutSearch.setVisibility(View.GONE);
                    layoutPrincipal.setVisibility(View.VISIBLE);
                    buscarAbierto=false;
                    // Only the list is emptied. The search grid keeps its current adapter until
                    // the next query sets a new one.
                    listadoPelisBusqueda.clear();
                }else{
                    layoutPrincipal.setVisibility(View.GONE);
                    layoutSearch.setVisibility(View.VISIBLE);
                    buscarAbierto=true;
                }
            }
        });


        ScrollView scrollTrailer = findViewById(R.id.scViewPrincipal);
        // A touch anywhere on the main scroll view closes an open search field. The listener
        // returns false so the scroll view still scrolls.
        scrollTrailer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(edittextBuscarAbierto){
                    // The keyboard is hidden only when the visible-frame check says it is up.
                    if(isKeyboardShown(txtBuscar2.getRootView())){
                        muestraTeclado(false);
                    }
                    txtBuscar2.setText("");
                    txtBuscar2.clearFocus();
                    scaleView(false, txtBuscar2);
                }
                return false;
            }
        });

        // Starts the load on a worker thread and returns at once, so the grids are empty until
        // actualizaLVRecientes runs on the UI thread.
        leeDatosdeSQLITE();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so only the OK button closes it; the back key and outside touches do
        // nothing while it shows.
        builder.setMessage(getString(R.string.terminos))
                .setTitle("TERMINOS y CONDICIONES")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();

        builder.setIcon(android.R.drawable.ic_dialog_alert);
        alert = builder.show();
        // The button exists only after the dialog has been shown, so it is looked up after show().
        // Focusing it lets the OK key confirm it straight away.
        Button positive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.requestFocus();


        // Polls every 2000 ms, first run right away, for the static actualizaMisFavoritos flag.
        // The flag is cleared here after the favorites grid is refreshed. The row is hidden when
        // there are no favorites. The runnable reposts itself until onDestroy removes it.
        favHandler.postDelayed(new Runnable(){
                                   public void run(){

                                       // When the flag is false the runnable only reposts itself.
                                       // When it is true it refreshes the grid over the shared
                                       // pelisFavoritas list and hides the row if that list is
                                       // empty.
                                       if(actualizaMisFavoritos){
                                           adapterFavoritos.notifyDataSetChanged();
                                           lvFavoritos.invalidate();
                                           actualizaMisFavoritos=false;
                                           if(pelisFavoritas.size()==0){
                                               lvFavoritos.setVisibility(View.GONE);
                                           }else{
                                               lvFavoritos.setVisibility(View.VISIBLE);
                                           }

                                       }


                                       favHandler.postDelayed(this, 2000);
                                   }
                               }
                , 0);

    }
    /**
     * Gives the header one text colour while it is focused and another when focus leaves, so a
     * highlighted row title follows key navigation.
     */
    private void focusShows(final TextView txt){
        txt.setOnFocusChangeListener(new TextView.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    txt.setTextColor(Color.parseColor("#cc0000"));

                }else{
                    txt.setTextColor(Color.parseColor("#FFFF8800"));
                }
            }
        });

    }
    /**
     * Both branches use the search field's window token, so no view needs to hold focus: hiding
     * hides the keyboard, showing toggles it.
     */
    private void muestraTeclado(boolean muestra){
        // The keyboard is tied to the search field's window token, so these calls work no matter
        // which view holds focus.
        if(!muestra){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txtBuscar2.getApplicationWindowToken(), 0);
        }else{
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(txtBuscar2.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);

        }
    }

    /**
     * Each search starts a new thread, so the database read stays off the UI thread. If searches
     * overlap, whichever finishes last sets the results.
     */
    private void muestraBusqueda(final String txtBuscar) {

        Thread thread =  new Thread(new Runnable() {
            public void run() {
                // a potentially  time consuming task
                leeBusquedaDeSQLITE(txtBuscar);
            }
        });
        thread.start();
    }

    /**
     * Runs on the worker thread. It replaces listadoPelisBusqueda with the query result and then
     * hands display work to actualizaLVBusquedas.
     */
    private void leeBusquedaDeSQLITE(String texto){
        ConsultaDB consultadb =  new ConsultaDB(context);
        listadoPelisBusqueda = consultadb.leeDatosdeSQLITEBusqueda(texto);
        actualizaLVBusquedas();
    }

    /**
     * Views may only be changed on the UI thread, so the adapter swap and the result count are
     * posted with runOnUiThread.
     */
    private void actualizaLVBusquedas(){
        runOnUiThread(new Runnable() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void run() {
                adapterBusqueda = new Recientes_adapter(context, listadoPelisBusqueda);
                lvSearch.setAdapter(adapterBusqueda);
                // Touching the results hides the keyboard. Returning false lets the grid still
                // scroll and take clicks.
                lvSearch.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(txtBuscar2.getWindowToken(), 0);
                        return false;
                    }
                });

                adapterBusqueda.notifyDataSetChanged();
                lvSearch.invalidateViews();
                // Reports how many rows the query returned; zero results still shows the message,
                // with 0 as the count.
                txtResultadoBusqueda.setText("Se han encontrado "+listadoPelisBusqueda.size()+" pelicula(s)");
            }
        });
    }





    /**
     * Loads the cover of peliculaActual into both image views with Picasso. It needs
     * leeUltimoReproducido to have filled peliculaActual first, or the empty Peliculas supplies
     * the link.
     */
    private void actualizaSeguirViendo(){
        imgActual = findViewById(R.id.imgActual);
        imgActual2 = findViewById(R.id.imgActual2);
        Picasso.with(context).load(peliculaActual.getLinkPortada()).into(imgActual);
        Picasso.with(context).load(peliculaActual.getLinkPortada()).into(imgActual2);

    }

    /**
     * Whole catalog pipeline on one worker thread, in a fixed order: query, reverse, split by
     * category. The split step ends by loading favourites and posting the grid setup to the UI
     * thread.
     */
    private void leeDatosdeSQLITE() {

        Thread thread = new Thread(new Runnable() {
            public void run() {
                 ConsultaDB consultadb =  new ConsultaDB(context);
                 pelisTotalDesordenadas = consultadb.leeDatosdeSQLITE("recientes");
                 ordena();
                 separaCategorias();
            }
        });
        thread.start();
    }
    /**
     * Reverses the query result into pelisTotal. pelisReciente takes an item only while pelisTotal
     * holds fewer than 10 after the add. For a catalog of 12 movies, items 11 down to 3 make sizes
     * 1 to 9 and are kept; the next add makes size 10 and later ones are skipped, leaving 9.
     */
    private void ordena() {
        for(int i = pelisTotalDesordenadas.size() -1; i >=0; i--) {
            pelisTotal.add( pelisTotalDesordenadas.get(i));
            if(pelisTotal.size()<10) {
                pelisReciente.add( pelisTotalDesordenadas.get(i));
            }

        }
    }

    /**
     * Puts each movie of pelisTotal into the list for its exact category string, keeping
     * pelisTotal order. Categories that match no case, such as a different spelling or case, stay
     * only in pelisTotal and the recent row.
     */
    private void separaCategorias() {
        for (int i = 0; i < pelisTotal.size(); i++) {
            String aux = pelisTotal.get(i).getCategoria();
            Log.d("categorias",aux);
            // getCategoria must not return null, because a switch on a null String throws
            // NullPointerException and would stop the worker thread before the grids are built.
            switch (aux) {
                case "accion":
                    pelisAccion.add(pelisTotal.get(i));
                    break;
                case "aventura":
                    pelisAventura.add(pelisTotal.get(i));
                    break;
                case "ficcion":
                    pelisFiccion.add(pelisTotal.get(i));
                    break;
                case "drama":
                    pelisDrama.add(pelisTotal.get(i));
                    break;
                case "romantica":
                    pelisRomatica.add(pelisTotal.get(i));
                    break;
                case "terror":
                    pelisTerror.add(pelisTotal.get(i));
                    break;
                case "comedia":
                    pelisComedia.add(pelisTotal.get(i));
                    break;
                case "animacion":
                    pelisAnimacion.add(pelisTotal.get(i));
                    break;
                case "documentos":
                    pelisDocumentos.add(pelisTotal.get(i));
                    break;
            }
        }
        // Favourites are read before the UI step, so adapterFavoritos is built on the list loaded
        // from preferences.
        cargaFavoritosPref();
        actualizaLVRecientes();
    }

    /**
     * Reads the "misfavoritos" key from the private "ohmovies" preferences as JSON for a List of
     * Peliculas. With no saved value, pelisFavoritas keeps whatever list it already held.
     */
    private void cargaFavoritosPref(){
        SharedPreferences sharedPref = getSharedPreferences("ohmovies", Context.MODE_PRIVATE);
        String json = sharedPref.getString("misfavoritos", null);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Peliculas>>(){}.getType();
            pelisFavoritas = new ArrayList<>();
            // The TypeToken keeps the generic element type, so Gson builds Peliculas objects and
            // not generic maps. The empty list on the line above is thrown away at once.
            pelisFavoritas = gson.fromJson(json, type);
        }

    }

    /**
     * Builds every grid on the UI thread from copies of the source lists, then clears the category
     * sources. The copies are needed because the adapters hold the new lists, so clearing the
     * sources does not empty the grids.
     */
    private void actualizaLVRecientes() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Peliculas> listRecientes = new ArrayList<>();
                List<Peliculas> listAccion = new ArrayList<>();
                List<Peliculas> listAventura  = new ArrayList<>();
                List<Peliculas> listFiccion  = new ArrayList<>();
                List<Peliculas> listDrama  = new ArrayList<>();
                List<Peliculas> listRomatica  = new ArrayList<>();
                List<Peliculas> listTerror  = new ArrayList<>();
                List<Peliculas> listComedia  = new ArrayList<>();
                List<Peliculas> listAnimacion  = new ArrayList<>();
                List<Peliculas> listDocumentos  = new ArrayList<>();

                // The item is added before the check, so the loop stops after index 41. A catalog
                // of 100 movies gives a recent row of 42, and a shorter catalog is copied in full.
                for(int i=0;i<pelisTotal.size();i++){
                    listRecientes.add(pelisTotal.get(i));
                    if(i>40)break;
                }

                // Same pattern with a limit of 20: indices 0 to 21 are copied, so each category
                // row shows at most 22 movies.
                for(int i=0;i<pelisAccion.size();i++){
                    listAccion.add(pelisAccion.get(i));
                    if(i>20)break;
                }

                for(int i=0;i<pelisAventura.size();i++){
                    listAventura.add(pelisAventura.get(i));
                    if(i>20)break;
                }

                for(int i=0;i<pelisFiccion.size();i++){
                    listFiccion.add(pelisFiccion.get(i));
                    if(i>20)break;
                }
                for(int i=0;i<pelisDrama.size();i++){
                    listDrama.add(pelisDrama.get(i));
                    if(i>20)break;
                }
                for(int i=0;i<pelisRomatica.size();i++){
                    listRomatica.add(pelisRomatica.get(i));
                    if(i>20)break;
                }

                for(int i=0;i<pelisTerror.size();i++){
                    listTerror.add(pelisTerror.get(i));
                    if(i>20)break;
                }

                for(int i=0;i<pelisComedia.size();i++){
                    listComedia.add(pelisComedia.get(i));
                    if(i>20)break;
                }

                for(int i=0;i<pelisAnimacion.size();i++){
                    listAnimacion.add(pelisAnimacion.get(i));
                    if(i>20)break;
                }

                for(int i=0;i<pelisDocumentos.size();i++){
                    listDocumentos.add(pelisDocumentos.get(i));
                    if(i>20)break;
                }
                adapterRecientes = new GridElementAdapter(PrincipalActivity.this.context, listRecientes);
                // Unlike the other rows, favourites use the shared static list directly, so the
                // polling runnable can refresh this adapter when the list changes in place.
                adapterFavoritos = new GridElementAdapter(PrincipalActivity.this.context, pelisFavoritas);
                adapterAccion = new GridElementAdapter(PrincipalActivity.this.context, listAccion);
                adapterAventura = new GridElementAdapter(PrincipalActivity.this.context, listAventura);
                adapterFiccion = new GridElementAdapter(PrincipalActivity.this.context, listFiccion);
                adapterDrama = new GridElementAdapter(PrincipalActivity.this.context, listDrama);
                adapterRomantica = new GridElementAdapter(PrincipalActivity.this.context, listRomatica);
                adapterTerror = new GridElementAdapter(PrincipalActivity.this.context, listTerror);
                adapterComedia = new GridElementAdapter(PrincipalActivity.this.context, listComedia);
                adapterAnimacion = new GridElementAdapter(PrincipalActivity.this.context, listAnimacion);
                adapterDocumentos = new GridElementAdapter(PrincipalActivity.this.context, listDocumentos);

                lvRecientes.setAdapter(adapterRecientes);
                lvFavoritos.setAdapter(adapterFavoritos);
                lvAccion.setAdapter(adapterAccion);
                lvAventura.setAdapter(adapterAventura);
                lvFiccion.setAdapter(adapterFiccion);
                lvDrama.setAdapter(adapterDrama);
                lvRomatinca.setAdapter(adapterRomantica);
                lvTerror.setAdapter(adapterTerror);
                lvComedia.setAdapter(adapterComedia);
                lvAnimacion.setAdapter(adapterAnimacion);
                lvDocumentos.setAdapter(adapterDocumentos);

                // Clearing is safe for the grids because every adapter except favourites holds one
                // of the copies made above. pelisTotal is not cleared.
                pelisAccion.clear();
                pelisReciente.clear();
                pelisAventura.clear();
                pelisFiccion.clear();
                pelisDrama.clear();
                pelisRomatica.clear();
                pelisTerror.clear();
                pelisComedia.clear();
                pelisAnimacion.clear();
                pelisDocumentos.clear();

                adapterAccion.notifyDataSetChanged();
                adapterRecientes.notifyDataSetChanged();
                adapterFavoritos.notifyDataSetChanged();

                adapterAventura.notifyDataSetChanged();
                lvAventura.postInvalidate();

                adapterFiccion.notifyDataSetChanged();
                lvFiccion.postInvalidate();

                adapterDrama.notifyDataSetChanged();
                lvDrama.postInvalidate();

                adapterRomantica.notifyDataSetChanged();
                lvRomatinca.postInvalidate();

                adapterTerror.notifyDataSetChanged();
                lvTerror.postInvalidate();

                adapterComedia.notifyDataSetChanged();
                lvComedia.postInvalidate();

                adapterAnimacion.notifyDataSetChanged();
                lvAnimacion.postInvalidate();

                adapterDocumentos.notifyDataSetChanged();
                lvDocumentos.postInvalidate();
                // An empty favourites row is hidden so no blank strip shows; the polling runnable
                // repeats this check after each refresh.
                if(pelisFavoritas.size()==0){
                lvFavoritos.setVisibility(View.GONE);
                }else{
                    lvFavoritos.setVisibility(View.VISIBLE);
                }


            }

        });

    }



    /**
     * Reads the "actual" key from the "housemovies" preferences, a different file from the
     * favourites, and turns its JSON into peliculaActual. With no saved value the current object
     * is kept.
     */
    private void leeUltimoReproducido() {
        SharedPreferences sharedPref = getSharedPreferences("housemovies", Context.MODE_PRIVATE);
        String json = sharedPref.getString("actual", null);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<Peliculas>(){}.getType();
            peliculaActual = new Peliculas();
            peliculaActual = gson.fromJson(json, type);
        }

    }

    /**
     * The back key works in three stages, and only the last one can leave: first it closes an open
     * search field, then it closes the search results, and then it asks for a second press within
     * two seconds to exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Clearing the text also fires the text watcher, which shows the main view and resets
            // buscarAbierto, so one press closes both the field and the results.
            if(edittextBuscarAbierto){
                txtBuscar2.setText("");
                txtBuscar2.clearFocus();
                scaleView(false,txtBuscar2);
                lvSearch.requestFocus();

                return true;
            }else if(buscarAbierto){
                layoutSearch.setVisibility(View.GONE);
                txtBuscar2.setText("");
                txtBuscar2.clearFocus();
                lvSearch.requestFocus();
                scaleView(false,txtBuscar2);

                return  true;
            }else{
                // On a second press inside the window the activity finishes. The flag, toast and
                // reset below still run in that same call.
                if (doubleBackToExitPressedOnce) {
                    finish();
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                // The Handler is created here on the main thread, so the reset runs there 2000 ms
                // later and ends the exit window.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
                return true;
            }


        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * The view passed in is the one animated, but visibility and clearAnimation always act on
     * txtBuscar2. The flag edittextBuscarAbierto changes when the animation starts, not when it
     * ends.
     */
    public void scaleView(boolean scaleUp, View view) {
        if(scaleUp){
            edittextBuscarAbierto=true;
            // Scales only X, from 0 to 1, with the pivot at the view's right edge (relative value
            // 1), so over 300 ms the field grows leftward from its right side while Y stays at
            // full height.
            Animation scale = new ScaleAnimation(0.0f, 1.0f, 1.0f,1.0f,
                    Animation.RELATIVE_TO_SELF, 1,Animation.RELATIVE_TO_SELF, 1);
            // fillAfter keeps the final frame until onAnimationEnd clears the animation; the view
            // then rests at its normal full size.
            scale.setFillAfter(true);
            scale.setDuration(300);
            txtBuscar2.setVisibility(View.VISIBLE);
            view.startAnimation(scale);
            scale.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {txtBuscar2.clearAnimation();}
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }else{
            edittextBuscarAbierto=false;
            // The reverse animation shrinks X from 1 to 0 toward the same right-edge pivot.
            Animation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f,1.0f,
                    Animation.RELATIVE_TO_SELF, 1,Animation.RELATIVE_TO_SELF, 1);
            scale.setFillAfter(true);
            scale.setDuration(300);
            view.startAnimation(scale);
            scale.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    txtBuscar2.clearAnimation();
                    // The field becomes GONE only after the shrink finishes; hiding it earlier
                    // would cut off the animation.
                    txtBuscar2.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
    }
    /**
     * Treats the keyboard as shown when the root view's bottom is more than 128 dp below the
     * visible frame's bottom. With density 2.0 the threshold is 256 px, and a root bottom of 1920
     * with a visible bottom of 1200 gives 720 px, which is above it, so the result is true.
     */
    private boolean isKeyboardShown(View rootView) {
        /* 128dp = 32dp * 4, minimum button height 32dp and generic 4 rows soft keyboard */
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 128;

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // The visible display frame shrinks when the keyboard covers the window, so the gap below
        // it estimates the keyboard's height in pixels.
        int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        boolean isKeyboardShown = heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;

        return isKeyboardShown;
    }
    @Override
    public void onResume() {
        // Each return to the foreground restarts the session clock, so tiempoInicioAPP measures
        // from the latest resume, not from app launch.
        tiempoInicioAPP=System.currentTimeMillis();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removing every callback and message stops the favourites runnable from reposting itself
        // after the activity is gone, so it no longer touches its views.
        favHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
