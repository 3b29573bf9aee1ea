/*
 * Lists the signed-in user's package details as label and value rows. onCreate sends the user id
 * and password, read through SearchFragment.getUserDataField, with the stored folder name to the
 * package endpoint. On the main thread the response, a JSON array of two-element arrays, becomes
 * one row per pair appended to the frame. The progress bar is hidden whichever callback runs.
 */
package com.aldevex.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevex.app.AppLog;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ViewGenerateHelper;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import app.api.PackageApi;

import java.util.HashMap;

import org.json.JSONArray;

import rx.schedulers.Schedulers;

import registration.SearchFragment;

public class MyPackageDetailsActivity extends AppCompatActivity {
    LinearLayout itemsFrame;

    ProgressBar progressBar;


    private PackageApi getPackageApi() {
        return ApiClient.getClient().create(PackageApi.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_package_details);
        this.itemsFrame = (LinearLayout) findViewById(R.id.linearLayoutFrame);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The credentials map is built from stored user data fields rather than with
        // CredentialsBuilder.
        HashMap<String, String> conds = new HashMap<>();
        conds.put("user_id", SearchFragment.getUserDataField(this, "user_id"));
        conds.put("user_password", SearchFragment.getUserDataField(this, "user_password"));

        getPackageApi()
                .getMyPackageDetails(
                        PreferenceUtil.getInstance().getFolderName(),
                        conds)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new rx.functions.Action1<String>() {
                            @Override
                            public void call(String result) {
                                MyPackageDetailsActivity.this.progressBar.setVisibility(View.GONE);
                                try {
                                    // For example, [["Package","Premium"],["Messages","10"]] adds
                                    // two rows, each with the first element as the label and the
                                    // second as the value.
                                    JSONArray package_details = new JSONArray(result);
                                    for (int i = 0; i < package_details.length(); i++) {
                                        JSONArray nameValue = package_details.getJSONArray(i);

                                        AppLog.debug("matrimony:", "MyPackageDetailsActivity:  " + nameValue.get(0));
                                        AppLog.debug("matrimony:", "MyPackageDetailsActivity:  " + nameValue.get(1));
                                        MyPackageDetailsActivity.this.itemsFrame.addView(ViewGenerateHelper.createPairSingleLine(MyPackageDetailsActivity.this.getApplicationContext(), nameValue.getString(0), nameValue.getString(1)));
                                    }
                                } catch (Exception e) {

                                    // Any parse failure, such as a non-array body or a pair with
                                    // fewer than two elements, shows the generic toast; rows added
                                    // before the failure stay on screen.
                                    ToastUtil.show(getApplicationContext(),R.string.dummy_error_try_again);

                                }

                            }
                        },


                        new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Hidden here as well, so a failed request does not leave the
                                // spinner running.
                                MyPackageDetailsActivity.this.progressBar.setVisibility(View.GONE);
                                ToastUtil.show(getApplicationContext(),R.string.dummy_error_try_again);

                            }
                        }
                )
        ;
    }

}
