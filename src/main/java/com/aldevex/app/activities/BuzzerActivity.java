/*
 * Screen that loads buzzer data for the current credentials, shows it and posts the user's reply.
 * onCreate binds the views with the content hidden, and loadBuzzerData then reveals and configures
 * the phone, message and confirmation sections from the response. The submit listener validates
 * only the visible sections before sending. Both requests combine CredentialsBuilder parameters
 * with the folder name from PreferenceUtil, run on an io thread and deliver results on the main
 * thread. buzzerData, filled by the load, is read later by the submit handler, and a successful
 * submit opens HomeTabbedList and closes this screen.
 */
package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.aldevex.app.AppLog;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import app.api.BuzzerApi;
import app.api.CredentialsBuilder;

import com.squareup.picasso.Picasso;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

import java.util.HashMap;

import rx.schedulers.Schedulers;

public class BuzzerActivity extends AppCompatActivity {
    LinearLayout parentLayout;
    TextView mobileText;
    TextView landlineText;
    ImageView bannerImage;
    BuzzerData buzzerData;
    LinearLayout phoneLayout;
    LinearLayout messageLayout;
    CheckBox understandCheckBox;
    Button submitButton;
    /**
     * Each tag must match a view tag inside parentLayout and also serves as the request parameter
     * name; a tag with no matching EditText or CheckBox is skipped.
     */
    String[] fieldTags = {
            "user_mobile_no",
            "user_landline_phone",
            "message",
            "understand"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buzzer);
        // Views must be bound before the load starts, because both its callback and the submit
        // listener use these fields.
        bindViews();
        loadBuzzerData();
        setupSubmitListener();
    }

    private void setupSubmitListener() {
        // One dialog is created up front and reused by every submit, and both callbacks dismiss
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending...");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each check applies only while its section is visible, so a hidden phone or
                // message frame never blocks submission; phone fields are rejected only when
                // empty, not by format.
                if (isFieldEmpty("user_mobile_no") && phoneLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.showToast(getApplicationContext(), "Not a valid number");
                    return;
                }
                if (isFieldEmpty("user_landline_phone") && phoneLayout.getVisibility() == View.VISIBLE) {

                    ToastUtil.showToast(getApplicationContext(), "Not a valid number");
                    return;
                }
                if (isFieldEmpty("message") && messageLayout.getVisibility() == View.VISIBLE) {

                    // An empty visible message is accepted unless the loaded data marks the
                    // message as required.
                    if (buzzerData.bzr_msg_required == 1) {
                        ToastUtil.showToast(getApplicationContext(), "Not a valid message");
                        return;
                    }
                }

                // The checked state is read through the "understand" tag in parentLayout, while
                // visibility is read from understandCheckBox.
                if (!((CheckBox) parentLayout.findViewWithTag("understand")).isChecked() && understandCheckBox.getVisibility() == View.VISIBLE) {
                    ToastUtil.showToast(getApplicationContext(), "You must accept to continue");
                    return;
                }
                progressDialog.show();
                // Credentials go in first, then the form values and a fixed "submit" = "Update"
                // pair, so a form tag equal to a credential key would replace that credential.
                HashMap<String, String> params = CredentialsBuilder.buildCredentials(getApplicationContext());
                collectFormValues(params);
                params.put("submit", "Update");

                getBuzzerApi().sendBuzzer(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        progressDialog.dismiss();
                        // A status code of 0 means the user was rejected; action_status falls back
                        // to 0 when absent, which counts as failure.
                        if (JsonUtil.getStatusCode(result) == 0) {
                            ToastUtil.showToast(getApplicationContext(), "Invalid user");
                            return;
                        }
                        if (JsonUtil.getIntOrDefault(result, "action_status", 0) == 0) {
                            ToastUtil.showToast(getApplicationContext(), "Something went wrong");
                        } else {
                            Intent intent = new Intent(BuzzerActivity.this, HomeTabbedList.class);
                            startActivity(intent);
                            // finish removes this screen, so Back from the home list does not
                            // return here.
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // Errors show only a generic retry message, and the form keeps its input
                        // for another attempt.
                        progressDialog.dismiss();
                        ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                        AppLog.logError("BuzzerActivity:", "ERROR ", error);
                    }
                });
            }
        });
    }

    private boolean isFieldEmpty(String tag) {
        // The tagged view must exist and be an EditText, or this throws.
        return ((EditText) parentLayout.findViewWithTag(tag)).getText().toString().isEmpty();
    }

    private void collectFormValues(HashMap<String, String> params) {
        for (int i = 0; i < fieldTags.length; i++) {
            View view = parentLayout.findViewWithTag(fieldTags[i]);
            // instanceof is false for a missing view, so an absent tag adds nothing; a checkbox
            // sends "1" or "0".
            if (view instanceof EditText) {
                params.put(fieldTags[i], ((EditText) view).getText().toString());
            } else if (view instanceof CheckBox) {
                params.put(fieldTags[i], ((CheckBox) view).isChecked() ? "1" : "0");
            }
        }
    }

    public static BuzzerApi getBuzzerApi() {
        // Creates a new API proxy from the shared client on each call.
        return ApiClient.getInstance().create(BuzzerApi.class);
    }

    private void bindViews() {
        bannerImage = (ImageView) findViewById(R.id.imageView);
        parentLayout = (LinearLayout) findViewById(R.id.linearLayoutParent);
        phoneLayout = (LinearLayout) findViewById(R.id.linearLayoutPhoneNumberFrame);
        messageLayout = (LinearLayout) findViewById(R.id.linearLayoutMessageFrame);
        understandCheckBox = (CheckBox) findViewById(R.id.checkedTextView);
        submitButton = (Button) findViewById(R.id.buttonSubmit);
        // The content stays hidden until loadBuzzerData succeeds, and it remains hidden if the
        // load fails.
        parentLayout.setVisibility(View.GONE);
        mobileText = (TextView) findViewById(R.id.textViewUserMobileNoSaved);
        landlineText = (TextView) findViewById(R.id.textViewUserLandlinePhoneSaved);
    }

    @SuppressWarnings("Convert2Lambda")
    private void loadBuzzerData() {
        HashMap<String, String> params = CredentialsBuilder.buildCredentials(BuzzerActivity.this);
        getBuzzerApi().getBuzzers(PreferenceUtil.getInstance()
                .getRegFormDataFolderName(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        // Gson fills BuzzerData by matching JSON keys to field names, and the raw
                        // JSON is also passed on for fields that are read by tag.
                        buzzerData = new Gson().fromJson(result, BuzzerData.class);
                        parentLayout.setVisibility(View.VISIBLE);
                        loadBanner(buzzerData.bzr_banner_path);
                        showFieldText(result, "banner_code_eng");
                        showFieldText(result, "bzr_admin_message");
                        showSavedField(result, "user_mobile_no", mobileText, "Current Mob: ");
                        showSavedField(result, "user_landline_phone", landlineText, "Current Landline: ");
                        // Only bzr_type 1 shows the phone frame; any other value hides it.
                        if (buzzerData.bzr_type == 1) {
                            phoneLayout.setVisibility(View.VISIBLE);
                        } else {
                            phoneLayout.setVisibility(View.GONE);
                        }

                        // A value of 1 shows the message frame and hides the confirmation
                        // checkbox, and 0 does the reverse; any other value leaves both as the
                        // layout set them.
                        if (buzzerData.bzr_msg_disply == 1) {
                            messageLayout.setVisibility(View.VISIBLE);
                            understandCheckBox.setVisibility(View.GONE);
                        } else if (buzzerData.bzr_msg_disply == 0) {
                            messageLayout.setVisibility(View.GONE);
                            understandCheckBox.setVisibility(View.VISIBLE);
                        }


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                        AppLog.logError("BuzzerActivity:", " ", error);
                    }
                });
    }

    private void loadBanner(String path) {
        // A null or empty path hides the banner instead of asking Picasso to load it.
        if (path != null && !path.isEmpty()) {
            bannerImage.setVisibility(View.VISIBLE);
            Picasso.with(BuzzerActivity.this).load(path).into(bannerImage);
        } else {
            bannerImage.setVisibility(View.GONE);
        }
    }

    private void showFieldText(String json, String fieldTag) {
        // The TextView is found by a tag equal to the JSON key, so the layout tag and the key must
        // match.
        TextView textView = (TextView) parentLayout.findViewWithTag(fieldTag);
        if (!JsonUtil.getOptionalString(json, fieldTag).isEmpty()) {
            textView.setText(JsonUtil.getOptionalString(json, fieldTag));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void showSavedField(String json, String fieldTag, TextView textView, String title) {
        // For example, user_mobile_no "12345" shows as "Current Mob: 12345", and an empty value
        // hides the line.
        if (!JsonUtil.getOptionalString(json, fieldTag).isEmpty()) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(title);
            spannableStringBuilder.append(JsonUtil.getOptionalString(json, fieldTag));
            textView.setText(spannableStringBuilder);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Gson target for the load response: field names must match the JSON keys exactly, and int
     * fields missing from the JSON stay 0.
     */
    public class BuzzerData {
        public String bzr_id;
        public int bzr_type;
        public String bzr_banner_path;
        public int bzr_msg_disply;
        public int bzr_banner_id;
        public int bzr_msg_required;
        public String[] number;
        public String user_landline_phone;
        public String user_mobile_no;

    }
}
