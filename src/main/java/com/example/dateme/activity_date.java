/*
 * Full-screen WebView that opens the URL saved under "link" in the "prefs" SharedPreferences, with
 * JavaScript and DOM storage enabled. The Back key first steps back through the page history and
 * closes the screen only when there is no history left.
 */
package com.example.dateme;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class activity_date extends AppCompatActivity
{
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date);

        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);

        webView.getSettings().setJavaScriptEnabled(true);

        final SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                // Writes WebView cookies to storage after each page finishes loading.
                CookieSyncManager.getInstance().sync();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        String link=prefs.getString("link", null);
        // With no saved link, nothing is loaded and the page stays blank.
        if(link != null){
            // The load is queued on the view's message queue, so it runs after onCreate returns.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(link);
                }
            });
        }
    }

    //to enable pressing back button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // A web page with history goes back one step; without history, the activity
                    // closes. Either way the key is consumed.
                    if (webView.canGoBack())
                        webView.goBack();
                    else
                        finish();
                    return true;
            }
        }
        // Other keys, and non-down events, get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
