/*
 * Shows the elite service page in an embedded WebView with two buttons below it. The upgrade
 * button opens the package details screen, flagged as elite. The contact button opens
 * EliteContactActivity.
 */
package com.aldevex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevex.app.AppHelper;
import com.aldevex.app.full.R;

public class EliteWebActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These views are only valid after bindViews, which onCreate calls right after setContentView.
     */
    WebView webView;
    Button contactButton;
    Button upgradeButton;

    private void setClickListeners() {
        contactButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
    }

    private void bindViews() {
        webView = findViewById(R.id.webView);
        contactButton = findViewById(R.id.buttonContact);
        upgradeButton = findViewById(R.id.buttonUpgrade);
    }

    private void loadElitePage() {
        // Setting a plain WebViewClient keeps link taps inside this WebView instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.matrimony-portal.example/elite/");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elite_web);

        bindViews();
        loadElitePage();
        setClickListeners();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonUpgrade) {
            Intent intent = new Intent(EliteWebActivity.this, PackageDetailsActivity.class);
            // The "elite" extra set to true tells PackageDetailsActivity that it was opened from
            // this page.
            intent.putExtra("elite", true);
            startActivity(intent);
        } else if (id == R.id.buttonContact) {
            AppHelper.openActivity(EliteWebActivity.this, EliteContactActivity.class);
        }
    }
}
