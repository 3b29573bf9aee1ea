/*
 * Shows a web page inside the app and lets scripts on that page read and save registration data
 * through a bridge object. The URL and two flags come from the intent on first launch and from the
 * saved state after recreation. Every link is loaded in the same view, and the start of each load
 * records the page URL. The bridge methods check that URL against the stored base URL before they
 * act. Back navigation walks the web history first, then closes at once or asks for confirmation
 * depending on the privacy flag.
 */
package com.aldevex.app.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevex.app.AppHelper;
import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.full.R;

public class WebPage extends AppCompatActivity {

    WebView webView;
    ImageButton backButton;
    ImageButton refreshButton;
    String url;
    /**
     * Boxed flags that are unboxed in onResume and onSaveInstanceState; getBoolean gives false
     * when a key is missing.
     */
    Boolean postOrLoad;
    Boolean privacy;

    JsBridge jsBridge;

    /**
     * Written on the UI thread in onPageStarted and read by bridge methods, which the WebView
     * calls on another thread; volatile makes the latest value visible there.
     */
    private volatile String pageUrl;

    /**
     * True only when the current page's host equals the base URL's host, ignoring case, and the
     * page scheme is either the base's scheme or https. A base on http and a page on https with
     * the same host in different case passes; a page on any other host fails, as does a page or
     * base that is null or has no host.
     */
    private boolean isAppPage() {
        // Read once into a local so every check below uses the same value even if a new page
        // starts meanwhile.
        String current = pageUrl;
        String base = PreferenceUtil.getInstance().getBaseUrl();
        if (current == null || base == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri app = Uri.parse(base);
        String pageHost = page.getHost();
        String pageScheme = page.getScheme();
        if (pageHost == null || app.getHost() == null || pageScheme == null) {
            return false;
        }
        return pageHost.equalsIgnoreCase(app.getHost())
                && (pageScheme.equalsIgnoreCase(app.getScheme()) || pageScheme.equalsIgnoreCase("https"));
    }

    @Override
    public void onBackPressed() {
        // Web history is used up first; only at its start does back leave the screen.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            // Privacy pages close without asking; any other page asks first.
            if(privacy != null && privacy) {
                finish();
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        WebPage.this);
                // Not cancelable, so the user must pick Yes or No.
                alertDialogBuilder.setMessage("Are you sure you want to exit?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.app_name_in_actionbar));
        setContentView(R.layout.webpage);

        webView = (WebView) findViewById(R.id.webView);
        backButton = (ImageButton) findViewById(R.id.imageButtonBack);
        refreshButton = (ImageButton) findViewById(R.id.imageButtonRefresh);

        // On first launch the values come from the intent extras; after recreation they come from
        // the bundle written in onSaveInstanceState under the same keys.
        if(savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            url = extras.getString("url");
            postOrLoad = extras.getBoolean("postOrLoad");
            privacy = extras.getBoolean("privacy");
        } else {
            url = savedInstanceState.getString("url");
            postOrLoad = savedInstanceState.getBoolean("postOrLoad");
            privacy = savedInstanceState.getBoolean("privacy");
        }

        AppLog.logVerbose("nikkah", "WebPage: url " + url);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded at the start of each load, so the bridge checks the page now being
                // loaded.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The indeterminate progress indicator shows until loading reaches 100.
                if (progress == 100) {
                    setSupportProgressBarIndeterminateVisibility(false);
                } else {
                    setSupportProgressBarIndeterminateVisibility(true);
                }
            }
        });
        jsBridge = new JsBridge(this);
        // Page scripts reach the bridge as the global object android, and only its
        // @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(jsBridge, "android");

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Goes back in web history, otherwise calls the superclass back handler directly,
                // which skips this class's confirmation dialog.
                if(webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        WebPage.super.onBackPressed();
                    }
                } else {
                    WebPage.super.onBackPressed();
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(webView != null) {
                    webView.reload();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when postOrLoad is false and nothing is loaded yet, so coming back to the
        // screen does not reload the page; when postOrLoad is true this method loads nothing.
        if(!postOrLoad && webView.getUrl() == null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads on recreation.
        outState.putString("url", url);
        outState.putBoolean("postOrLoad", postOrLoad);
        outState.putBoolean("privacy", privacy);
    }

    /**
     * Holds the activity context that the registration calls need.
     */
    private class JsBridge {

        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getApiKey() {
            AppLog.logVerbose("nikkah", "WebPage:JavaSciptInterface calling getApiKey");
            // Pages outside the app's host get null instead of the registration id.
            if (!isAppPage()) {
                return null;
            }
            return AppHelper.getRegistrationId(context);
        }

        @JavascriptInterface
        public void setCredentials(int userId, String password) {
            AppLog.logVerbose("nikkah", "WebPage:JavaSciptInterface calling setCredentials userId:" + userId);
            // Pages outside the app's host cannot save credentials; the call just returns.
            if (!isAppPage()) {
                return;
            }
            AppHelper.saveRegistration(context, userId, password, true);
        }
    }
}
