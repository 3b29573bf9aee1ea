/*
 * Lets the user replace the stored mobile and landline numbers. The current values are read from
 * the saved user data and shown, and on submit they are sent together with the user id, the stored
 * password and the two new numbers to the change-number endpoint. The request runs on the IO
 * scheduler and reports back on the main thread; status code 1 shows a success message, and any
 * other status or an error shows a generic retry message.
 */
package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ChangePhoneApi;

import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import java.util.HashMap;

import rx.schedulers.Schedulers;

import registration.SearchFragment;

public class ChangeContactNumber extends AppCompatActivity {

    TextView currentMobileView;
    TextView currentLandlineView;
    EditText newMobileField;
    EditText newLandlineField;
    Button submitButton;
    ProgressDialog progressDialog;

    /**
     * Asks the shared client for a ChangePhoneApi implementation on each call rather than keeping
     * one in a field.
     */
    private ChangePhoneApi getApiService() {
        return ApiClient.getClient().create(ChangePhoneApi.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_contact_number);
        currentMobileView = findViewById(R.id.textViewCurrentMobileNumber);
        currentLandlineView = findViewById(R.id.textViewCurrentLandlineNumber);
        newMobileField = findViewById(R.id.editTextNewMobileNumber);
        newLandlineField = findViewById(R.id.editTextNewLandlineNumber);
        submitButton = findViewById(R.id.buttonSubmit);

        // Both labels are filled once in onCreate, so they keep showing the old numbers after a
        // successful change until the screen is reopened.
        currentMobileView.setText(SearchFragment.getUserDataField(
                getApplicationContext(),
                "user_mobile_no"));
        currentLandlineView.setText(SearchFragment.getUserDataField(
                getApplicationContext(),
                "user_landline_phone"));

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the only way the dialog closes is through one of the two callbacks
        // below, each of which dismisses it first.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing...");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new-number fields are not checked, so empty fields are sent as empty strings
                // and the server decides what to accept.
                progressDialog.show();
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", SearchFragment.getUserDataField(
                        getApplicationContext(),
                        "user_id"));
                params.put("user_password", SearchFragment.getUserDataField(
                        getApplicationContext(),
                        "user_password"));
                params.put("user_mobile_no", SearchFragment.getUserDataField(
                        getApplicationContext(),
                        "user_mobile_no"));
                params.put("user_landline_phone", SearchFragment.getUserDataField(
                        getApplicationContext(),
                        "user_landline_phone"));
                params.put("new_user_mobile_no", newMobileField.getText().toString());
                params.put("new_user_landline_phone", newLandlineField.getText().toString());
                params.put("submit", "Change");
                getApiService().changeContactNumber(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(scheduling.SchedulerProvider.mainThread())
                        .subscribe(new callbacks.ResultCallback<String>() {
                            @Override
                            public void onResult(String result) {
                                progressDialog.dismiss();
                                if (JsonUtil.getStatusCode(result) == 1) {
                                    // The success text is taken from the response's optional
                                    // "errors" field, so it is whatever message the server put
                                    // there.
                                    ToastUtil.showSuccessMessage(
                                            getApplicationContext(),
                                            JsonUtil.getOptionalString(result, "errors")
                                    );
                                } else {
                                    ToastUtil.showErrorToast(getApplicationContext(), R.string.dummy_error_try_again);
                                }
                            }
                        }, new callbacks.ResultCallback<Throwable>() {
                            @Override
                            public void onResult(Throwable throwable) {
                                progressDialog.dismiss();
                                ToastUtil.showErrorToast(getApplicationContext(), R.string.dummy_error_try_again);
                            }
                        });

            }
        });
    }
}
