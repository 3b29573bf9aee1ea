/*
 * Shows a dialog for reporting another user, with a spinner of reasons, a comment field and a
 * hidden hint. On Ok, the chosen reason is mapped to an alert type. The placeholder just closes
 * the dialog and "fixed" is sent at once; other types are sent only with a non-empty comment,
 * otherwise the hint appears and the dialog stays open. Sending builds the credentials, adds the
 * target, type and comment, and posts them through ReportApi on an IO thread, with replies toasted
 * on the main thread.
 */
package app.profile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;

import app.api.CredentialsBuilder;
import app.api.ReportApi;

import rx.functions.Action1;

import java.util.HashMap;

import rx.schedulers.Schedulers;

public class ReportProfileDialog {
    /**
     * Display labels and alert types are matched by index, so both arrays must keep the same
     * length and order; the last two labels both map to "spam".
     */
    String [] reasons = {"Select a reason","Marriage already fixed", "Profile complaint", "Objectionable User-Generated Content"};
    String [] reasonValues = {"test","fixed", "spam" , "spam"};
    /**
     * Sent as to_user_id with every report.
     */
    String targetUserId ;

    public ReportProfileDialog(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    /**
     * Creates a fresh ReportApi service from the shared Retrofit instance on each call.
     */
    private ReportApi reportApi() {
        return com.aldevex.app.restapis.ApiClient.getRetrofit().create(ReportApi.class);
    }

    /**
     * Binds the label array to the spinner; its selected position later indexes reasonValues, so
     * position 0 is the placeholder.
     */
    private void setupReasonSpinner(View view) {
        Spinner spinner = view.findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(),android.R.layout.simple_spinner_item, reasons);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Any exception while inflating, building or showing the dialog is printed and swallowed
     * rather than propagated.
     */
    public void show(final Context context) {
        try{
            final AlertDialog.Builder builder = new AlertDialog.Builder( context);

            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.profile_report, null);

            builder.setTitle("Report to profile verification");
            setupReasonSpinner(dialogView);
            builder.setView(dialogView);
            builder.setNegativeButton("Cancel",null);
            builder.create();

            final DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.setCancelable(false);

                    Spinner spinner = dialogView.findViewById(R.id.spinner);
                    EditText editText = dialogView.findViewById(R.id.editTextAlertComment);
                    TextView textView = dialogView.findViewById(R.id.tv_reason);
                    // Hides the hint on each press, so it reappears only if the comment is still
                    // empty on this attempt.
                    textView.setVisibility(View.GONE);

                    // Example: position 0 gives "test" and just closes the dialog, position 1
                    // gives "fixed", and positions 2 and 3 give "spam" and need a comment.
                    String type = reasonValues[spinner.getSelectedItemPosition()];

                    // The placeholder entry reports nothing
                    if(type.equalsIgnoreCase("test")) {
                        dialog.dismiss();
                        return;
                    }

                    // The comment is read before branching, so both send paths include it, whether
                    // empty or not.
                    final String alertComment = editText.getText().toString() ;

                    // A "fixed" report is sent even with an empty comment, and the dialog closes
                    // without waiting for the reply.
                    if(type.equalsIgnoreCase("fixed")) {
                        // Starts from CredentialsBuilder's map for this context, and the three
                        // report keys are added on top.
                        HashMap<String, String> credentials = CredentialsBuilder.buildCredentials(context);
                        credentials.put("to_user_id", targetUserId);
                        credentials.put("alert_type", type);
                        credentials.put("alert_comment", alertComment);

                        reportApi()
                                .reportProfile(PreferenceUtil.getInstance().getRegFormDataFolderName(), credentials)
                                .subscribeOn(Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(
                                        new Action1<String>() {
                                            @Override
                                            public void call(String response) {
                                                // Status code 1 toasts the reply's errors field; any
                                                // other code shows the generic try-again string.
                                                if (JsonUtil.getStatusCode(response) == 1) {
                                                    ToastUtil.showText(context, JsonUtil.getOptionalString(response, "errors"));
                                                    return;
                                                }
                                                ToastUtil.showResource(context, R.string.dummy_error_try_again);
                                            }
                                        },
                                        new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                ToastUtil.showResource(context, R.string.dummy_error_try_again);
                                            }
                                        }
                                );
                        dialog.dismiss();
                        return;
                    }

                    // Other reasons require a comment
                    if(alertComment.isEmpty()) {
                        // Leaves the dialog open with the hint visible, and nothing is sent.
                        textView.setVisibility(View.VISIBLE);
                        return;
                    }

                    // Builds the same request as the "fixed" branch, reached only with a non-empty
                    // comment; the dialog closes right after subscribing.
                    HashMap<String, String> credentials = CredentialsBuilder.buildCredentials(context);
                    credentials.put("to_user_id", targetUserId);
                    credentials.put("alert_type", type);
                    credentials.put("alert_comment", alertComment);

                    reportApi()
                            .reportProfile(PreferenceUtil.getInstance().getRegFormDataFolderName(), credentials)
                            .subscribeOn(Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Action1<String>() {
                                        @Override
                                        public void call(String response) {
                                            if (JsonUtil.getStatusCode(response) == 1) {
                                                ToastUtil.showText(context, JsonUtil.getOptionalString(response, "errors"));
                                                return;
                                            }
                                            ToastUtil.showResource(context, R.string.dummy_error_try_again);
                                        }
                                    },
                                    new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            ToastUtil.showResource(context, R.string.dummy_error_try_again);
                                        }
                                    }
                            );
                    dialog.dismiss();
                }
            };
            builder.setPositiveButton("Ok", onOk);

            // Ok closes the dialog itself once a report is sent, so a missing comment can be shown
            final AlertDialog shown = builder.show();
            // Must run after show(), because getButton returns the button only once the dialog
            // exists; it replaces the listener passed to setPositiveButton.
            shown.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOk.onClick(shown, AlertDialog.BUTTON_POSITIVE);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
