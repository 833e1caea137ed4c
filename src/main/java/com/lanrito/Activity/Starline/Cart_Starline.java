/*
 * Shows a web page for one bazaar, loaded from the common server address plus get_win_chart.php
 * with the bazzar_id from the launching intent. onCreate builds a non-cancelable progress dialog
 * and then calls SetupWebView. SetupWebView turns on JavaScript and DOM storage, loads the page
 * and installs a client that closes the dialog when a link is followed or a page finishes.
 */
package com.lanrito.Activity.Starline;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrito.R;

public class Cart_Starline extends AppCompatActivity {

    WebView webview;
    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart__bazzar);

        // Ids
        webview = findViewById(R.id.webview);

        dialog= new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        SetupWebView();

    }

    void SetupWebView() {
        try {
            dialog.dismiss();
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setDomStorageEnabled(true);
            webview.loadUrl(getResources().getString(R.string.comman_url)+"get_win_chart.php?bazzar_id="+getIntent().getStringExtra("bazzar_id"));
            webview.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    dialog.dismiss();
                    // Returning false lets this WebView load the link itself instead of handing it
                    // elsewhere.
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

}
