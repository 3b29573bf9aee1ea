/*
 * Lets the user set or remove a password on their photos. onCreate hides both panels, then
 * loadProtectionStatus asks the server for the current state and shows the remove panel, with the
 * current password, when the status is 1, or the protect panel when it is 0. The protect button
 * sends protect=1 with the typed password, the remove button sends protect=0, and each closes the
 * screen after toasting the server's errors text. Every request goes through
 * managePhotoProtection, and the extra fields choose the action.
 */
package com.aldevex.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.CredentialsBuilder;
import app.api.ProtectionApi;

import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import java.util.HashMap;

import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ProtectPhotoActivity extends AppCompatActivity {
    // the requests still pending; cleared when the screen is destroyed
    final CompositeSubscription subscriptions = new CompositeSubscription();
    EditText passwordInput;
    Button protectButton;
    Button removeButton;
    LinearLayout protectLayout;
    LinearLayout removeLayout;
    ProgressBar progressBar;
    TextView currentPasswordView;

    private ProtectionApi protectionApi() {
        return ApiClient.getClient().create(ProtectionApi.class);
    }

    /**
     * With only the credentials the request reads the status rather than changing it.
     */
    private void loadProtectionStatus() {
        HashMap<String, String> creds = CredentialsBuilder.buildCredentials(this);
        subscriptions.add(protectionApi().managePhotoProtection(PreferenceUtil.getInstance().getRegFormDataFolderName(), creds)
                .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String s) {
                progressBar.setVisibility(View.GONE);
                // Any status other than 1 or 0 is treated as an error and leaves both panels
                // hidden.
                if (JsonUtil.getOptionalString(s, "photo_protection_status").equals("1")) {
                    // The password is appended after whatever text the view already holds rather
                    // than replacing it.
                    currentPasswordView.append(JsonUtil.getOptionalString(s, "photo_protection_password"));
                    removeLayout.setVisibility(View.VISIBLE);
                } else if (JsonUtil.getOptionalString(s, "photo_protection_status").equals("0")) {
                    protectLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure both panels stay hidden, so nothing can be changed on this visit.
                progressBar.setVisibility(View.GONE);
                ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
            }
        }));

    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }

    private void setupClickListeners() {
        protectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected; any other text is sent as the password.
                if (passwordInput.getText().toString().isEmpty()) {
                    ToastUtil.showToast(getApplicationContext(), "Not a valid password");
                } else {
                    HashMap<String, String> creds = CredentialsBuilder.buildCredentials(getApplicationContext());
                    creds.put("protect", "1");
                    creds.put("picpass", passwordInput.getText().toString());

                    protectionApi().managePhotoProtection(PreferenceUtil.getInstance().getRegFormDataFolderName(), creds)
                            .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
                        @Override
                        public void call(String s) {
                            ToastUtil.showToast(getApplicationContext(), JsonUtil.getOptionalString(s, "errors"));
                            // The screen closes after any server reply, success or not, and the
                            // toast shows the errors field either way.
                            finish();
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On a failed request the screen stays open so the user can try again.
                            ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                        }
                    });
                }
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> creds = CredentialsBuilder.buildCredentials(getApplicationContext());
                // protect=0 is sent without a picpass field.
                creds.put("protect", "0");

                protectionApi().managePhotoProtection(PreferenceUtil.getInstance().getRegFormDataFolderName(), creds)
                        .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String s) {
                        ToastUtil.showToast(getApplicationContext(), JsonUtil.getOptionalString(s, "errors"));
                        finish();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect_photo);
        passwordInput = findViewById(R.id.editTextPassword);
        protectButton = findViewById(R.id.buttonProtect);
        removeButton = findViewById(R.id.buttonRemoveProtection);
        protectLayout = findViewById(R.id.linearLayoutProtect);
        removeLayout = findViewById(R.id.linearLayoutRemove);
        progressBar = findViewById(R.id.progressBar);
        currentPasswordView = findViewById(R.id.textViewCurrentPassword);
        // Both panels start hidden; loadProtectionStatus reveals the one that matches the status.
        protectLayout.setVisibility(View.GONE);
        removeLayout.setVisibility(View.GONE);

        // Listeners are attached at once while the status request runs on the io scheduler.
        loadProtectionStatus();
        setupClickListeners();
    }
}
