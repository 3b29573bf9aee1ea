package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.api.CredentialsBuilder;
import app.api.SettingsApi;

import callbacks.ResultCallback;

import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import registration.SearchFragment;
import scheduling.SchedulerProvider;
import session.SessionManager;

import java.util.HashMap;

import rx.schedulers.Schedulers;

/**
 * Two account settings kept in user_data: disply_status ("0" hides the profile from other
 * members, who then see disply_status_msg) and notification_status ("0" stops push alerts).
 * Both default to "1" when user_data does not hold them.
 */
public class SettingsActivity extends AppCompatActivity {
    SwitchCompat displaySwitch;
    SwitchCompat notificationSwitch;
    Button saveButton;
    ProgressDialog progressDialog;

    private SettingsApi settingsApi() {
        return ApiClient.getClient().create(SettingsApi.class);
    }

    private boolean isOn(String key) {
        return !"0".equals(SearchFragment.getUserDataField(this, key));
    }

    private void saveSettings() {
        HashMap<String, String> params = CredentialsBuilder.buildCredentials(this);
        params.put("disply_status", displaySwitch.isChecked() ? "1" : "0");
        params.put("notification_status", notificationSwitch.isChecked() ? "1" : "0");

        progressDialog.setMessage(getString(R.string.settings_saving));
        progressDialog.show();
        settingsApi().updateSettings(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        ToastUtil.showToast(getApplicationContext(), JsonUtil.getErrorMessage(result));
                        if (JsonUtil.getStatusCode(result) == 1) {
                            refreshUserData();
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable throwable) {
                        progressDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                    }
                });
    }

    /**
     * Logs in again with the stored credentials so the saved user data holds the new values, as
     * PhotoUploader does after a change.
     */
    private void refreshUserData() {
        MainActivity.getLoginApi().login(PreferenceUtil.getInstance().getRegFormDataFolderName(),
                SearchFragment.getUserId(getApplicationContext()),
                SearchFragment.getUserPassword(getApplicationContext()),
                "both")
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        progressDialog.dismiss();
                        if (JsonUtil.getStatusCode(result) == 1) {
                            SessionManager.getInstance(getApplicationContext()).saveUserData(result);
                        }
                        finish();
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable throwable) {
                        progressDialog.dismiss();
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        displaySwitch = findViewById(R.id.switchDisplayProfile);
        notificationSwitch = findViewById(R.id.switchNotifications);
        saveButton = findViewById(R.id.buttonSaveSettings);
        progressDialog = new ProgressDialog(this);

        displaySwitch.setChecked(isOn("disply_status"));
        notificationSwitch.setChecked(isOn("notification_status"));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings();
            }
        });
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
