/*
 * Shows the support contacts and a contact form. onCreate wires the submit button and then
 * requests the helpline data; only a successful, parseable response fills the support number,
 * office addresses, email and WhatsApp text and then adds the form fields. Submitting looks up
 * those generated fields by id inside fieldsLayout, posts their text, and on success shows the
 * server's message and closes.
 */
package com.aldevex.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.ViewGenerateHelper;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.restapis.ApiClient;

import app.api.ContactApi;
import app.api.FormFields;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import scheduling.SchedulerProvider;
import callbacks.ResultCallback;

public class ContactFormActivity extends AppCompatActivity {

    TextView careNumberView;
    LinearLayout addressLayout;
    LinearLayout fieldsLayout;
    TextView emailView;
    TextView whatsappView;
    Button submitButton;
    EditText nameField;
    EditText phoneField;
    EditText emailField;
    EditText profileField;
    EditText messageField;

    /**
     * Each field is a heading plus an input built by ViewGenerateHelper and given the id that the
     * submit handler later looks it up by.
     */
    private void addFormField(String label, int id) {
        fieldsLayout.addView(ViewGenerateHelper.createHeadingAndField(getApplicationContext(), label, id));
    }

    /**
     * Each element of the "offices" array is read as a string and added as its own view. A missing
     * array or bad element throws JSONException, which is swallowed, leaving whatever offices were
     * already added.
     */
    private void addOffices(Context context, LinearLayout linearLayout, JSONObject helplines) {
        try {
            JSONArray offices = helplines.getJSONArray("offices");
            for (int i = 0; i < offices.length(); i++) {
                linearLayout.addView(createOfficeView(context, offices.getString(i)));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * The ids here must match the ones read in the submit handler, or that field's value is not
     * found.
     */
    private void addFormFields() {
        addFormField("Name", R.id.contact_form_name);
        addFormField("Phone", R.id.contact_form_phone);
        addFormField("Email", R.id.contact_form_email);
        addFormField("Profile", R.id.contact_form_profile);
        fieldsLayout.addView(ViewGenerateHelper.createMultiLineField(getApplicationContext(), "Message", R.id.contact_form_message));
    }

    private View createOfficeView(Context context, String html) {
        TextView view = new TextView(context);
        view.setTextColor(getResources().getColor(R.color.black));
        // Phone numbers in the office text become tappable.
        view.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        // Office entries are HTML, so markup renders as styled text; phone numbers in the result
        // are then linked by the mask above.
        view.setText(Html.fromHtml(html));
        return view;
    }

    public static ContactApi createApiService() {
        return ApiClient.getInstance().create(ContactApi.class);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_contact_form);
        // Shows the up arrow; taps on it reach onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        careNumberView = findViewById(R.id.textViewConnectionCareNumber);
        addressLayout = findViewById(R.id.linearLayoutAddressFrame);
        fieldsLayout = findViewById(R.id.linearLayoutFieldsFrame);
        emailView = findViewById(R.id.textViewEmail);
        whatsappView = findViewById(R.id.textViewWhatsapp);
        submitButton = findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The fields are looked up on each tap because they are created only after the
                // helpline response has been parsed.
                nameField = fieldsLayout.findViewById(R.id.contact_form_name);
                phoneField = fieldsLayout.findViewById(R.id.contact_form_phone);
                emailField = fieldsLayout.findViewById(R.id.contact_form_email);
                profileField = fieldsLayout.findViewById(R.id.contact_form_profile);
                messageField = fieldsLayout.findViewById(R.id.contact_form_message);
                HashMap<String, String> hashMap = new HashMap<>();
                FormFields.putText(hashMap, "name", nameField);
                FormFields.putText(hashMap, "phone", phoneField);
                FormFields.putText(hashMap, "email", emailField);
                FormFields.putText(hashMap, "profile_id", profileField);
                FormFields.putText(hashMap, "message", messageField);
                // Sent with every submission as the fixed value "1" alongside the form values.
                hashMap.put("submitax", "1");
                ContactFormActivity.
                        createApiService().sendContact(PreferenceUtil.getInstance().getRegFormDataFolderName(), hashMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe(new ResultCallback<String>() {
                            public void call(String result) {
                                // Status 1 counts as success: the server's "errors" text is shown
                                // as the message and the screen closes. Any other status shows the
                                // generic retry toast and keeps the form open.
                                if (JsonUtil.getStatusCode(result) == 1) {
                                    ToastUtil.showToast(getApplicationContext(), JsonUtil.getOptionalString(result, "errors"));
                                    finish();
                                    return;
                                }
                                ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                            }
                        }, new ResultCallback<Throwable>() {
                            public void call(Throwable th) {
                                ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                            }
                        });
            }
        });


        ContactFormActivity.
                createApiService().getHelplines(PreferenceUtil.getInstance().getRegFormDataFolderName())
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {

                    public void call(String result) {
                        try {
                            JSONObject helplines = new JSONObject(result);
                            // optString returns an empty string for a missing key, so absent
                            // contact values show as blank instead of throwing.
                            careNumberView.setText(helplines.optString("customer_support"));
                            addOffices(ContactFormActivity.this, addressLayout, helplines);
                            emailView.setText(helplines.optString("contact_email"));
                            whatsappView.setText(helplines.optString("contact_whatsapp"));
                            // Called last, so the form appears only when the whole response
                            // parsed; a JSONException thrown earlier skips it.
                            addFormFields();
                        } catch (JSONException e) {
                            ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                        }
                    }
                }, new ResultCallback<Throwable>() {
                    public void call(Throwable e) {
                        AppLog.logError("matrimonyapp:", "ContactFormActivity:  ", e);
                        ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                    }
                });
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
