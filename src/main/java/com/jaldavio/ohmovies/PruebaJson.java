/*
 * Fetches a download ticket for one fixed file id from the openload API, shows the raw reply, the
 * ticket and the captcha image, then asks for the direct link and lets a tap on it open the video
 * in VLC. onCreate starts obtieneTicket, whose background thread stores the ticket in
 * datosRespuesta and then calls obtieneEnlace once without captcha text. The captcha button stores
 * the typed text in captchaUser and calls obtieneEnlace again. Both requests run on their own new
 * threads and post each view update through runOnUiThread. datosRespuesta and captchaUser are the
 * state the two requests share.
 */
package com.jaldavio.ohmovies;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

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

public class PruebaJson extends AppCompatActivity {

    TextView txtRespuesta,txtTicket,txtLink;
    ImageView imgCaptcha;
    EditText editTextCaptcha;
    Button btnCaptcha;
    /**
     * File identifier sent as the file query parameter to both the ticket and the link endpoints.
     */
    String id = "mWmiPeH62jk";
    /**
     * Stays null until the captcha button is tapped; null makes obtieneEnlace build its URL
     * without captchaResponse.
     */
    String captchaUser = null;

    /**
     * Starts with "&" so it can be appended right after the file parameter; only the ticket
     * request uses it.
     */
    String credenciales = "&login=YOUR_API_LOGIN&key=YOUR_API_KEY";
    /**
     * Written by the ticket thread and read by each link thread, so the link request uses whatever
     * ticket was stored last.
     */
    datosJsonClass datosRespuesta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prueba_json);

        datosRespuesta = new datosJsonClass();

        txtRespuesta = findViewById(R.id.txtRespuesta);
        txtTicket = findViewById(R.id.txtTicket);
        txtLink = findViewById(R.id.txtLink);
        imgCaptcha = findViewById(R.id.imgCaptcha);

        editTextCaptcha = findViewById(R.id.editTextCaptcha);
        btnCaptcha = findViewById(R.id.btCaptcha);


        //PRIMERO OBTENGO TICKET
        obtieneTicket();

    }



    /**
     * Runs the ticket request on a new thread: it posts to dlticket, reads the whole body as text,
     * parses result.captcha_url and result.ticket, and updates the views before it moves on to the
     * link request.
     */
    private void obtieneTicket() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                StringBuilder sb ;
                // A new client is built on every call, with a desktop browser user agent set on
                // its parameters.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
                        "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
                // The query is "file=" plus id, followed directly by credenciales, which supplies
                // its own "&".
                HttpPost httpost = new HttpPost("https://api.openload.co/1/file/dlticket?file="+id+credenciales);
                httpost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;

                try {
                    HttpResponse response = httpClient.execute(httpost);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    // json is UTF-8 by default

                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    sb = new StringBuilder();
                    String line;

                    // readLine drops line terminators, so each line gets "\n" back and the text
                    // shown ends with a newline.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    final String resultado = sb.toString();
                    Log.d("resultado0",resultado);

                    // The raw body is posted before parsing, so it still appears when the parsing
                    // below throws.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtRespuesta.setText(resultado);
                            Log.d("resultado1",resultado);

                        }
                    });

                    // Throws when the reply has no "result" object; the catch only logs, and the
                    // view keeps just the raw reply.
                    JSONObject datosJson = (new JSONObject(resultado)).getJSONObject("result");
                    // String.valueOf turns any JSON value into text, so a boolean false becomes
                    // "false".
                    final String captcha = String.valueOf(datosJson.get("captcha_url"));
                    // The cast throws ClassCastException when ticket is not a JSON string, and the
                    // catch below handles it.
                    final String ticket = (String) datosJson.get("ticket");

                    Log.d("resultado2","Captcha = " + captcha);
                    Log.d("resultado3","ticket  = " + ticket);


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (captcha!=null){
                                Picasso.with(getApplicationContext()).load(captcha).into(imgCaptcha);
                            }

                            txtRespuesta.setText(resultado);
                            txtTicket.setText(ticket);
                        }
                    });




                    //Imposibilito el acceso al boton CAPTCHA cuando NO ES NECESARIO
                    //y guaro el TICKET para su uso en busqueda del link
                    if (ticket!=null){
                        // Stored before obtieneEnlace runs, because that method reads the ticket
                        // from datosRespuesta to build its URL.
                        datosRespuesta.setTicketPelicula(ticket);
                    }
                    if (captcha =="false"){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnCaptcha.setVisibility(View.INVISIBLE);
                            }
                        });
                    }


                    // Each ticket fetch sets a new listener; every tap starts a fresh link request
                    // with the current ticket.
                    btnCaptcha.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The typed captcha text is sent in the next link request, encoded
                            // for the query string.
                            captchaUser = (editTextCaptcha.getText().toString());
                            obtieneEnlace();


                        }
                    });

                    //SEGUNDA FASE: OBTENGO ENLACE DIRECTO DE DESCARGA, solo con ticket
                    obtieneEnlace();

                } catch (Exception e) {
                    // Network, JSON and cast failures are only logged here, and obtieneEnlace is
                    // not reached.
                    Log.d("resultado","error " + e);
                }
                finally {
                    // Runs on success and on failure; an error while closing is swallowed so that
                    // the interceptor cleanup still runs.
                    try{if(inputStream != null)inputStream.close();
                    }catch(Exception squish){}
                    httpClient.clearRequestInterceptors();
                }





            }
        }).start();
    }

    /**
     * Runs the link request on a new thread: it posts to the dl endpoint with file, ticket and an
     * optional captchaResponse, reads result.url and makes the link view open it in VLC, or shows
     * NOLINK on any failure.
     */
    private void obtieneEnlace() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                StringBuilder sb ;
                Log.d("resultado","linkkkkkk");
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

                HttpPost httpost = new HttpPost("https://api.openload.co/1/file/dl?file="+id+"&ticket="+ datosRespuesta.getTicketPelicula());
                Log.d("resultado4","https://api.openload.co/1/file/dl?file="+id+"&ticket="+ datosRespuesta.getTicketPelicula());

                // Uri.encode escapes the typed text for the query; for example "ab c" becomes
                // "&captchaResponse=ab%20c". Unlike the ticket request, no login and key are
                // appended.
                if(captchaUser != null){
                    httpost = new HttpPost("https://api.openload.co/1/file/dl?file="+id+"&ticket="+datosRespuesta.getTicketPelicula()+"&captchaResponse="+Uri.encode(captchaUser));
                }else{
                    httpost = new HttpPost("https://api.openload.co/1/file/dl?file="+id+"&ticket="+ datosRespuesta.getTicketPelicula());
                }

                httpost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;

                try {
                    HttpResponse response = httpClient.execute(httpost);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    // json is UTF-8 by default

                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    sb = new StringBuilder();
                    String line = null;
                    Log.d("resultado4","1111");

                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    String resultadoLink = sb.toString();
                    Log.d("resultado4","1111" + sb);

                    // getString throws if "url" is missing. The catch logs the error and shows
                    // NOLINK in txtLink.
                    JSONObject datosJson = (new JSONObject(resultadoLink)).getJSONObject("result");
                    // Only a string under "url" reaches the UI.
                    final String aJsonURL = datosJson.getString("url");


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (aJsonURL!=null){
                                txtLink.setText(aJsonURL);
                                Log.d("resultado4",aJsonURL);
                                //LLAMAR AL REPRODUCTOR DE VLC
                                txtLink.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Uri uri = Uri.parse(aJsonURL);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // Restricting the intent to the VLC package means
                                        // startActivityForResult throws ActivityNotFoundException
                                        // when VLC is not installed; a toast says so.
                                        intent.setPackage("org.videolan.vlc");
                                        // The Normalize variant lower-cases the URI scheme and the
                                        // MIME type before they are set.
                                        intent.setDataAndTypeAndNormalize(uri, "video/*");
                                        intent.putExtra("title", "Kung Fury");
                                        try {
                                            startActivityForResult(intent, 42);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(PruebaJson.this, R.string.sinvlc, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                            }else{txtLink.setText("NOLINK");}


                        }
                    });


                } catch (Exception e) {
                    // Every failure, including a reply without "url", ends with NOLINK in the link
                    // view.
                    Log.d("resultadoe","error " + e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtLink.setText("NOLINK");
                        }
                    });
                }
                finally {
                    // The stream is closed whether the request succeeded or failed; an error while
                    // closing is ignored.
                    try{if(inputStream != null)inputStream.close();
                    }catch(Exception squish){}

                }
            }
        }).start();
    }




}
