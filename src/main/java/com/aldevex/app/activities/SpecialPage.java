package com.aldevex.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.CredentialsBuilder;

import callbacks.ResultCallback;

import com.aldevex.app.AppHelper;
import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ScaleTransformation;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;
import com.aldevex.app.restapis.BannersConnector;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import scheduling.SchedulerProvider;

import java.util.HashMap;

import rx.schedulers.Schedulers;

/**
 * The page a server redirect (103) opens: the "special" banner with its help text, phone and
 * WhatsApp number. Tapping the banner opens the packages.
 */
public class SpecialPage extends AppCompatActivity {
    ImageView bannerView;
    LinearLayout backgroundLayout;
    TextView helpText;
    Button callButton;
    Button whatsappButton;

    /**
     * Banners are scaled by this factor so that their pixel size reads as dp.
     */
    public static float getScreenDensity(Activity context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.density;
    }

    private BannersConnector bannersApi() {
        return ApiClient.getClient().create(BannersConnector.class);
    }

    private void loadBanner() {
        HashMap<String, String> creds = CredentialsBuilder.buildCredentials(this);
        creds.put("type", "special");
        bannersApi().getBanner(PreferenceUtil.getInstance().getRegFormDataFolderName(), creds)
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onResult(String s) {
                        showBanner(new Gson().fromJson(s, BannersConnector.BannerData.class));
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable throwable) {
                        AppLog.logError("SpecialPage:", "call: ", throwable);
                    }
                });
    }

    private void showBanner(final BannersConnector.BannerData data) {
        if (data == null) return;
        if (AppHelper.isNotEmpty(data.bgcolor)) {
            backgroundLayout.setBackgroundColor(Color.parseColor(data.bgcolor));
        }
        if (AppHelper.isNotEmpty(data.img)) {
            Picasso.with(getApplicationContext()).load(data.img)
                    .placeholder(R.drawable.loading_pic)
                    .transform(new ScaleTransformation(getScreenDensity(this)))
                    .error(android.R.drawable.ic_menu_close_clear_cancel)
                    .into(bannerView);
        }
        if (AppHelper.isNotEmpty(data.helptext)) {
            helpText.setText(Html.fromHtml(data.helptext));
            helpText.setVisibility(View.VISIBLE);
        }
        if (AppHelper.isNotEmpty(data.phone)) {
            callButton.setVisibility(View.VISIBLE);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + data.phone));
                    startActivity(intent);
                }
            });
        }
        if (AppHelper.isNotEmpty(data.whatsapp)) {
            whatsappButton.setVisibility(View.VISIBLE);
            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse("whatsapp://send?phone=" + data.whatsapp + "&text="));
                    if (sendIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(sendIntent);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_page);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        bannerView = findViewById(R.id.imageViewBanner);
        backgroundLayout = findViewById(R.id.linearLayoutSpecialPage);
        helpText = findViewById(R.id.textViewHelpText);
        callButton = findViewById(R.id.buttonCall);
        whatsappButton = findViewById(R.id.buttonWhatsapp);

        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SpecialPage.this, PackageDetailsActivity.class));
            }
        });
        loadBanner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
