/*
 * Drives an OTP check on one of several server-supplied phone numbers before the user reaches the
 * home screen. On create it loads the buzzer data in the background and, on the main thread, turns
 * its numbers into radio buttons and only then wires the send, skip and verify buttons, because
 * those handlers read the loaded data. Sending an OTP reveals the verify section and locks the
 * send button for a 30-second countdown run by a Handler and a self-reposting Runnable. A
 * successful verify or skip, meaning status code 1, opens the home screen and finishes this
 * activity.
 */
package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.CredentialsBuilder;

import com.google.gson.Gson;
import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;

import java.util.HashMap;

import rx.schedulers.Schedulers;

public class BuzzerOTPActivity extends AppCompatActivity {

    /**
     * Holds one radio button per number from the loaded data; picking one copies its text into
     * selectedNumberField.
     */
    RadioGroup numbersGroup;
    EditText selectedNumberField;
    Button sendOtpButton;
    Button skipButton;
    EditText otpField;
    Button verifyButton;
    LinearLayout verifyLayout;

    /**
     * Stays null until loadBuzzerData succeeds, so setupButtons must run only after that.
     */
    BuzzerActivity.BuzzerData buzzerData;
    ProgressDialog progressDialog;

    /**
     * Captured when the OTP is sent, so verify sends the number the OTP went to even if the text
     * field is edited afterwards.
     */
    String verifiedMobile;

    /**
     * Seconds elapsed in the current resend countdown, from 0 to 30; it is reset to 0 when the
     * countdown ends so the next send starts again from 30.
     */
    Integer resendCount = 0;
    Handler handler;
    TextView timerText;

