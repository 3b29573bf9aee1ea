/*
 * Changes the user's password after local checks on the three input fields. A click runs the
 * checks in order: every field non-empty, then every field at least 6 characters, then new and
 * confirm equal; the first failure marks that field or shows a toast and stops. Passing input is
 * sent with the user id to the change-password endpoint. On status code 1 the button is disabled
 * and the new password is written both to the preferences and into the session's saved user data,
 * so both stores hold the same value.
 */
package com.aldevex.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ForgotPasswordApi;

import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import registration.SearchFragment;
import session.SessionManager;

public class ChangePasswordActivity extends AppCompatActivity {

    EditText oldPasswordField;
    EditText newPasswordField;
    EditText confirmPasswordField;
    Button changeButton;

    private ForgotPasswordApi getApiService() {
        return ApiClient.getClient().create(ForgotPasswordApi.class);

    }

    /**
     * Returns the field's current text as a String; it may be empty.
     */
    private String getFieldText(EditText field) {
        return field.getText().toString();
    }

    /**
     * Returns true when the field is empty and sets the error on it, so the caller can return
     * early; returns false and leaves the field untouched otherwise.
     */
    private boolean showErrorIfEmpty(EditText field) {
        if (field.getText().toString().isEmpty()) {
            field.setError("Can't be empty");
            return true;
        } else return false;
    }

    /**
     * Counts characters of the raw text, with no trimming. For example, "abcde" has length 5,
     * which is below 6, so it is flagged; "abcdef" passes.
     */
    private boolean showErrorIfTooShort(EditText field) {
        if (field.getText().toString().length() < 6) {
            field.setError("Can't be less than 6 letters");
            return true;
        } else return false;
    }

    /**
     * Any view in the window works as the token source, since the token identifies the window
     * rather than the field.
     */
    protected void hideKeyboard(Context context) {
        try {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(newPasswordField.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        oldPasswordField = findViewById(R.id.editTextOldPassword);
        newPasswordField = findViewById(R.id.editTextNewPassword);
        confirmPasswordField = findViewById(R.id.editTextConfirmPassword);
        changeButton = findViewById(R.id.buttonChange);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All empty checks run before any length check, so an empty field always reports
                // "Can't be empty" and never the length error.
                if (showErrorIfEmpty(oldPasswordField)) return;
                if (showErrorIfEmpty(newPasswordField)) return;
                if (showErrorIfEmpty(confirmPasswordField)) return;

                if (showErrorIfTooShort(oldPasswordField)) return;
                if (showErrorIfTooShort(newPasswordField)) return;
                if (showErrorIfTooShort(confirmPasswordField)) return;
                // Compared only after both fields have passed the empty and length checks.
                if (!newPasswordField.getText().toString()
                        .equals(confirmPasswordField.getText().toString())) {
                    ToastUtil.showToast(getApplicationContext(), "New password does not match");
                    return;
                }

                hideKeyboard(getApplicationContext());
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", SearchFragment.getUserId(getApplicationContext()));
                params.put("user_password", getFieldText(oldPasswordField));
                params.put("user_new_password", getFieldText(newPasswordField));
                params.put("user_confirm_password", getFieldText(confirmPasswordField));
                params.put("user_id", SearchFragment.getUserId(getApplicationContext()));
                getApiService().changePassword(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(scheduling.SchedulerProvider.mainThread())
                        .subscribe(new callbacks.ResultCallback<String>() {
                            @Override
                            public void onResult(String result) {
                                AppLog.log("aldevex:", "ChangePasswordActivity: " + result);
                                if (JsonUtil.getStatusCode(result) == 1) {
                                    ToastUtil.showSuccessToast(getApplicationContext(), R.string.change_password_success_toast);
                                    changeButton.setText("Changed");
                                    changeButton.setEnabled(false);
                                    String newPassword = getFieldText(newPasswordField);
                                    // The password is stored twice, in the preferences and in the
                                    // session JSON, and both must be updated or the two copies
                                    // diverge.
                                    PreferenceUtil.getInstance().setUserPassword(newPassword);
                                    SessionManager session = SessionManager.getInstance(getApplicationContext());
                                    try {
                                        JSONObject userData = new JSONObject(session.getUserData());
                                        // Edits user_data.user_password inside the saved JSON and
                                        // writes back the whole object; a malformed saved string
                                        // only gets logged, and the preference update above still
                                        // stands.
                                        userData.getJSONObject("user_data").put("user_password", newPassword);
                                        session.saveUserData(userData.toString());
                                    } catch (JSONException e) {
                                        AppLog.logError("aldevex:", "ChangePasswordActivity: ", e);
                                    }
                                } else {
                                    // Non-1 statuses hand the raw response to the registration
                                    // screen's error display, so server-side field errors are
                                    // shown rather than a generic message.
                                    RegistrationActivity.showErrorsFromString(getApplicationContext(), result);
                                }

                            }
                        }, new callbacks.ResultCallback<Throwable>() {
                            @Override
                            public void onResult(Throwable throwable) {
                                // Network or parsing failures leave the button enabled, so the
                                // user can submit again.
                                ToastUtil.showErrorToast(getApplicationContext(), R.string.dummy_error_try_again);
                            }
                        });
            }
        });
    }
}
