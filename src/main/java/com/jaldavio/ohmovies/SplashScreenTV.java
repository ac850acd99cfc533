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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Splash for the TV build: it animates the logos, then downloads the movie database and opens
 * PrincipalActivity.
 */
public class SplashScreenTV extends AppCompatActivity {
    /**
     * Not read by any code in this class; the real timing comes from the animation durations and
     * offsets below.
     */
    private final int DURACION_SPLASH = 4000;
    private ImageView splashLogo;
    private ImageView splashLogo2;


    private ProgressBar progresoDescarga;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_activity);


        progresoDescarga = findViewById(R.id.progressBarDescarga);
        progresoDescarga.setProgress(0);


        splashLogo = findViewById(R.id.imgSplash);
        splashLogo2 = findViewById(R.id.imgSplash2);
        // Starts hidden; the fade-in animation below makes it appear.
        splashLogo.setVisibility(View.INVISIBLE);

        Animation girarGrande = new ScaleAnimation(
                0f, 1f, // Start and end values for the X axis scaling
                0f, 1f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f);

        girarGrande.setFillAfter(true); // Needed to keep the result of the animation
        girarGrande.setDuration(2000);
        girarGrande.setInterpolator(new BounceInterpolator());


        Animation desvanecer = new AlphaAnimation(0f, 1f);
        desvanecer.setDuration(2000);
        // The fade starts 1500 ms in, so it overlaps the last 500 ms of the 2000 ms bounce and
        // ends at 3500 ms.
        desvanecer.setStartOffset(1500);
        desvanecer.setFillAfter(true);
        desvanecer.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cargaDBNueva();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int googleServicesVersion = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // An update request shows the update dialog. Any other result, Play services missing
        // included, starts the animations and, through them, the download.
        switch (googleServicesVersion) {
            default:
            case ConnectionResult.SUCCESS:
                splashLogo2.startAnimation(girarGrande);
                splashLogo.startAnimation(desvanecer);
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playStoreActualizarAPIS();
                    }
                });
                break;
        }


    }

    /**
     * Both buttons finish this activity, so the app never goes on with outdated Play services.
     */
    private void playStoreActualizarAPIS() {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

// 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(R.string.updateAPIS)
                .setPositiveButton(R.string.updateAPISyes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
                        startActivity(goToMarket);
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();


        dialog.show();
    }





    /**
     * The download runs on a worker thread because network access on the main thread is not
     * allowed.
     */
    private void cargaDBNueva() {
        (new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    DownloadFiles();
                } catch (IOException e) {
                    Log.e("tablet", "malformed url error", e);
                    e.printStackTrace();
                }


            }
        })).start();
    }



    /**
     * Replaces the local database with a copy picked by the language string resource. Only "ES"
     * and "EN" set a URL.
     */
    public void DownloadFiles() throws IOException {
        File f = new File("/data/data/com.jaldavio.ohmovies/databases");
        if (!f.exists())
            f.mkdirs();

        URL u = null;
        String idioma = getString(R.string.idioma);
        switch (idioma) {
            case "ES":

                u = new URL("https://drive.google.com/uc?export=download&confirm=no_antivirus&id=1ni3s3Avrc0AB4rrh8UdYIquHhBeATHic");


                break;
            case "EN":
                u = new URL("https://drive.google.com/uc?export=download&confirm=no_antivirus&id=16_1rvesEucxkEHJ2N5TR_cmP2qh6IbpY");
                break;
        }

        File file = new File("/data/data/com.jaldavio.ohmovies/databases/housemovies.db");

       // Size of the old file, taken before it is overwritten; nothing below reads it.
       final  int tamFicheroActual = (int) file.length();


        try {
            URLConnection urlConnection = u.openConnection();
            urlConnection.connect();

            // This is -1 when the server sends no length; the progress bar then stays where it is.
            final int totalFileSize = urlConnection.getContentLength();
            // The body goes to a side file that replaces the database only once it is complete.
            File descarga = new File(file.getPath() + ".descarga");

            // The body is read through a second request from openStream, not through the
            // connection opened above.
            final InputStream in = u.openStream();
            DataInputStream stream = new DataInputStream(in);
            int bufferSize = 1024;
            int downlodedSize = 0;
            byte[] buffer = new byte[bufferSize];
            FileOutputStream fos = new FileOutputStream(descarga);
            int bytesRead = 0;
            while ((bytesRead = stream.read(buffer)) > 0) {
                downlodedSize += bytesRead;
                fos.write(buffer, 0, bytesRead);
                // The Runnable needs a final copy of the running count.
                final int finalDownloadedSize = downlodedSize;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progresoDescarga != null && totalFileSize > 0)
                            progresoDescarga.setProgress(((finalDownloadedSize * 100) / totalFileSize));
                    }
                });
            }
            fos.close();
            stream.close();
            descarga.renameTo(file);
        } catch (SecurityException | IOException e) {
            Log.e("SYNC getUpdate", "malformed url error", e);
            // A failure keeps the old database and says so; the main screen opens with it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SplashScreenTV.this, R.string.errordescarga, Toast.LENGTH_LONG).show();
                }
            });
        }

        // The main screen opens once the whole body has been copied, or the download has failed.
        startActivity(new Intent(SplashScreenTV.this, PrincipalActivity.class));
        finish();


    }

}
