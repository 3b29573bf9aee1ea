/*
 * Lets a user request a password reset by profile id, email or mobile number. The submit handler
 * first runs validateInputs, then shows a blocking progress dialog. It posts all three fields,
 * even empty ones, on the IO scheduler and handles the reply on the main thread. Both the success
 * and failure paths dismiss the dialog; the server's "msg" is shown, and the screen closes only
 * when the status is 1.
 */
package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevex.app.InputValidator;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import app.api.ForgotPasswordApi;

import scheduling.SchedulerProvider;

import callbacks.ResultCallback;

import java.util.HashMap;

import rx.schedulers.Schedulers;

public class ForgetPasswordActivity extends AppCompatActivity {
    EditText profileIdInput;
    EditText emailInput;
    EditText mobileInput;

    // Filled fields must be valid, and at least one usable credential is required
    private boolean validateInputs() {
        boolean isValidEmail = InputValidator.isValidEmail(emailInput);
        boolean isValidMobile = InputValidator.isValidPhone(mobileInput);
        boolean hasProfileId = !InputValidator.isBlank(profileIdInput);

        if (!InputValidator.isBlank(emailInput) && !InputValidator.isValidEmail(emailInput)) {
            ToastUtil.showMessage(getApplicationContext(), "Not a valid email");
            return false;
        }

        if (!InputValidator.isBlank(mobileInput) && !InputValidator.isValidPhone(mobileInput)) {
            ToastUtil.showMessage(getApplicationContext(), "Not a valid phone number");
            return false;
        }

        if (!isValidEmail && !isValidMobile && !hasProfileId) {
            ToastUtil.showMessage(getApplicationContext(), "No valid credentials found");
            return false;
        }

        return true;
    }

    private void enableHomeButton() {
        // getSupportActionBar returns null when the theme has no action bar; the
        // NullPointerException is swallowed so the screen still opens, just without the Up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {}
    }

    /**
     * Static so it can be called without an activity instance; each call creates a fresh proxy
     * from the shared client.
     */
    public static ForgotPasswordApi getForgotPasswordApi() {
        return ApiClient.getClient().create(ForgotPasswordApi.class);
    }

    /**
     * Every key is always present, and empty fields are sent as empty strings rather than left
     * out.
     */
    private HashMap<String, String> collectFormData() {
        HashMap<String, String> params = new HashMap<>();

        params.put("profile_id", getTextValue(profileIdInput));
        params.put("email", getTextValue(emailInput));
        params.put("mobile", getTextValue(mobileInput));

        return params;
    }

    /**
     * Returns the raw text without trimming, so leading or trailing spaces are sent as typed.
     */
    private String getTextValue(EditText field) {
        return field.getText().toString();
    }

    private void bindViews() {
        profileIdInput = findViewById(R.id.editTextProfileId);
        emailInput = findViewById(R.id.editTextEmail);
        mobileInput = findViewById(R.id.editTextMobile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        bindViews();
        enableHomeButton();

        Button submitButton = (Button) findViewById(R.id.buttonForgotSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On failure validateInputs has already shown its toast, so nothing is sent and no
                // dialog appears.
                if (!validateInputs()) return;

                final ProgressDialog progressDialog = new ProgressDialog(ForgetPasswordActivity.this);
                progressDialog.setMessage(getString(R.string.main_activity_forget_password__wait_message));
                progressDialog.show();

                getForgotPasswordApi()
                        .requestPasswordReset(PreferenceUtil.getInstance().getRegFormDataFolderName(), collectFormData())
                        .subscribeOn(Schedulers.io())
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe(new ResultCallback<String>() {
                            @Override
                            public void call(String result) {
                                // The status is read before the dialog is dismissed, and the "msg"
                                // toast is shown for every status, not only on success.
                                int statusCode = JsonUtil.getStatusCode(result);
                                progressDialog.dismiss();
                                ToastUtil.showMessage(getApplicationContext(), JsonUtil.getOptionalString(result, "msg"));
                                if (statusCode == 1) {
                                    finish();
                                }
                            }
                        }, new ResultCallback<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                // A network or parse error only dismisses the dialog and shows a
                                // generic message, leaving the form filled in for a retry.
                                progressDialog.dismiss();
                                ToastUtil.showMessage(getApplicationContext(), getString(R.string.dummy_error_try_again));
                            }
                        });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in enableHomeButton arrives here as android.R.id.home and is
        // handled like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
