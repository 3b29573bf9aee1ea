/*
 * Lets the user deactivate their account after entering a reason and confirming. Both buttons
 * share one listener that branches on the view id: No closes the screen, Yes checks the reason,
 * then asks for confirmation in a dialog. Confirming sends the reason with the stored credentials;
 * a status of 1 logs the user out, opens MainActivity and finishes.
 */
package com.aldevex.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevex.app.full.R;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.restapis.ApiClient;

import app.api.InactiveApi;
import app.api.CredentialsBuilder;

import java.util.HashMap;

import scheduling.SchedulerProvider;
import callbacks.ResultCallback;

import rx.schedulers.Schedulers;

public class DeleteActivity extends AppCompatActivity {
    Button yesButton;
    Button noButton;
    EditText reasonField;

    private InactiveApi createApiService() {
        return ApiClient.getInstance().create(InactiveApi.class);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            onDialogButtonClick(view);
        }
    };

    /**
     * The branch is chosen by view id, so this handler stays correct only while both buttons keep
     * the ids buttonNo and buttonYes.
     */
    private void onDialogButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonNo) {
            finish();
        } else if (id == R.id.buttonYes) {
            if (!isReasonEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DeleteActivity.this);
                builder.setTitle("Delete? ");
                // This second setTitle replaces the first, so the dialog shows the string resource
                // as its title.
                builder.setTitle(getString(R.string.delete_activity_bottom_msg));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        submitDeletion();
                    }
                });
                // A null listener just closes the dialog and keeps the screen open.
                builder.setNegativeButton("Cancel", null);
                builder.create().show();
            } else {
                ToastUtil.showToast(DeleteActivity.this, " Please provide reason");
            }
        }
    }

    /**
     * Trimming makes a reason of only spaces count as empty; the text that is sent is not trimmed.
     */
    private boolean isReasonEmpty() {
        return reasonField.getText().toString().trim().isEmpty();
    }

    private void submitDeletion() {
        HashMap<String, String> creds = CredentialsBuilder.buildCredentials(this);
        creds.put("reason", reasonField.getText().toString());
        createApiService().deactivate(PreferenceUtil.getInstance().getRegFormDataFolderName(),creds).subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread()).subscribe(new ResultCallback<String>() {
            public void call(String result) {
                // The server's "errors" text is shown whatever the status, so a failure message
                // also reaches the user.
                ToastUtil.showToast(getApplicationContext(), JsonUtil.getOptionalString(result, "errors"));
                if (JsonUtil.getStatusCode(result) == 1) {
                    // Logout happens before MainActivity opens, so the new screen starts from the
                    // logged-out state.
                    HomeActivity.logout(getApplicationContext());
                    openActivity(MainActivity.class);
                    finish();

                }
            }
        }, new ResultCallback<Throwable>() {
            public void call(Throwable th) {
                ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
            }
        });
    }

    private void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_delete);
        reasonField = findViewById(R.id.editTextReason);
        yesButton = findViewById(R.id.buttonYes);
        noButton = findViewById(R.id.buttonNo);
        noButton.setOnClickListener(clickListener);
        yesButton.setOnClickListener(clickListener);
    }

}
