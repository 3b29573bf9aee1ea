/*
 * Startup and sign-in screen. It shows a blocking progress dialog, then shows either a retry
 * screen when no network is found or runs a folder lookup whose folder name and base URL are
 * stored in PreferenceUtil before any later request reads them. With saved credentials it fetches
 * the profile (sending the notification counter) in one call. Without them it shows the
 * log-in-or-register choice, from which the log-in form posts the typed credentials. Both success
 * paths hand the response string to navigateToNextActivity, which stores session fields and either
 * leaves for registration or a redirected page or falls back to the choice or retry screen. The
 * state field records which layout is on screen so the back button can step from the form back to
 * the choice.
 */
package com.aldevex.app.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.aldevex.app.AppHelper;
import com.aldevex.app.AppLog;
import com.aldevex.app.ErrorLog;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import app.api.CredentialsBuilder;
import app.api.LoginApi;
import app.api.ProfileApi;

import util.DataParser;

import androidx.appcompat.view.ContextThemeWrapper;

import registration.SearchFragment;

import session.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class MainActivity extends AppCompatActivity {
    Context context;
    ProgressDialog progressDialog;

    ImageView iconView;
    /**
     * Guards fetchFolderAndUser against overlapping lookups. Every completion branch of that
     * lookup, including both error callbacks, sets it back to false, so the retry button can start
     * a new lookup afterwards.
     */
    boolean loading;

    // 1 = log in or register choice, 2 = log in form, 3 = retry screen
    int state;

    public MainActivity() {
        new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        context = this;
        // The progress dialog must exist before showInitializingDialog and the later callbacks,
        // all of which call methods on it.
        initProgressDialog();
        SessionManager.getInstance(this).initialize();
        showInitializingDialog();



        iconView = findViewById(R.id.iconLayout);
        // The icon layout is made visible only when the running package name equals this exact
        // string; for any other package it keeps the visibility set in the layout.
        if (getApplicationContext().getPackageName().equals("com.aldevex.app.full")){
            iconView.setVisibility(View.VISIBLE);
        }



        // With no network the dialog is dropped and the retry screen shown at once. Its button
        // calls retryInitialization, which repeats the lookup without checking the network again,
        // so a still-offline device reaches the lookup's error callback and comes back to the
        // retry screen.
        if (!AppHelper.isNetworkAvailable(context)) {
            AppLog.info("matrimony:", "wedding" + getString(R.string.network_not_found));

            Toast.makeText(this, getString(R.string.network_not_found), Toast.LENGTH_LONG).show();

            dismissProgressDialog();
            showRetryScreen();
        } else {
            retryInitialization();
        }
    }

    @Override
    protected void onPause() {
        AppLog.info("matrimony:", "wedding onPause()");
        // Dismissing on pause keeps the dialog from outliving the window. A lookup still running
        // will call dismissProgressDialog again later, which does nothing once the dialog is
        // hidden.
        dismissProgressDialog();
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but a request is only made on API 33 and above when the
        // notification permission is not yet granted.
        requestNotificationPermission();
    }


    private void showLoginOrRegister() {
        state = 1;
        // Replaces the whole content view, so views found in an earlier layout are gone and the
        // listeners below are bound fresh on each call.
        setContentView(R.layout.main_log_in_or_register);
        Button btnLogInNav = (Button) findViewById(R.id.buttonLogInNav);
        Button btnRegisterNav = (Button) findViewById(R.id.buttonRegisterNav);

        btnLogInNav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLoginForm();

            }
        });

        btnRegisterNav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish() runs before registration starts so this screen leaves the back stack;
                // backing out of registration does not return here.
                finish();
                openRegistration();

            }
        });


        TextView textViewContactUs = findViewById(R.id.textViewContactUs);
        textViewContactUs.setPaintFlags(textViewContactUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textViewContactUs.setOnClickListener(new View.OnClickListener(

        ) {
            @Override
            public void onClick(View view) {
                openActivity(ContactFormActivity.class);
            }
        });


    }

    private void showLoginForm() {
        state = 2;
        // Sets state 2 so onBackPressed returns to the choice screen instead of offering to exit.
        setContentView(R.layout.main_log_in);
        TextView textViewForgotPassword = (TextView) findViewById(R.id.textViewForgotPassword);


        textViewForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForgotPassword();
            }
        });


        final EditText editTextUserName = (EditText) findViewById(R.id.editTextUserName);
        final EditText etUserPassword = (EditText) findViewById(R.id.editTextUserPassword);


        Button btnLogIn = (Button) findViewById(R.id.buttonLogIn);

        btnLogIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only emptiness is checked; whitespace-only input passes and is sent as typed.
                if (editTextUserName.getText().toString().isEmpty()) {
                    ToastUtil.show(getApplicationContext(), R.string.main_activity_name_cannot_empty);
                    return;
                } else if (etUserPassword.getText().toString().isEmpty()) {
                    ToastUtil.show(getApplicationContext(), R.string.main_activity_password_cannot_empty);
                    return;
                }

                MainActivity.this.progressDialog.setMessage(getString(R.string.main_activity_log_in_wait_message));
                MainActivity.this.progressDialog.show();

                String userName = editTextUserName.getText().toString();
                String userPassword = etUserPassword.getText().toString();


                // The folder name stored by fetchFolderAndUser is sent with the credentials. The
                // request runs on an I/O thread and both callbacks run on the main thread, so they
                // can touch the dialog and views.
                getLoginApi()
                        .login(PreferenceUtil.getInstance().getFolderName(), userName, userPassword, "both")
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                new rx.functions.Action1<String>() {
                                    @Override
                                    public void call(String result) {

                                        // Status 1 is the only success value. Any other status,
                                        // e.g. 0, dismisses the dialog, toasts the response's
                                        // reason field and leaves the form on screen for another
                                        // try.
                                        switch (JsonUtil.getStatus(result)) {
                                            case 1:




                                                // Contact details are stored before the session and
                                                // navigation, so they are saved even when
                                                // navigateToNextActivity falls back to the choice or
                                                // retry screen.
                                                String paymentHelpNumber=JsonUtil.getString(result,"payment_help_number");

                                                String whatsappLink =JsonUtil.getString(result,"contact_whatsapp_link");

                                                PreferenceUtil.getInstance().setContactDetails(paymentHelpNumber,whatsappLink);




                                                dismissProgressDialog();
                                                // saveUserDetails receives the raw response, and
                                                // navigateToNextActivity then parses the same string
                                                // again for the credentials and redirect page.
                                                SessionManager.getInstance(getApplicationContext()).saveUserDetails(result);
                                                navigateToNextActivity(result);
                                                break;

                                            default:
                                                dismissProgressDialog();
                                                logInfo("u:");
                                                showToast(JsonUtil.getString(result, "reason"));
                                                break;

                                        }


                                    }
                                },

                                new rx.functions.Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        dismissProgressDialog();
                                        // A transport or parsing failure shows a generic message;
                                        // the form stays so the user can press log in again.
                                        showToast(getString(R.string.dummy_error_try_again));
                                    }
                                }


                        )
                ;


            }
        });


    }




    @Override
    public void onBackPressed() {
        // From the log-in form, back returns to the choice screen. In any other state (choice,
        // retry, or 0 while still initializing) it asks for confirmation before finishing.
        if (state == 2) {
            showLoginOrRegister();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            MainActivity.this.finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            builder.create().show();
        }


    }


    private void showRetryScreen() {

        // State 3 makes back ask before exiting, as on the choice screen.
        state = 3;
        setContentView(R.layout.main_retry);

        Button btnRetryNav = (Button) findViewById(R.id.buttonRetry);


        try {
            btnRetryNav.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    retryInitialization();
                }
            });
        } catch (Exception ex) {

        }


    }

    private void showInitializingDialog() {
        progressDialog.setTitle("Initializing");
        progressDialog.setMessage("Initializing");

        // The check keeps the dialog from being shown twice when retryInitialization calls this
        // while the dialog from onCreate is still up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }


    }
    private void showToast(String message) {
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    private void openActivity(Class<?> target) {
        startActivity(new Intent(this, target));
    }


    private void retryInitialization() {
        // The dialog is shown first because only the lookup's callbacks dismiss it.
        showInitializingDialog();
        fetchFolderAndUser();
    }

    private void openForgotPassword() {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }



    private void startRedirectedPage(JSONObject userDetails) {
        // A missing or non-integer redirect_page leaves 0, and 0 is passed to
        // NotificationActivity.redirectToPage unchanged.
        int redirectPage = 0;
        try {
            redirectPage = userDetails.getInt("redirect_page");

        } catch (JSONException e) {

        }
        AppLog.debug("wedding", "startRedirectedPage: at " + redirectPage);
        NotificationActivity.redirectToPage(this, redirectPage, null, null);
        finish();
    }

    private void openRegistration() {
        startActivity(new Intent(this, RegistrationActivity.class));
    }

    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); below that
        // nothing is requested. 128 is the request code passed with the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String permissionNotification[] = new String[]{Manifest.permission.POST_NOTIFICATIONS};
            if (!hasPermissions(this, permissionNotification)) {
                ActivityCompat.requestPermissions(this, permissionNotification, 128);

            }
        }
    }

    private void dismissProgressDialog() {
        // The null and isShowing checks let every callback call this, any number of times, whether
        // or not the dialog is still up.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    static public boolean isSupported() {
        return true;
    }

    public static ProfileApi getFolderApi() {
        // Built from RegistrationActivity's Retrofit instance, whereas getLoginApi uses
        // ApiClient's client.
        return RegistrationActivity.getRetrofit().create(ProfileApi.class);
    }

    private String parseFolderName(String response) {
        // Returns null when the body is not JSON or lacks folder_name. The caller treats null as a
        // failed lookup and shows the retry screen.
        try {
            JSONObject jsonObject = new JSONObject(response);
            return jsonObject.getString("folder_name");
        } catch (JSONException e) {
            return null;
        }
    }

    public static LoginApi getLoginApi() {
        return ApiClient.getClient().create(LoginApi.class);
    }


    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns true below API 23, where permissions are granted at install, and also when
        // context or permissions is null. Otherwise it returns false at the first permission not
        // granted; e.g. on API 33 with notifications denied it returns false, so a request is
        // made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void initProgressDialog() {
        // The themed wrapper gives the dialog the light alert style. setCancelable(false) keeps
        // back and outside taps from closing it while a request runs.
        progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.LightAlertDialog));
        progressDialog.isIndeterminate();
        progressDialog.setCancelable(false);

    }

    private boolean hasSavedCredentials() {
        // Credentials count as saved only when both the user id and the password are non-null in
        // PreferenceUtil; navigateToNextActivity writes both.
        return PreferenceUtil.getInstance().getUserId() != null && PreferenceUtil.getInstance().getUserPassword() != null;
    }

    private void fetchFolderAndUser() {

        // Skip while a folder lookup is already running
        if (this.loading) {
            return;
        }

        // Set before the request is made, so a second call arriving before any callback returns
        // early.
        this.loading = true;

        getFolderApi()
                .getFolder()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new rx.functions.Action1<String>() {
                            @Override
                            public void call(String result) {
                                String folderName = MainActivity.this.parseFolderName(result);
                                String baseUrl = JsonUtil.optString(result, "base_url", null);
                                // Both folder_name and base_url must be present. They are stored
                                // before the profile request because fetchNotifications reads the
                                // folder name from preferences.
                                if (folderName != null && baseUrl != null) {
                                    PreferenceUtil.getInstance().setFolderName(folderName);
                                    PreferenceUtil.getInstance().putString("base_url", baseUrl);
                                    if (hasSavedCredentials()) {
                                        // With saved credentials the profile is fetched with type
                                        // both. A status other than 1 drops to the choice screen,
                                        // while a failed request goes to retry.
                                        fetchNotifications(
                                                MainActivity.this.context,
                                                new rx.functions.Action1<String>() {
                                                    @Override
                                                    public void call(String result) {
                                                        // Cleared at the top so every status branch leaves
                                                        // the guard open.
                                                        MainActivity.this.loading = false;


                                                        switch (JsonUtil.getStatus(result)) {
                                                            case 1:
                                                                dismissProgressDialog();



                                                                String paymentHelpNumber=JsonUtil.getString(result,"payment_help_number");

                                                                String whatsappLink =JsonUtil.getString(result,"contact_whatsapp_link");

                                                                PreferenceUtil.getInstance().setContactDetails(paymentHelpNumber,whatsappLink);


                                                                SessionManager.getInstance(getApplicationContext()).saveUserDetails(result);
                                                                navigateToNextActivity(result);
                                                                break;

                                                            default:
                                                                dismissProgressDialog();
                                                                showToast(JsonUtil.getString(result, "reason"));
                                                                showLoginOrRegister();
                                                                break;

                                                        }

                                                    }
                                                },

                                                new rx.functions.Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        MainActivity.this.loading = false;
                                                        MainActivity.this.showRetryScreen();
                                                        dismissProgressDialog();
                                                        AppLog.error("matrimony:", "wedding error:", throwable);
                                                        logError("loadUserDetails", throwable);

                                                    }
                                                },

                                                "both"

                                        );
                                    } else {
                                        // Without saved credentials there is nothing to fetch, so
                                        // the choice screen is shown directly.
                                        MainActivity.this.loading = false;
                                        dismissProgressDialog();
                                        showLoginOrRegister();
                                    }

                                    AppLog.debug("matrimony:", "wedding result:" + folderName);

                                } else {
                                    MainActivity.this.loading = false;
                                    // A response lacking either field is logged with its body and
                                    // treated like a failed lookup.
                                    MainActivity.this.showRetryScreen();
                                    dismissProgressDialog();
                                    logInfo(" folderName null " + result);

                                }
                            }
                        },
                        new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                loading = false;

                                dismissProgressDialog();

                                showRetryScreen();

                                AppLog.error("matrimony:", "wedding result ", throwable);

                                logError("getFolderName", throwable);
                            }
                        }
                );

    }


    public static void fetchUserDetails(final Context context, rx.functions.Action1<String> resultCallback, rx.functions.Action1<Throwable> errorCallBack) {
        // Uses the same getMyProfile endpoint as fetchNotifications, but with type self and fval 1
        // and without the notification counter; the callbacks run on the main thread.
        HashMap<String, String> params = CredentialsBuilder.buildCredentials(context);

        params.put("type", "self");
        params.put("fval", "1");

        RegistrationActivity.getApiService()
                .getMyProfile(PreferenceUtil.getInstance().getFolderName(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resultCallback, errorCallBack);


    }

    public static void fetchNotifications(final Context context, rx.functions.Action1<String> resultCallback, rx.functions.Action1<Throwable> errorCallBack, String userType) {
        HashMap<String, String> params = CredentialsBuilder.buildCredentials(context);

        params.put("type", userType);
        // The stored notificationCount, or 0 if none was stored, is sent as text; e.g. a count of
        // 5 goes out as "5".
        params.put("ncounter", String.valueOf(PreferenceUtil.getInstance().getInt("notificationCount", 0)));

        RegistrationActivity.getApiService()
                .getMyProfile(PreferenceUtil.getInstance().getFolderName(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resultCallback, errorCallBack);


    }


    private void navigateToNextActivity(String response) {


        // The response carries the user's password, so it is not written to the log
        AppLog.debug("matrimony:", "wedding navigateToNextActivity userDetails received");

        try {
            JSONObject jsonObject = new JSONObject(response);
            // Status 0 resets the register step and shows the choice screen. Any other status
            // without user_data goes to retry, and otherwise the user data decides the next
            // screen.
            if (jsonObject.getInt("status") == 0) {
                PreferenceUtil.getInstance().setRegisterStep(0);
                dismissProgressDialog();
                showLoginOrRegister();

            } else if (!jsonObject.has("user_data")) {

                showRetryScreen();
                dismissProgressDialog();
                logError("user_data", new RuntimeException(" user_data not found"));
            } else {

                try {
                    JSONObject objUserData = jsonObject.getJSONObject("user_data");




                    // Without register_step the user is treated as not signed in: the step is
                    // reset to 0 and the choice screen shown.
                    if (objUserData.has("register_step")) {

                        int registerStep = objUserData.getInt("register_step");
                        // All four fields are read before any preference is written, so a missing
                        // field throws into the inner catch and leaves earlier stored values
                        // untouched.
                        String userId = objUserData.getString("user_id");


                        String userPassword = objUserData.getString("user_password");
                        String userGender = objUserData.getString("user_gender");

                        PreferenceUtil.getInstance().setRegisterStep(registerStep);
                        PreferenceUtil.getInstance().setUserId(userId);
                        PreferenceUtil.getInstance().setUserPassword(userPassword);

                        // The gender is stored as a ListItem with the raw gender value in both
                        // constructor arguments.
                        RegistrationActivity.ListItem genderItem = new RegistrationActivity.ListItem(userGender, userGender);

                        PreferenceUtil.getInstance().putObject("user_gender", genderItem);


                        // Steps above 3 count as a finished registration. For example, step 4 goes
                        // to the redirected page and topic subscription, while step 3 or lower
                        // reopens registration.
                        if (registerStep > 3) {
                            finish();
                            startRedirectedPage(jsonObject);

                            subscribeToTopics();

                        } else {

                            finish();
                            openRegistration();
                        }


                    } else {

                        PreferenceUtil.getInstance().setRegisterStep(0);
                        dismissProgressDialog();
                        showLoginOrRegister();
                    }


                } catch (JSONException e) {
                    AppLog.error("matrimony:", "wedding ERROR ", e);
                    // A malformed user_data object falls back to the choice screen, whereas
                    // unparseable top-level JSON goes to retry.
                    PreferenceUtil.getInstance().setRegisterStep(0);
                    dismissProgressDialog();
                    showLoginOrRegister();
                    logError("json error", e);
                }

            }

        } catch (JSONException e) {
            // Reached when the response is not JSON or its status is missing or not an integer;
            // this path shows the retry screen.
            AppLog.error("matrimony:", "wedding ERROR", e);
            showRetryScreen();
            dismissProgressDialog();
            logError("response:|" + SearchFragment.getUserDataField(context, "user_id"), e);
        }
    }

    private void subscribeToTopics() {

        // Package id 1 subscribes to alert_free and any other value, e.g. 2, to alert_premium.
        // Every call also subscribes to alert_all_members.
        int packageId = DataParser.parseInt(SearchFragment.getUserDataField(getApplicationContext(), "user_package_id"), 1);


        FirebaseMessaging.getInstance().subscribeToTopic("alert_all_members");

        if (packageId == 1) {

            FirebaseMessaging.getInstance().subscribeToTopic("alert_free");

        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("alert_premium");

        }
    }


    private void logInfo(String message) {
        // Messages go to ErrorLog, separately from the AppLog debug output.
        ErrorLog.logMessage(message);
    }

    private void logError(String message, Throwable exception) {
        ErrorLog.logException(message, exception);
    }
}
