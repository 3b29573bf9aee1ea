/*
 * Shows an upgrade banner fetched from the server: loadBanner asks for the banner of type upgrade,
 * parses the JSON with Gson, paints the background with its colour and loads its image with
 * Picasso, scaled by screen density. Tapping the banner opens PackageDetailsActivity and closes
 * this screen, and the up button closes it too.
 */
package com.aldevex.app.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.api.CredentialsBuilder;

import com.google.gson.Gson;
import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ScaleTransformation;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;
import com.aldevex.app.restapis.BannersConnector;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

import rx.schedulers.Schedulers;

public class PremiumOptionInterActivity extends AppCompatActivity {
    ImageView bannerView;
    RelativeLayout backgroundLayout;

    private BannersConnector bannersApi() {
        return ApiClient.getClient().create(BannersConnector.class);
    }

    private void loadBanner() {
        HashMap<String, String> creds = CredentialsBuilder.buildCredentials(this);
        // The credentials plus type=upgrade select which banner the server returns.
        creds.put("type", "upgrade");
        bannersApi().getBanner(PreferenceUtil.getInstance().getRegFormDataFolderName(), creds).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String s) {
                BannersConnector.BannerData data = new Gson().fromJson(s, BannersConnector.BannerData.class);
                // bgcolor must be in a form Color.parseColor accepts, such as #RRGGBB, or it
                // throws IllegalArgumentException.
                backgroundLayout.setBackgroundColor(Color.parseColor(data.bgcolor));
                Picasso.with(getApplicationContext()).load(data.img)
                        .placeholder(R.drawable.loading_pic)
                        .transform(new ScaleTransformation(SpecialPage.getScreenDensity(PremiumOptionInterActivity.this)))
                        .error(android.R.drawable.ic_menu_close_clear_cancel)
                        .into(bannerView);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed request is only logged, and the layout's own background and banner stay
                // as they are.
                AppLog.logError("PremiumOptionInter:", "call: ", throwable);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_option_inter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bannerView = findViewById(R.id.imageViewBanner);
        backgroundLayout = findViewById(R.id.relativeLayoutBg);
        loadBanner();
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PremiumOptionInterActivity.this, PackageDetailsActivity.class);
                // finish_only is passed as true to the next screen, and this one finishes so back
                // does not return to it.
                i.putExtra("finish_only", true);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen instead of going to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