    /**
     * The request runs on the IO scheduler and the result is delivered on the main thread, which
     * is why the callback can touch views directly. On failure the buttons never get click
     * listeners, so the screen stays inert apart from the toast.
     */
    private void loadBuzzerData() {

        HashMap<String, String> buzzerPostData = CredentialsBuilder.buildCredentials(this);
        BuzzerActivity.getBuzzerApi().getBuzzers(PreferenceUtil.getInstance().getRegFormDataFolderName(), buzzerPostData)
                .subscribeOn(Schedulers.io())
                .observeOn(scheduling.SchedulerProvider.mainThread())
                .subscribe(new callbacks.ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        buzzerData = new Gson().fromJson(result, BuzzerActivity.BuzzerData.class);
                        addRadioButtons(buzzerData.number);
                        setupButtons();
                    }
                }, new callbacks.ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable throwable) {
                        ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                        AppLog.logError("aldevex:", " ", throwable);
                    }
                });
    }

    /**
     * Shared by every radio button; the text field, not the radio selection, is what sendOtp
     * reads, so the user may also type or edit a number.
     */
    View.OnClickListener radioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RadioButton button = ((RadioButton) v);
            selectedNumberField.setText(button.getText());
        }
    };

    /**
     * Creates one RadioButton per entry, in array order; an empty array adds nothing. Placing them
     * in the RadioGroup makes their checked states mutually exclusive.
     */
    public void addRadioButtons(String[] numbers) {
        RadioButton[] radioButtons = new RadioButton[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            radioButtons[i] = new RadioButton(this);
            radioButtons[i].setText(numbers[i]);
            radioButtons[i].setOnClickListener(radioClickListener);
            numbersGroup.addView(radioButtons[i]); //the RadioButtons are added to the radioGroup instead of the layout
        }
    }

    /**
     * Wires the three action buttons against the loaded buzzerData; each handler shows the
     * progress dialog, sends the stored credentials plus a "type" of send, skip or verify, and
     * dismisses the dialog in both the result and error callbacks.
     */
    public void setupButtons() {
        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Processing");
                progressDialog.show();
                HashMap<String, String> params = CredentialsBuilder.buildCredentials(getApplicationContext());
                params.put("type", "send");
                verifiedMobile = selectedNumberField.getText().toString();
                params.put("otp_verified_mobile", verifiedMobile);
                BuzzerActivity.getBuzzerApi().sendBuzzerAction(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(scheduling.SchedulerProvider.mainThread())
                        .subscribe(new callbacks.ResultCallback<String>() {
                            @Override
                            public void onResult(String response) {
                                progressDialog.dismiss();
                                // Status 1 starts the resend lock: the button is disabled, the
                                // label reads 30s, and resendTimer is scheduled one second later.
                                if (JsonUtil.getStatusCode(response) == 1) {
                                    sendOtpButton.setText("Resend OTP");
                                    verifyLayout.setVisibility(View.VISIBLE);
                                    sendOtpButton.setEnabled(false);
                                    ToastUtil.showToast(getApplicationContext(), JsonUtil.getErrorMessage(response));
                                    timerText.setText("Request to resend OTP in " + (30 - resendCount) + "s");
                                    handler.postDelayed(resendTimer, 1000);
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), JsonUtil.getErrorMessage(response));
                                }
                            }
                        }, new callbacks.ResultCallback<Throwable>() {
                            @Override
                            public void onResult(Throwable throwable) {
                                progressDialog.dismiss();
                                ToastUtil.showToast(getApplicationContext(), "Try again");
                            }
                        });
            }
        });

        // Skip sends only the buzzer id; on status 1 it leaves for the home screen just like a
        // successful verify.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Processing");
                progressDialog.show();
                HashMap<String, String> params = CredentialsBuilder.buildCredentials(getApplicationContext());
                params.put("type", "skip");
                params.put("bzr_id", buzzerData.bzr_id);
                BuzzerActivity.getBuzzerApi().sendBuzzerAction(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(scheduling.SchedulerProvider.mainThread())
                        .subscribe(new callbacks.ResultCallback<String>() {
                            @Override
                            public void onResult(String response) {
                                progressDialog.dismiss();
                                if (JsonUtil.getStatusCode(response) == 1) {
                                    openHome();
                                    finish();
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), JsonUtil.getErrorMessage(response));
                                }
                            }
                        }, new callbacks.ResultCallback<Throwable>() {
                            @Override
                            public void onResult(Throwable throwable) {
                                progressDialog.dismiss();
                                ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
                            }
                        });

            }
        });

        // Skip is offered only when bzr_msg_required is 0; any other value hides it, so
        // verification is the only way forward.
        if(buzzerData.bzr_msg_required == 0)
            skipButton.setVisibility(View.VISIBLE);
        else
            skipButton.setVisibility(View.GONE);

        // Requires a prior send, since it posts verifiedMobile, which is null until the send
        // button has been pressed.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Processing");
                progressDialog.show();
                HashMap<String, String> params = CredentialsBuilder.buildCredentials(getApplicationContext());
                params.put("type", "verify");
                params.put("otp_verified_mobile", verifiedMobile);
                params.put("otp", otpField.getText().toString());
                params.put("bzr_id", buzzerData.bzr_id);
                BuzzerActivity.getBuzzerApi().sendBuzzerAction(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(scheduling.SchedulerProvider.mainThread())
                        .subscribe(new callbacks.ResultCallback<String>() {
                            @Override
                            public void onResult(String response) {
                                progressDialog.dismiss();
                                if (JsonUtil.getStatusCode(response) == 1) {
                                    openHome();
                                    finish();
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), JsonUtil.getErrorMessage(response));
                                }
                            }
                        }, new callbacks.ResultCallback<Throwable>() {
                            @Override
                            public void onResult(Throwable throwable) {
                                progressDialog.dismiss();
                                ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
                            }
                        });
            }
        });
    }

    /**
     * The Intent is started from the application context, which is not an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is required for the launch to be allowed.
     */
    public void openHome() {
        Intent i = new Intent(getApplicationContext(), HomeTabbedList.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(i);
    }

    /**
     * Runs once per second while resendCount is below 30. Trace: the send result shows 30s; the
     * first run raises the count to 1 and shows 29s; at the thirtieth run the count hits 30, is
     * reset to 0, the text clears and the send button is re-enabled.
     */
    Runnable resendTimer = new Runnable() {
        @Override
        public void run() {
            resendCount++;
            if (resendCount != 30) {
                handler.postDelayed(resendTimer, 1000);
                timerText.setText("Request to resend OTP in " + (30 - resendCount) + "s");
            } else {
                resendCount = 0;
                timerText.setText("");
                sendOtpButton.setEnabled(true);
            }
        }
    };

    /**
     * Removing the pending Runnable stops the countdown from touching views of a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(resendTimer);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buzzer_otp);
        numbersGroup = findViewById(R.id.radioGroupNumbers);
        selectedNumberField = findViewById(R.id.editTextSelectedNumber);
        sendOtpButton = findViewById(R.id.buttonSendOTP);
        skipButton = findViewById(R.id.buttonSkip);
        otpField = findViewById(R.id.editTextOTP);
        verifyButton = findViewById(R.id.buttonVerify);
        verifyLayout = findViewById(R.id.linearLayoutVerify);
        // Hidden until an OTP has been sent successfully.
        verifyLayout.setVisibility(View.GONE);
        timerText = findViewById(R.id.textViewTimerText);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);

        loadBuzzerData();

        handler = new Handler();

    }
}
