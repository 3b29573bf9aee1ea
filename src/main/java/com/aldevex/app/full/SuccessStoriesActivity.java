/*
 * Shows the success-stories page from the configured base URL in a WebView, with JavaScript and
 * DOM storage on. A progress dialog opens as each page starts loading and closes when it finishes.
 * The back key walks the web history first, and the action-bar up arrow closes the screen.
 */
package com.aldevex.app.full;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevex.app.PreferenceUtil;

public class SuccessStoriesActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_stories);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient());

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
        // onPageStarted fires for every navigation, including going back, so the dialog reappears
        // for each new page. onPageFinished closes it only if it is still showing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressDialog.show();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        String baseUrl = PreferenceUtil.getInstance().getBaseUrl();
        // The path and query are appended to whatever base URL the preferences hold, so that URL
        // must not end with a slash.
        webView.loadUrl(baseUrl+"/mobile/success_stories.php?nav=no");

    }

    /*
     * This method gets called when a key is pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        /*
         * If the back button is pressed and the web view has history,
         * it navigates to the previous page rather than closing the activity.
         */
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        // With no web history left, the default back handling closes the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen outright; it does not step back
        // through web history.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
