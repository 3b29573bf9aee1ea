/*
 * Shows a contact form for the elite service: onCreate hides the content, then fetches the support
 * contact details in the background and reveals the form only once they parse. A successful fetch
 * also prefills name, email and profile id from the stored user data. Tapping submit checks that
 * name, phone and email are non-empty, then posts the form merged with the credential map from
 * CredentialsBuilder. The server's "errors" text is always shown, and the screen closes only when
 * the response status is 1.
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

import com.google.gson.Gson;
import com.aldevex.app.AppLog;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import app.api.CredentialsBuilder;
import app.api.EliteContactApi;

import scheduling.SchedulerProvider;

import callbacks.ResultCallback;

import java.util.HashMap;

import registration.SearchFragment;

import rx.schedulers.Schedulers;

public class EliteContactActivity extends AppCompatActivity implements View.OnClickListener {

    ProgressBar progressBar;
    LinearLayout contentFrame;
    TextView customerSupportText;
    TextView emailText;
    TextView whatsappText;
    TextView emailToText;
    EditText nameInput;
    EditText phoneInput;
    EditText emailInput;
    EditText profileIdInput;
    EditText messageInput;
    Button submitButton;

    /**
     * A new API proxy is built from the shared client on each call, so the load and the submit
     * each get their own instance.
     */
    private EliteContactApi getContactApi() {
        return ApiClient.getClient().create(EliteContactApi.class);
    }

    // Reads a field of the logged-in user's stored data
    private String getStoredValue(String key) {
        return SearchFragment.getUserDataField(getApplicationContext(), key);
    }

    private void bindViews() {
        progressBar = findViewById(R.id.progressBar);
        contentFrame = findViewById(R.id.linearLayoutContentFrame);
        customerSupportText = findViewById(R.id.textViewCustomerSupport);
        emailText = findViewById(R.id.textViewEmail);
        whatsappText = findViewById(R.id.textViewWhatsapp);
        emailToText = findViewById(R.id.textViewEmailTo);
        nameInput = findViewById(R.id.editTextName);
        phoneInput = findViewById(R.id.editTextPhone);
        emailInput = findViewById(R.id.editTextEmail);
        profileIdInput = findViewById(R.id.editTextProfileId);
        messageInput = findViewById(R.id.editTextMessage);
        submitButton = findViewById(R.id.buttonSubmit);
    }

    /**
     * The request runs on the IO scheduler and its callbacks run on the main thread, which the
     * view updates inside them need. It is keyed by the stored registration-form folder name.
     */
    private void loadContactDetails() {
        getContactApi().getContactDetails(PreferenceUtil.getInstance().getRegFormDataFolderName())
                .subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void call(String result) {
                        // The spinner is hidden before parsing, so it stops even when the body
                        // yields no details.
                        progressBar.setVisibility(View.GONE);
                        EliteContactApi.ContactDetails contactDetails = new Gson().fromJson(result, EliteContactApi.ContactDetails.class);
                        // Gson returns null for a null or empty body; returning here leaves the
                        // content frame hidden, so the form stays unreachable.
                        if (contactDetails == null) return;

                        customerSupportText.setText(contactDetails.name);
                        emailToText.setText(contactDetails.phone);
                        emailText.setText(contactDetails.email);
                        whatsappText.setText(contactDetails.address);

                        // Prefilling happens only after a successful load, so the name, email and
                        // profile id fields stay empty whenever the fetch fails.
                        fillUserDetails();

                        // The frame is shown last, after every text and input has been filled, so
                        // the user never sees a half-populated form.
                        contentFrame.setVisibility(View.VISIBLE);
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // On failure the spinner stops and the user is told; the content frame stays
                        // hidden.
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                        AppLog.logError("EliteContact:", "call: ", e);
                    }
                });
    }

    /**
     * The credential map comes first and the form fields are put after it, so any key with the
     * same name in that map is overwritten by the form value.
     */
    private void submitContactForm() {
        HashMap<String, String> postData = CredentialsBuilder.buildCredentials(getApplicationContext());
        // Sends the fixed value "1" under the key "submitax" on every submission.
        postData.put("submitax", "1");
        postData.put("name", nameInput.getText().toString());
        postData.put("phone", phoneInput.getText().toString());
        postData.put("email", emailInput.getText().toString());
        postData.put("profile_id", profileIdInput.getText().toString());
        postData.put("message", messageInput.getText().toString());

        getContactApi().submitContact(PreferenceUtil.getInstance().getRegFormDataFolderName(), postData)
                .subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void call(String result) {
                        // The "errors" message is shown on every response, including successful
                        // ones, before the status is checked.
                        ToastUtil.showMessage(getApplicationContext(), JsonUtil.getOptionalString(result, "errors"));
                        // A status of 1 closes the screen; any other value leaves the form open so
                        // the user can correct it and resend.
                        if (JsonUtil.getStatusCode(result) == 1) {
                            finish();
                        }
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        AppLog.logError("EliteContact:", "call: ", e);
                        ToastUtil.showMessageRes(getApplicationContext(), R.string.dummy_error_try_again);
                    }
                });
    }

    /**
     * The phone and message fields are not prefilled and keep whatever the user typed.
     */
    private void fillUserDetails() {
        nameInput.setText(getStoredValue("user_name"));
        emailInput.setText(getStoredValue("user_email"));
        profileIdInput.setText(getStoredValue("user_id"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elite_contact);

        bindViews();
        // Hidden until loadContactDetails succeeds; without this the empty form would be visible
        // while the request is in flight.
        contentFrame.setVisibility(View.GONE);
        loadContactDetails();

        // The listener is attached after the load has only been started, so the button works even
        // while the details are still loading.
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks run in the order name, phone, email and stop at the first empty one. For example,
        // if both name and email are blank, only the name message appears. Profile id and message
        // may be empty, and text made only of spaces passes because it is not trimmed.
        if (v.getId() == R.id.buttonSubmit) {
            if (nameInput.getText().toString().isEmpty()) {
                ToastUtil.showMessage(getApplicationContext(), "Name cannot be empty");
                return;
            }
            if (phoneInput.getText().toString().isEmpty()) {
                ToastUtil.showMessage(getApplicationContext(), "Phone number cannot be empty");
                return;
            }
            if (emailInput.getText().toString().isEmpty()) {
                ToastUtil.showMessage(getApplicationContext(), "Email cannot be empty");
                return;
            }
            submitContactForm();
        }
    }
}
