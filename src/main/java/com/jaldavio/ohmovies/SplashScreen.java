package com.jaldavio.ohmovies;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Plays the logo animations, then downloads the movie database, shows the progress, and opens
 * PrincipalActivity when done.
 */
public class SplashScreen extends AppCompatActivity{

    /** duracion en ms */
    private final int DURACION_SPLASH = 4000; //milliseconds
    private ImageView splashLogo, splashLogo2;

    private ProgressBar progresoDescarga;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Quito barra y titulo
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //Pongo splash screen
        setContentView(R.layout.splash_activity);

        //Instancio y pongo el proressbar a 0 para que vaya subiendo segun lo vaya descargando
        progresoDescarga = findViewById(R.id.progressBarDescarga);
        progresoDescarga.setProgress(0);

        //Carga logotipo en mediasplash
        splashLogo = findViewById(R.id.imgSplash);
        splashLogo2 = findViewById(R.id.imgSplash2);

        splashLogo.setVisibility(View.INVISIBLE);

        //Animacion de Logo
        Animation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(2000);
        anim.setInterpolator(new BounceInterpolator());

        //Animacion de aparicion
        AlphaAnimation anim2 = new AlphaAnimation(0.0f , 1.0f );
        anim2.setDuration(2000);
        // The fade starts 1500 ms in and lasts 2000 ms, so the download begins about 3.5 s after
        // launch. DURACION_SPLASH plays no part in this timing.
        anim2.setStartOffset(1500);
        anim2.setFillAfter(true);

        //Listener para animacion de aparicion
        anim2.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Animation callbacks run on the main thread, so the download is handed to a
                // background thread inside cargaDBNueva.
                cargaDBNueva(); //descargo DB
            }
        });

        //Empiezo animacion
        splashLogo2.startAnimation(anim);
        splashLogo.startAnimation(anim2);
    }

    private void playStoreActualizarAPIS() {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.updateAPIS)
                .setPositiveButton(R.string.updateAPISyes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //User clicked OK button
                        // send to playStore for download the play-services new version
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //User cancelled the dialog
                        //close app
                        finish();
                    }
                });
        // 3. Get the AlertDialog from create()
        builder.create();
        builder.show();
    }

    private void cargaDBNueva(){
        new Thread(new Runnable() {
            public void run() {
                try {
                    DownloadFiles();
                } catch (IOException e) {
                    Log.e("tablet", "malformed url error", e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Downloads files from Server to local storage
     * @throws IOException
     */
    public void DownloadFiles() throws IOException {
        // Creates the app's databases folder so the FileOutputStream below can create
        // housemovies.db there on first install.
        new File("/data/data/com.jaldavio.ohmovies/databases").mkdirs();

        URL url = null;
        // The database source depends on the string resource idioma. Only "EN" and "ES" are
        // handled, and url stays null for any other value.
        switch(getString(R.string.idioma)) {
            case "EN":
                //Link enrutado alternativo a la base de datos en ingles
                url = new URL("https://drive.google.com/uc?export=download&confirm=no_antivirus&id=16_1rvesEucxkEHJ2N5TR_cmP2qh6IbpY");
                break;
            case "ES":
                //Link enrutado alternativo a housemovies.db
                url = new URL("https://drive.google.com/uc?export=download&confirm=no_antivirus&id=1ni3s3Avrc0AB4rrh8UdYIquHhBeATHic");
                break;
        }

        int count;

        File file = new File("/data/data/com.jaldavio.ohmovies/databases/housemovies.db");
        long Tamano = file.length();

        {
            try {
                /* Open a connection to that URL. */
                URLConnection ucon = url.openConnection();
                // This connection is used only to read the Content-Length for the progress bar.
                // The data itself comes from a second request through url.openStream().
                ucon.connect();
                // getContentLength returns -1 when the server sends no length; the progress bar
                // then stays where it is.
                final int fileLenth = ucon.getContentLength();
                // The body goes to a side file that replaces the database only once it is complete.
                File descarga = new File(file.getPath() + ".descarga");


                /* Define InputStreams to read from the URLConnection. */
                InputStream is = url.openStream();
                DataInputStream dis = new DataInputStream(is);

                byte[] buffer = new byte[1024];
                //to write the contents of our file to the file downloaded
                FileOutputStream fos = new FileOutputStream(descarga);
                int downloadedSize = 0;
                while ((count = dis.read(buffer)) > 0)//read bytes and incrementing the filesize
                {
                    fos.write(buffer, 0, count);

                    downloadedSize += count;
                    // The loop variable is copied into a final local so the UI Runnable can
                    // capture it.
                    final int descargado = downloadedSize;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // We are not on a background thread here
                            if (progresoDescarga != null && fileLenth > 0)
                                progresoDescarga.setProgress(descargado*100/fileLenth);
                        }
                    });
                }
                fos.close();
                dis.close();
                descarga.renameTo(file);

            } catch (SecurityException | IOException se) {
                Log.e("SYNC getUpdate", "malformed url error", se);
                // The main screen opens with the catalogue already on the device.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SplashScreen.this, R.string.errordescarga, Toast.LENGTH_LONG).show();
                    }
                });
            }
            //Despues salta a la actividad principal
            Intent intent = new Intent(SplashScreen.this, PrincipalActivity.class); startActivity(intent);
            finish();
        }
    }

}
