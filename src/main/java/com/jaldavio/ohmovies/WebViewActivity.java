package com.jaldavio.ohmovies;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra; links open inside the same WebView.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a tapped link would be handed to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The extra is read unchecked, so a missing "url" reaches loadUrl as null.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
