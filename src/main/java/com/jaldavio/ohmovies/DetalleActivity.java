/*
 * Shows one film's detail screen, built from the film held in PrincipalActivity.peliculaEnvio. It
 * fills the text views, lets the user add or remove the film in the shared favourites list (saved
 * as JSON in shared preferences), and offers a server picker for playback. When a network is
 * connected, onCreate starts TMDBQueryManager; its onPostExecute fills the backdrop and synopsis
 * and then starts TMDBQueryManagerVideo, which needs the idPeliTMDB set by the first search to
 * find a trailer key. Picking a server goes through cargaWebView: links of the first host it
 * checks are tested with showHTML and resolved by obtieneLINK in a hidden WebView, while other
 * links open in WebViewActivity.
 */
package com.jaldavio.ohmovies;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetalleActivity extends AppCompatActivity {

    /**
     * Spinner dialog shown while cargaWebView works on a picked link; it is shown through
     * runOnUiThread because cargaWebView runs on a worker thread.
     */
    private ProgressDialog espera;
    private static boolean segundoVideo;

    private ImageView imagenfondoDetalle;
    private ImageView imgPlay;

    private TextView txtDescripDetalle;
    private TextView txtYearDetalle;
    private TextView txtTituloDetalle;
    private TextView txtTiempoDetalle;
    private TextView txtFavoritos;
    private TextView txtCategoriaDetalle;
    /**
     * Set by TMDBQueryManagerVideo.parseResult; null means no trailer was found, and
     * updateViewWithResultsVideo then hides the trailer button.
     */
    private String idTrailerYouTube;
    /**
     * Playback links got by splitting the film's link field on "ohmovies"; an index here matches
     * the item index in the server dialog.
     */
    private String [] servidores;
    /**
     * TMDB id of the first search result. TMDBQueryManagerVideo reads it, and it is set before
     * that task runs because the task is started from the search task's onPostExecute.
     */
    private String idPeliTMDB;

    private FirebaseAnalytics mFirebaseAnalytics;



    /**
     * Non-cancelable dialog kept up during the timed steps of obtieneLINK and dismissed at the
     * final 10000 ms step.
     */
    ProgressDialog progressDoalog;
    Context context=this;
    /**
     * Package of the external player; cargaWebView checks that it is installed, and it is used to
     * build the store link shown when it is not.
     */
    private String packageReproductor="com.flix.mediaplayer";
    private WebView webViewLink;
    /**
     * Every URL the hidden WebView is asked to navigate to, in arrival order; it is cleared at the
     * start of each extraction, and index 1 is taken as the playable link.
     */
    private ArrayList<String> links=new ArrayList<String>();
    /**
     * Lets buscaLink run only on the first onPageFinished of an extraction, since the script
     * clicks and redirects it causes finish further pages.
     */
    private boolean paginaCargada=false;
    private TextView btnVerTrailer;
    /**
     * Countdown dialog created by cuanta5SegundosHaciaAtras; it must be non-null before the timer
     * ticks.
     */
    private ProgressDialog esperandoPubli=null;
    /**
     * Whether the current film's name is in PrincipalActivity.pelisFavoritas; it decides whether a
     * tap on txtFavoritos removes or adds.
     */
    private boolean isFavorito=false;
    /**
     * Index of the server picked in the dialog, the same index used into servidores.
     */
    private int servidorElegido=0;
    private boolean videoRewardVisto=false;

    /**
     * Ad object bound to this activity; a video ad is loaded in onCreate and shown by
     * lanzaReproFlint before the external player opens.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Read from the intent extra; the views themselves are filled from the static
     * PrincipalActivity.peliculaEnvio.
     */
    String peliculaDetalle;
    /**
     * Wires the views, dialogs, ads and listeners, then starts the TMDB lookup.
     * PrincipalActivity.peliculaEnvio must be set before this activity starts, since every field
     * shown is read from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        peliculaDetalle = intent.getStringExtra("peliculaDetalle");

        // The fullscreen flag is set before setContentView so the layout is built without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_detalle);

        //Para obtener el enlace del video se carga una pagina web sin verse y se obtiene el enlace
        //para pasar directamente a reproducir con el reproductor
        webViewLink=findViewById(R.id.webViewLink1);

        // Cancelable is false so the user can't close the dialog while the delayed steps in
        // buscaLink are still pending.
        progressDoalog = new ProgressDialog(this);
        progressDoalog.setMessage(getString(R.string.espere));
        progressDoalog.setTitle(getString(R.string.obteniendolink));
        progressDoalog.setCancelable(false);

        //Iniciamos ads de startApp
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        // Loading early gives the video ad time to be ready when lanzaReproFlint calls showAd.
        startAppAd.loadAd(StartAppAd.AdMode.VIDEO);

        //Iniciamos el registro en Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        espera=new ProgressDialog(context);
        espera.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        espera.setMessage("Obteniendo enlace...");

        txtDescripDetalle=findViewById(R.id.txtDescripDetalle);
        txtYearDetalle=findViewById(R.id.txtYearDetalle);
        txtTituloDetalle=findViewById(R.id.txtTituloDetalle);
        txtTiempoDetalle=findViewById(R.id.txtTiempoDetalle);
        txtCategoriaDetalle=findViewById(R.id.txtCategoriaDetalle);
        txtFavoritos=findViewById(R.id.txtFavoritos);

        imgPlay=findViewById(R.id.imgPlay);
        imagenfondoDetalle=findViewById(R.id.imgDetalle);

        txtYearDetalle.setText(PrincipalActivity.peliculaEnvio.getYear());
        // Uppercases the title for display; a null name would throw here and stop onCreate.
        txtTituloDetalle.setText(PrincipalActivity.peliculaEnvio.getNombrePeli().toUpperCase());
        txtTiempoDetalle.setText(PrincipalActivity.peliculaEnvio.getTiempoTotal());
        // getCategoria turns the stored category key into a localized label, or a single space for
        // an unknown key.
        String categoria=getCategoria(PrincipalActivity.peliculaEnvio.getCategoria());
        txtCategoriaDetalle.setText(categoria);

        btnVerTrailer=findViewById(R.id.btnVerTrailer);

        imgPlay.requestFocus();

        String [] enlace= (PrincipalActivity.peliculaEnvio.getLinkPortada()).split("/");
        //Enlace de la portada en calidad w780
        final String linkPortada="https://image.tmdb.org/t/p/w780/"+enlace[enlace.length-1];



        //Implementamos el play
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The link field holds several links joined by "ohmovies", e.g. "urlAohmoviesurlB"
                // gives ["urlA","urlB"]. lista is a second split of the same string, so it has the
                // same length and can be overwritten item by item with labels.
                servidores=PrincipalActivity.peliculaEnvio.getLinkYoutube().split("ohmovies");
                String[] lista=PrincipalActivity.peliculaEnvio.getLinkYoutube().split("ohmovies");
                for(int x=0;x<servidores.length;x++){
                    // Labels come from substring matches, so two links on the same host show the
                    // same label and are told apart only by position.
                    lista[x]=dameNombreServer(servidores[x]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.select_server);
                builder.setItems(lista, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which indexes both lista and servidores, so the label tapped maps to its
                        // link.
                        servidorElegido=which;
                        cargaWebView(servidores[which]);

                    }
                });
                builder.show();

            }
        });
        //Añadimos o eliminamos favoritos
        txtFavoritos.setText(R.string.anadefavoritos);
        // Starts in the "add" state and switches to "remove" only if the loop below finds the
        // film.
        txtFavoritos.setTextColor(Color.parseColor("#dddddd"));
        isFavorito=false;
        // A film counts as a favourite when its name equals the name of any entry; the loop stops
        // at the first match.
        for(int i=0;i<PrincipalActivity.pelisFavoritas.size();i++) {
            if (PrincipalActivity.peliculaEnvio.getNombrePeli().equals(PrincipalActivity.pelisFavoritas.get(i).getNombrePeli())){
                txtFavoritos.setText(R.string.eliminafavoritos);
                txtFavoritos.setTextColor(Color.RED);
                isFavorito=true;
                break;
            }
        }
        txtFavoritos.setOnClickListener(new View.OnClickListener() {
            // Toggles the film in the shared list, raises PrincipalActivity.actualizaMisFavoritos
            // so that screen refreshes, and saves the list.
            @Override
            public void onClick(View view) {

                // Removes each entry whose name matches the current film's name and resets the
                // label and colour.
                if(isFavorito){
                    for(int i=0;i<PrincipalActivity.pelisFavoritas.size();i++){
                        if (PrincipalActivity.peliculaEnvio.getNombrePeli().equals(PrincipalActivity.pelisFavoritas.get(i).getNombrePeli())){
                            PrincipalActivity.pelisFavoritas.remove(i);
                            txtFavoritos.setText(R.string.anadefavoritos);
                            txtFavoritos.setTextColor(Color.parseColor("#dddddd"));
                            isFavorito=false;
                            Toast.makeText(DetalleActivity.this.getBaseContext(),R.string.eliminadofav,Toast.LENGTH_LONG).show();
                        }
                    }
                }else {
                    // Adds the same object held in peliculaEnvio, not a copy.
                    PrincipalActivity.pelisFavoritas.add(PrincipalActivity.peliculaEnvio);
                    txtFavoritos.setText(R.string.eliminafavoritos);
                    txtFavoritos.setTextColor(Color.RED);
                    isFavorito=true;
                    Toast.makeText(DetalleActivity.this.getBaseContext(),R.string.anadidofav,Toast.LENGTH_LONG).show();

                }


                //Avisamos a PrincipalActivity de que han cambiado los favoritos
                PrincipalActivity.actualizaMisFavoritos=true;

                salvaFavoritoPref();
            }

            // Saves the whole favourites list as one JSON string under "misfavoritos" in the
            // private prefs file "ohmovies". commit blocks until the write ends, which is why it
            // runs on its own thread.
            private void salvaFavoritoPref() {
                // Serialized here, on the UI thread that changes the list, and saved in the background.
                final String favoritos = new Gson().toJson(PrincipalActivity.pelisFavoritas);
                new Thread(new Runnable() {
                    public void run() {
                        SharedPreferences prefs = context.getSharedPreferences("ohmovies", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putString("misfavoritos",favoritos);
                        editor.commit();
                    }
                }).start();
            }
        });

        //Obtenemos datos de la peli de TMDB
        ConnectivityManager conectivos = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The TMDB search runs only when an active network reports connected; otherwise no
        // backdrop, synopsis or trailer button is set.
        NetworkInfo activeNetwork = conectivos.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {

            String todo = PrincipalActivity.peliculaEnvio.getNombrePeli();
            // Builds the search text from the title before the first "(", dropping its last
            // character, e.g. "Alien (1979)" gives "Alien " and then "Alien". A title with no "("
            // loses its own last character instead.
            String[] lista = todo.split("\\(");
            lista[0] = lista[0].substring(0, lista[0].length() - 1);
            lista[0] = Uri.encode(lista[0]);

            //Colocar en idioma del string
            switch (getString(R.string.idioma)) {
                case "ES":
                    lista[0]=lista[0]+"&language=es";
                    break;
                case "EN":
                    lista[0]=lista[0]+"&language=en";
                    break;

            }


            TMDBQueryManager task = new TMDBQueryManager();
            task.execute(lista[0]);

        }

    }

    //Evento para analytics
    private void sendEventFirebase(String clave, String valor){
        // Logs an analytics event named clave, with valor stored under the bundle key
        // "reproduccion".
        Bundle bundle = new Bundle();
        bundle.putString("reproduccion", valor);
        mFirebaseAnalytics.logEvent(clave, bundle);
    }


    /**
     * Shows a non-cancelable dialog for five seconds, updating its title each second. The counter
     * lives in a one-item array so the anonymous timer can change it; the first tick gives
     * "Info... 4", and onFinish closes the dialog.
     */
    private void cuanta5SegundosHaciaAtras(){

        final int[] contador = {0};
        esperandoPubli=ProgressDialog.show(context,"Info",getString(R.string.esperasegundos), true, false);
        new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
                contador[0]++;
                int restante=5-contador[0];
                esperandoPubli.setTitle("Info... "+restante);

            }

            public void onFinish() {
                contador[0]++;
                esperandoPubli.dismiss();


            }
        }.start();
    }

    /**
     * Maps the stored Spanish category keys to localized string resources; any other key,
     * including a different case, gives " ".
     */
    private String getCategoria(String cat) {
        switch (cat){
            case "ficcion":
                return getResources().getString(R.string.Sciencefiction);
            case "accion":
                return getResources().getString(R.string.action);
            case "aventura":
                return  getResources().getString(R.string.Adventure);
            case "romantica":
                return getResources().getString(R.string.Romantic);
            case "terror":
                return  getResources().getString(R.string.Terror);
            case "drama":
                return getResources().getString(R.string.Drama);
            case "comedia":
                return  getResources().getString(R.string.Comedy);
            case "animacion":
                return getResources().getString(R.string.Animation);
            case "documentos":
                return  getResources().getString(R.string.Documents);
            default:
                return " ";


        }
    }

    /**
     * Checks host substrings in a fixed order, and the first match decides the label; a link
     * matching none is labelled "Otros".
     */
    private String dameNombreServer(String enlace){
        if (enlace.contains("openload")){
            return "Openload";
        }else if(enlace.contains("streamango")) {
            return "Streamango";
        }else if(enlace.contains("rapidvideo")) {
            return "Rapidvideo";
        }else{
            return "Otros";
        }

    }

    /**
     * Resolves a picked link on a new thread, because showHTML does a blocking HTTP request. Links
     * of the first host are checked and extracted when the external player is installed, or lead
     * to a store prompt when it is not; any other link opens in WebViewActivity.
     */
    private void cargaWebView(final String linkPlay) {

        new Thread(new Runnable() {
            public void run() {
                PrincipalActivity.peliculaEnvio.getLinkYoutube();

                runOnUiThread(new Runnable() {
                    public void run() {
                        espera.show();
                    }
                });
                if (linkPlay.contains("openload")) {
                    //Comprobar que está instalado FLIX-Player y si no lo está mandar a traves de un Dialog
                    boolean instalado= estaInstaladaAplicacion(packageReproductor,getApplicationContext());
                    if(instalado){

                        // When showHTML returns false the page is treated as gone, and the
                        // dialog's OK clears the WebView and closes this screen.
                        boolean onLine=DetalleActivity.showHTML(linkPlay);
                        if(onLine){
                            espera.dismiss();
                            obtieneLINK(linkPlay);
                        }else{
                            espera.dismiss();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(DetalleActivity.this);
                                    builder1.setMessage(R.string.enlaceperdido)
                                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    webViewLink.loadUrl("");
                                                    paginaCargada=false;
                                                    finish();

                                                }
                                            }) ;
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });
                        }

                    }else
                    {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                espera.dismiss();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(DetalleActivity.this);
                                builder1.setMessage(R.string.esnecesario)
                                        .setNegativeButton(R.string.instalar, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Opens the store page of the player package; the
                                                // flags start it in a separate task that is kept out
                                                // of history.
                                                Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageReproductor));
                                                i1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                                startActivity(i1);
                                            }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        });

                    }
                }
                else {

                    //El resto de enlaces se abren en el WebView
                    Intent intent = new Intent(DetalleActivity.this.context, WebViewActivity.class);
                    intent.putExtra("url", linkPlay);
                    startActivity(intent);

                    espera.dismiss();
                    StartAppAd.showAd(DetalleActivity.this);
                }
            }
        }).start();


    }

    /**
     * Returns true when the package manager knows the package name, and false when lookup throws
     * NameNotFoundException.
     */
    private boolean estaInstaladaAplicacion(String uri,Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Turns an embed link into a page link, loads it in the hidden WebView and, through buscaLink,
     * waits for the redirects that yield a playable URL. The WebView work is posted to the UI
     * thread because this method runs on cargaWebView's worker thread.
     */
    private void obtieneLINK(String cadenaLink){

        //Comienza lanzando una pagina WEB para luego ella ir de enlace en enlace recogiendo en webViewClient
        //todas las redirecionaciones hasta que se lance el play tipo flix
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                progressDoalog.show();
            }
        });
        String[] datos=cadenaLink.split("embed");
        final String enlace=datos[0]+"f"+datos[1];

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset before loading so URLs and the load flag from an earlier extraction don't
                // carry over.
                links.clear();
                paginaCargada=false;

                // JavaScript must be on for the "javascript:" URLs that buscaLink loads to run.
                webViewLink.getSettings().setJavaScriptEnabled(true);

                webViewLink.loadUrl(enlace);

                WebViewClient client = new WebViewClient() {

                    // Records every navigation URL in order and returns false so the WebView goes
                    // on loading it itself.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        Log.d("datos","client = "+url);

                        links.add(url);

                        return false;
                    }

                    // Only the first finished page of an extraction starts buscaLink; later
                    // finishes from redirects are ignored by the flag.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        if (!paginaCargada) {
                            buscaLink();
                            paginaCargada=true;
                        }


                    }
                    // Posts four delayed steps on the UI thread's looper, at 0, 6000, 7000 and
                    // 10000 ms after the first page finished. The first three click page elements
                    // by id through script and set the dialog message to the wait text plus 3, 2
                    // and 1; the last closes the dialog and picks the link.
                    private void buscaLink() {

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Log.d("datos", "dd 1 = ");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDoalog.setMessage(getString(R.string.espere) + 3);
                                    }
                                });
                                webViewLink.loadUrl("javascript:(function(){document.getElementById('btnDl').click();})()");
                            }
                        }, 0);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Log.d("datos", "dd 2 = ");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        progressDoalog.setMessage(getString(R.string.espere) + 2);
                                    }
                                });
                                webViewLink.loadUrl("javascript:(function(){document.getElementById('secondsleftouter').click();})()");
                            }
                        }, 6000);



                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Log.d("datos", "dd 3 = ");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        progressDoalog.setMessage(getString(R.string.espere) + 1);
                                    }
                                });
                                webViewLink.loadUrl("javascript:(function(){document.getElementById('startdl').click();})()");


                            }
                        }, 7000);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDoalog.dismiss();
                                    }
                                });

                                // At least two recorded navigations are needed, and the second is
                                // taken as the media link, e.g. links [redirect, media] plays
                                // "media". With fewer, a dialog is shown and OK closes the screen.
                                if(links.size() > 1){
                                    String linkplay1=links.get(1);
                                    lanzaReproFlint(linkplay1);
                                }else{

                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(DetalleActivity.this);
                                    builder1.setMessage(R.string.enlaceperdido)
                                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    webViewLink.loadUrl("");
                                                    paginaCargada=false;
                                                    finish();

                                                }
                                            }) ;
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();


                                }

                            }
                        }, 10000);
                    }


                };
                webViewLink.setWebViewClient(client);

            }
        });


    }

    /**
     * Schedules a single click on the countdown element 6000 ms later. new Handler() binds to the
     * calling thread's looper, so it must be called from a thread that has one, such as the UI
     * thread.
     */
    private void buscaLink1() {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                Log.d("datos", "dd 2 = ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressDoalog.setMessage(getString(R.string.espere) + 2);
                    }
                });
                webViewLink.loadUrl("javascript:(function(){document.getElementById('secondsleftouter').click();})()");
            }
        }, 6000);

    }

    /**
     * Starts ExoPlayerActivity with the link under the "link" extra.
     */
    private void lanzaReproEXO(String linkPlay) {
        Intent mph_intent = new Intent(this, ExoPlayerActivity.class);
        mph_intent.putExtra("link", linkPlay);
        startActivity(mph_intent);

    }

    /**
     * Shows the loaded ad and opens the external player only after it closes or fails to show. A
     * new ad is loaded first, for the next playback.
     */
    private void lanzaReproFlint(final String linkPlay){

        //Mostramos el anuncio de StartApp y al cerrarlo lanzamos el reproductor FLIX
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                startAppAd.loadAd();
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setPackage("com.flix.mediaplayer");
                    // Passes the link with a video MIME type and a "title" extra to the player
                    // package. Any exception, such as a missing player, is swallowed, so nothing
                    // opens.
                    i.setDataAndType(Uri.parse(linkPlay),"video/h264");
                    String myTitle="ohMovies";
                    i.putExtra("title",myTitle);
                    startActivity(i);
                }catch (Exception e){}
            }

            @Override
            public void adDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {

            }

            // Forwards to adHidden so the player still opens when no ad could be shown.
            @Override
            public void adNotDisplayed(Ad ad) {
                adHidden(ad);
            }

        });




    }

    /**
     * Targets an explicit player activity by package and class name, so startActivity throws
     * ActivityNotFoundException if that app is not installed.
     */
    private void lanzaReproVLC(String linkPlay) {
        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
        vlcIntent.setPackage("org.videolan.vlc");
        vlcIntent.setDataAndType(Uri.parse(linkPlay), "video/h264");
        vlcIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(vlcIntent);

    }

    /**
     * Back finishes this activity directly and consumes the key; other keys use the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //Comprueba si está online el enlace
    public static boolean showHTML(String url) {
        // Fetches the page body with a blocking GET and returns false only when it contains
        // "Sorry" or "Object not found". A failed request leaves html null, and the
        // NullPointerException from contains is caught by the outer catch, so a fetch or read
        // failure yields true.
        String html = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();

            HttpGet httpget = new HttpGet(url);

            HttpEntity ht = null;
            try {
                ht = httpclient.execute(httpget).getEntity();
            } catch (IOException e1) {

            }
            if (ht != null) {
                InputStream inputStream = null;
                try {
                    inputStream = ht.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    try {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    html = sb.toString();
                } catch (Exception ex) {

                }
                try {
                    inputStream.close();

                } catch (Exception e) {

                }
            }
            if (html.contains("Sorry")) {
                return false;
            }
            if (html.contains("Object not found")) {
                return false;
            }


        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Searches TMDB by title off the UI thread. Its result fills the backdrop and synopsis, and it
     * sets idPeliTMDB before starting the trailer lookup.
     */
    public class TMDBQueryManager extends AsyncTask
    {

        private static final String DEBUG_TAG = "tmdb";

        private final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";

        /**
         * The single parameter is the encoded search text built in onCreate. An IOException,
         * including an error HTTP status, gives a null result.
         */
        @Override
        protected ArrayList<MovieResult> doInBackground(Object... texto) {
            ArrayList<MovieResult> retorno = null;
            try {
                retorno = searchTMDB((String) texto[0]);
            } catch (IOException e) {
                retorno = null;
            }
            return retorno;
        }
        /**
         * Runs on the UI thread after the search. The trailer task is started only here, so it
         * sees the id just set; if the search found nothing, idPeliTMDB keeps its earlier value,
         * which is null on the first run.
         */
        @Override
        protected void onPostExecute(Object response)
        {
            updateViewWithResults((ArrayList<MovieResult>) response);
            new TMDBQueryManagerVideo().execute();
        }


        public ArrayList<MovieResult> searchTMDB(String searchString) throws  IOException
        {
            // Builds a URL such as ".../3/search/movie?api_key=KEY&query=Alien&language=es", with
            // the language part already inside searchString.
            String urlKey = "&query=" + searchString;

            String movieUrlString = "http://api.themoviedb.org/3/search/movie?api_key="
                    + TMDB_API_KEY + urlKey;

            URL url = new URL(movieUrlString);

            InputStream is = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                // The read times out after 10 s and the connect after 15 s; either surfaces as an
                // IOException, which doInBackground turns into null.
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                // Method
                conn.setRequestMethod("GET");
                // Headers
                conn.addRequestProperty("Accept", "application/json");

                // Starts the query
                conn.setDoInput(true);
                conn.connect();

                // The status code is read but not checked; for an error status, getInputStream
                // throws an IOException.
                conn.getResponseCode();



                is = conn.getInputStream();

                return parseResult(stringify(is));

            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }


        /**
         * Builds one MovieResult per entry in "results", in order. A missing field makes getString
         * throw, the catch ends the loop, and the entries built so far are returned.
         */
        private ArrayList<MovieResult> parseResult(String resultado){
            ArrayList<MovieResult> movies = new ArrayList<>();
            JSONArray jsonResults;
            JSONObject jsonResult;
            MovieResult movie;
            try {
                JSONObject response = new JSONObject(resultado);
                jsonResults = (JSONArray) response.get("results");
                for (int n = 0; n < jsonResults.length(); n++) {
                    jsonResult = jsonResults.getJSONObject(n);
                    movie = MovieResult.newBuilder(Integer.parseInt(jsonResult.getString("id")),
                            jsonResult.getString("title"))

                            .setBackdropPath(jsonResult.getString("backdrop_path"))
                            .setOriginalTitle(jsonResult.getString("original_title"))
                            .setPopularity(jsonResult.getString("popularity"))
                            .setPosterPath(jsonResult.getString("poster_path"))
                            .setSinopsis(jsonResult.getString("overview"))
                            .setReleaseDate(jsonResult.getString("release_date"))
                            .build();
                    movies.add(movie);


                    // Only the first result's id is kept; it is set after that entry is built, so
                    // a first entry with a missing field leaves the id unset.
                    if (n == 0) idPeliTMDB=jsonResult.getString("id");

                }
            } catch (JSONException e) {
                System.err.println(e);
            }
            return movies;

        }

        /**
         * Returns only the first line of the body, decoded as UTF-8, so the JSON must arrive on
         * one line to parse whole.
         */
        public String stringify(InputStream stream) throws IOException,
                UnsupportedEncodingException
        {
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");

            BufferedReader bufferedreader = new BufferedReader(reader);
            String response = bufferedreader.readLine();

            return response;
        }
    }

    /**
     * Loads the first result's backdrop at original size, e.g. "/xyz.jpg" gives
     * ".../t/p/original/xyz.jpg", and sets its synopsis. A null or empty list throws inside the
     * first try and returns early, so the synopsis is also left unset.
     */
    public void updateViewWithResults(final ArrayList<MovieResult> result){
        final String tmdb="https://image.tmdb.org/t/p/original";
        runOnUiThread(new Runnable(){
            public void run() {

                String linkPorta=PrincipalActivity.peliculaEnvio.getLinkPortada();
                try {
                    String linkCasa= tmdb+ result.get(0).getBackdropPath();

                    Picasso.with(context).load(linkCasa).into(imagenfondoDetalle);


                }catch (Exception e){

                    linkPorta=PrincipalActivity.peliculaEnvio.getLinkPortada();
                    return;


                }
                try {
                    txtDescripDetalle.setText(result.get(0).getSinopsis());
                }catch (Exception e){


                }


            }
        });

    }

    /**
     * The result argument is not read; the trailer button depends only on idTrailerYouTube, and
     * the button's visibility and click handler are set on the UI thread.
     */
    public void updateViewWithResultsVideo(final ArrayList<MovieResult> result){
        runOnUiThread(new Runnable(){
            public void run() {

                try {

                    if (idTrailerYouTube != null) {

                        btnVerTrailer.setVisibility(View.VISIBLE);
                        btnVerTrailer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Tries the YouTube app scheme first and falls back to the web
                                // watch URL when no app handles it.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + idTrailerYouTube));
                                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + idTrailerYouTube));
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    context.startActivity(intent2);
                                }

                            }
                        });
                    } else {
                        btnVerTrailer.setVisibility(View.GONE);
                    }
                }catch(Exception e){

                }

            }
        });
    }

    /**
     * Looks up the videos of the film whose id the search task stored, and shows or hides the
     * trailer button from the key found.
     */
    public class TMDBQueryManagerVideo extends AsyncTask
    {

        private static final String DEBUG_TAG = "tmdb";

        private final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";

        /**
         * Takes no input and reads idPeliTMDB; an IOException gives a null result.
         */
        @Override
        protected ArrayList<MovieResult> doInBackground(Object... texto) {
            ArrayList<MovieResult> retorno = null;
            try {
                retorno = searchTMDBVideo();
            } catch (IOException e) {
                retorno = null;
            }
            return retorno;
        }
        @Override
        protected void onPostExecute(Object response)
        {
            updateViewWithResultsVideo((ArrayList<MovieResult>) response);
        }


        public ArrayList<MovieResult> searchTMDBVideo() throws  IOException
        {
            // For id 348 the URL is ".../3/movie/348/videos?api_key=KEY".
            String movieUrlString = "http://api.themoviedb.org/3/movie/"
                    + idPeliTMDB +"/videos?api_key="
                    + TMDB_API_KEY ;


            URL url = new URL(movieUrlString);

            InputStream is = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                // Method
                conn.setRequestMethod("GET");
                // Headers
                conn.addRequestProperty("Accept", "application/json");

                // Starts the query
                conn.setDoInput(true);
                conn.connect();

                conn.getResponseCode();



                is = conn.getInputStream();

                return parseResult(stringify(is));

            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }

        /**
         * Maps the app's language string to a region code: "ES" stays "ES", and "EN" or anything
         * else gives "US".
         */
        private String dameIdioma(){

            switch (getString(R.string.idioma)){
                case "ES":
                    return "ES";
                case "EN":
                    return "US";
            }
            return "US";
        }

        /**
         * Overwrites idTrailerYouTube for each entry, so the key of the last entry in "results" is
         * used, e.g. keys "a" then "b" give "b". Entries are not filtered by type or site, and the
         * returned list is always empty.
         */
        private ArrayList<MovieResult> parseResult(String resultado){
            ArrayList<MovieResult> movies = new ArrayList<>();
            JSONArray jsonResults;
            JSONObject jsonResult;
            try {
                JSONObject response = new JSONObject(resultado);
                jsonResults = (JSONArray) response.get("results");
                for (int n = 0; n < jsonResults.length(); n++) {
                    jsonResult = jsonResults.getJSONObject(n);

                    idTrailerYouTube=jsonResult.getString("key");


                }

            } catch (JSONException e) {
                System.err.println(e);
            }
            return movies;

        }


        /**
         * Same one-line UTF-8 read as the search task: any text after the first line break is
         * dropped.
         */
        public String stringify(InputStream stream) throws IOException,
                UnsupportedEncodingException
        {
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");

            BufferedReader bufferedreader = new BufferedReader(reader);
            String response = bufferedreader.readLine();

            return response;
        }
    }


}
