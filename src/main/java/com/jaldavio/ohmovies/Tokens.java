/*
 * Turns a file id into a playable link through a remote file-host API and opens it in a video
 * player app. The constructor starts obtieneTicket on a background thread. That method posts the
 * id with the credentials, stores the returned ticket in datosRespuesta and starts obtieneEnlace.
 * obtieneEnlace posts the id and ticket, keeps the returned url in URL and calls cargaVLC. Every
 * failure is only logged, so the chain just stops and getURL keeps returning the empty string.
 */
package com.jaldavio.ohmovies;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONObject;

public class Tokens {

    TextView txtRespuesta;
    TextView txtTicket;
    Button btnCaptcha;
    EditText editTextCaptcha;
    ImageView imgCaptcha;
    TextView txtLink;
    /**
     * Carries the ticket between the two requests: obtieneTicket writes it and obtieneEnlace reads
     * it back.
     */
    datosJsonClass datosRespuesta = new datosJsonClass();
    /**
     * Starts null, which makes obtieneEnlace use the id-and-ticket form of the request.
     */
    String captchaUser = null;
    Context context;
    String credenciales="&login=YOUR_LOGIN&key=YOUR_API_KEY";
    String id,URL="";


    /**
     * URL starts empty and is set only once the link response has been parsed, so this returns the
     * empty string before then or after any failure.
     */
    public String getURL() {
        return URL;
    }

    /**
     * Starts the network chain at once and returns before any response arrives; the id is spliced
     * into the request URLs as given.
     */
    public Tokens(Context ac, String id) {
        this.id=id;
        context=ac;
        obtieneTicket();


    }


    private void obtieneTicket() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Create a new HttpClient and Post Header
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
                HttpPost httppost = new HttpPost("https://api.openload.co/1/file/dlticket?file=" + id + credenciales);
                Log.d("resultado0","https://api.openload.co/1/file/dlticket?file=" + id);
                httppost.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                // Execute HTTP Post Request
                try {
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();


                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    String result = sb.toString();
                    Log.d("resultado0", result);
                    // try parse the string to a JSON object

                    JSONObject datosJson = (new JSONObject(result)).getJSONObject("result");

                    String captchaURL = datosJson.get("captcha_url").toString();
                    // get throws on a missing key and the cast throws on a non-string value, so
                    // either case also stops the chain.
                    String ticket= (String) datosJson.get("ticket");
                    Log.d("resultado2", "Captcha = " + captchaURL);
                    Log.d("resultado3", "ticket  = " + ticket);

                    if(ticket!=null){

                        datosRespuesta.setTicketPelicula(ticket);

                    }

                    // Chained here so the second request runs only after the ticket is stored.
                    obtieneEnlace();

                } catch (Exception e) {
                    Log.d("resultado", "error " + e);
                } finally {
                    // Runs even when execute failed and inputStream is still null; the empty catch
                    // absorbs that.
                    try {
                        inputStream.close();
                    } catch (Exception squish) {
                    }
                    httpclient.clearRequestInterceptors();
                }
            }
        })).start();
    }


    /**
     * Runs on its own thread, started from obtieneTicket only after the ticket has been stored,
     * and reads that ticket back from datosRespuesta.
     */
    private void obtieneEnlace() {
        (new Thread(new Runnable() {
            @Override
            public void run() {


                Log.d("resultado", "linkkkkkk");
                // Create a new HttpClient and Post Header
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httppost = new HttpPost("https://api.openload.co/1/file/dl?file=" + id + "&ticket=" + datosRespuesta.getTicketPelicula());
                Log.d("resultado4", "https://api.openload.co/1/file/dl?file=" + id + "&ticket=" + datosRespuesta.getTicketPelicula());
                // When captchaUser is set, the captchaResponse form replaces the ticket request.
                if (captchaUser != null) {
                    httppost = new HttpPost("https://api.openload.co/1/file/dl?file=" + datosRespuesta.getTicketPelicula() + "&captchaResponse=" + captchaUser);
                } else {
                    httppost = new HttpPost("https://api.openload.co/1/file/dl?file=" + id + "&ticket=" + datosRespuesta.getTicketPelicula());

                }


                httppost.setHeader("Content-type", "application/json");


                InputStream inputStream = null;
                // Execute HTTP Post Request
                try {
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();


                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    Log.d("resultado4", "1111");
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    String result = sb.toString();
                    JSONObject datosJson = (new JSONObject(result)).getJSONObject("result");

                    // getString throws when url is missing, so URL then stays empty and the player
                    // is not launched.
                    String mp4 = datosJson.getString("url");


                    if (mp4 != null) {
                        URL=mp4;
                        Log.d("resultadoURL",URL);
                        // Called inside the try, so a failure to start the player is logged by the
                        // catch below.
                        cargaVLC();



                    }


                } catch (Exception e) {
                    Log.d("resultadoe", "error " + e);
                } finally {
                    try {
                        inputStream.close();
                    } catch (Exception squish) {
                    }
                }
            }
        })).start();
    }

    private void cargaVLC() {

        Uri vidUri = Uri.parse(URL);

        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
        // Pins the intent to that one player app; if it is not installed, starting the activity
        // throws and the calling catch logs it.
        vlcIntent.setPackage("org.videolan.vlc");
        // Sets data and MIME type together, normalizing the scheme and type to lower case as
        // Android's normalize methods do.
        vlcIntent.setDataAndTypeAndNormalize(vidUri, "video/*");
        // The title comes from the static film chosen before DetalleActivity opened. The next line
        // needs context to be a DetalleActivity, so that the player's result, under request code
        // 42, returns there.
        vlcIntent.putExtra("title", PrincipalActivity.peliculaEnvio.getNombrePeli());
        ((DetalleActivity)context).startActivityForResult(vlcIntent, 42);

    }
}
