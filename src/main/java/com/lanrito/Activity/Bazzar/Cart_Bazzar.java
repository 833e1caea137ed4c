/*
 * Shows the win chart page for one bazzar inside a WebView. onCreate sets up the layout and a
 * progress dialog, then SetupWebView builds the page address from the comman_url resource plus the
 * bazzar_id intent extra. It loads that address with JavaScript and DOM storage turned on.
 */
package com.lanrito.Activity.Bazzar;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrito.R;

public class Cart_Bazzar extends AppCompatActivity {
    WebView webview;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart__bazzar);
        webview = findViewById(R.id.webview);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        SetupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    void SetupWebView() {
        try {
            dialog.dismiss();
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setDomStorageEnabled(true);
            // If the activity was started without a bazzar_id extra, the extra is null and string
            // concatenation puts the text "null" into the query.
            webview.loadUrl(getResources().getString(R.string.comman_url)+"get_win_chart.php?bazzar_id="+getIntent().getStringExtra("bazzar_id"));
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    dialog.dismiss();
                    // tell the WebView to handle the url itself
                    return false;
                }
                // Both a finished page load and a followed link dismiss the dialog.
                @Override
                public void onPageFinished(WebView view, String url) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {

        }

    }
}
