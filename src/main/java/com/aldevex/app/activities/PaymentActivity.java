/*
 * Runs an online payment inside a WebView. The chosen package and payment method id arrive in the
 * launching Intent, are joined with the stored credentials into a query string, and are sent to
 * the server's pst_order.php page. The page reports its outcome by calling one of three JavaScript
 * bridge objects. Every bridge callback shows a success or failure toast and closes the activity.
 * A blocking progress dialog covers each page load in the flow.
 */
package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.api.CredentialsBuilder;

import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import android.net.Uri;

public class PaymentActivity extends AppCompatActivity {
    PackageDetailsActivity.Package selectedPackage;
    String paymentMethodId;
    WebView webView;

    /**
     * Joins params as key=value pairs separated by '&'. Values are escaped with Uri.encode, and
     * keys are appended as they are. Pair order follows HashMap iteration, not insertion order, so
     * {package_id=7, pay_method_id=2} may come out in either order, for example
     * "package_id=7&pay_method_id=2".
     */
    private String buildQueryString(HashMap<String,String> params){
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            builder.append(entry.getKey() + "=" + Uri.encode(entry.getValue()) + "&");
        }

        String queryString = builder.toString();

        // Drops the '&' left after the last pair, so params must hold at least one entry for there
        // to be a character to remove.
        queryString = queryString.substring(0, queryString.length() - 1);

        return queryString;
    }

    private void logBridgeResult(String name, String result){
        AppLog.logInfo("aldevex:", "PaymentActivity: "+name);
    }
    private void showFailureMessage(){
        ToastUtil.showToast(this, R.string.payment_activity_failure_msg);
    }
    private void showSuccessMessage(){
        ToastUtil.showToast(this, R.string.payment_activity_success_msg);
    }

    class CCAvenueBridge {
        @JavascriptInterface
        public void onSuccess(String data){
            logBridgeResult(" JavaScriptCCAvenue:success:", data);
            showSuccessMessage();
            finish();
        }

        @JavascriptInterface
        public void onFailure(String data){
            logBridgeResult(" JavaScriptCCAvenue:fail:", data);
            showFailureMessage();
            finish();
        }
    }

    class PayUBridge {
        @JavascriptInterface
        public void onSuccess(String data){
            logBridgeResult( "JavaScriptPayU:success:", data);
            showSuccessMessage();
            finish();
        }

        @JavascriptInterface
        public void onFailure(String data){
            logBridgeResult("JavaScriptPayU:fail:" , data);
            showFailureMessage();
            finish();
        }
    }

    class PayPalBridge {
        @JavascriptInterface
        public void onSuccess(){
            logBridgeResult("JavaScriptPayPal:success:", "result");
            showSuccessMessage();
            finish();
        }

        @JavascriptInterface
        public void onFailure(){
            logBridgeResult("JavaScriptPayPal:fail:" ,"result");
            showFailureMessage();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // The dialog is not cancelable, so the user cannot dismiss it while the payment page
        // loads. The WebViewClient below hides it when a page finishes.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();


        selectedPackage = getIntent().getParcelableExtra("package");
        paymentMethodId = getIntent().getStringExtra("paymentMethodId");

        // Builds on the credentials from CredentialsBuilder, and each put replaces any credential
        // entry with the same key.
        HashMap<String, String> params = CredentialsBuilder.buildCredentials(this);
        params.put("package_id", selectedPackage.package_id);
        params.put("pay_method_id", paymentMethodId);

        webView = findViewById(R.id.webView);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //Hide the progressbar here
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
            // Shows the dialog again for every navigation in the flow, so it covers each page
            // until onPageFinished dismisses it.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //Show your progressbar here
                progressDialog.show();
            }
        });

        // Script must be enabled for the page to reach the bridges registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        AppLog.logInfo("aldevex:", "PaymentActivity: package_id:" + selectedPackage.package_id
                + " pay_method_id:" + paymentMethodId);

        String registerFormDataFolderName =  PreferenceUtil.getInstance().getRegFormDataFolderName();
        String baseUrl = PreferenceUtil.getInstance().getBaseUrl();
        // The target is baseUrl + folder name + "/pst_order.php?" + the query string, and the two
        // preference strings are concatenated with no separator added between them.
        webView.loadUrl(baseUrl+""+registerFormDataFolderName +
                "/pst_order.php?"+buildQueryString(params));

        // Registers the bridges under the names the page script calls: CCAvenue, PayU and PAYpal.
        webView.addJavascriptInterface(new CCAvenueBridge(), "CCAvenue");
        webView.addJavascriptInterface(new PayUBridge(), "PayU");
        webView.addJavascriptInterface(new PayPalBridge(), "PAYpal");
    }

}
