/*
 * Shows the message thread with one other user, whose id arrives as the toUserId intent extra, and
 * lets the signed-in user reply. The thread is loaded in onCreate and reloaded from the response
 * to every send. Both responses go through handleMessageResponse, which parses them with Gson,
 * rebuilds the list adapter and re-attaches a footer holding the input, the send button and the
 * error text. The response's msg_send_status decides whether sending is enabled, and the user's
 * package id can also disable the input. All requests share one CompositeSubscription that is
 * cleared in onDestroy.
 */
package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import app.api.CredentialsBuilder;
import app.api.MessageApi;

import util.DataParser;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import rx.schedulers.Schedulers;

import registration.SearchFragment;
import rx.subscriptions.CompositeSubscription;

public class MessageDetailsActivity extends AppCompatActivity {


    /**
     * These three are rebound to the footer's views by bindFooterView on every response.
     */
    Button sendButton;
    ProgressDialog progressDialog;
    EditText messageInput;
    TextView errorsView;
    // the requests still pending; cleared when the screen is destroyed
    final CompositeSubscription subscriptions = new CompositeSubscription();

    String toUserId;
    View footerView;
    ListView messageList;


    private void bindFooterView() {
        // The footer is inflated only once and then reused. Removing it before adding keeps the
        // ListView from holding it twice when a later send response calls this again.
        if (this.footerView == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            this.footerView = inflater.inflate(R.layout.message_details_footer, null, false);
        }
        this.sendButton = this.footerView.findViewById(R.id.buttonSendMessage);
        // This replaces the messageInput that onCreate took from the activity layout, so sends
        // read the footer's text field.
        this.messageInput = this.footerView.findViewById(R.id.editTextMessage);
        this.errorsView = this.footerView.findViewById(R.id.textViewErrors);
        this.messageList.removeFooterView(this.footerView);
        this.messageList.addFooterView(this.footerView);


        int user_package_id = DataParser.parseInt(SearchFragment.getUserDataField(getApplicationContext(), "user_package_id"), 1);

        // Package id 1 disables the input and replaces its hint; any other id leaves the input as
        // it was.
        if (user_package_id == 1) {
            this.messageInput.setEnabled(false);
            this.messageInput.setHint("Update package to send message");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_details);
        this.messageList = (ListView) findViewById(R.id.listView);
        this.messageInput = (EditText) findViewById(R.id.editTextMessage);

        // The same id goes out as to_user_id on the initial load and on every send.
        this.toUserId = getIntent().getStringExtra("toUserId");
        this.progressDialog = new ProgressDialog(this);
        // CredentialsBuilder supplies the signed-in user's credentials; sendMessage builds the
        // same map and adds submit and message.
        HashMap<String, String> conds = CredentialsBuilder.buildCredentials(this);
        conds.put("to_user_id", this.toUserId);

        subscriptions.add(getMessageApi()
                .getMessages(PreferenceUtil.getInstance().getFolderName(), conds)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new rx.functions.Action1<String>() {
                            @Override
                            public void call(String result) {
                                try {
                                    handleMessageResponse(result);
                                } catch (ContractException ce) {

                                    ToastUtil.show(getApplicationContext(),R.string.dummy_error_try_again);
                                    AppLog.error("matrimony:", "MessageDetailsActivity:  failed ", ce);
                                }
                            }
                        },

                        new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ToastUtil.show(getApplicationContext(),R.string.dummy_error_try_again);
                                AppLog.error("matrimony:", "MessageDetailsActivity:  failed ", throwable);
                            }
                        }
                ))
        ;
    }


    private MessageApi getMessageApi() {
        return ApiClient.getClient().create(MessageApi.class);
    }

    private void showSendError() {
        ToastUtil.show(getApplicationContext(),R.string.dummy_error_try_again);
        this.progressDialog.dismiss();
    }

    private void sendMessage(String message) {
        this.progressDialog.setMessage("Sending...");
        // The dialog is shown before the request and dismissed in both callbacks. A successful
        // reply replaces the whole list with the thread returned by the server.
        this.progressDialog.show();

        HashMap<String, String> conds = CredentialsBuilder.buildCredentials(this);
        conds.put("to_user_id", this.toUserId);
        conds.put("submit", "Send");
        conds.put("message", message);

        subscriptions.add(getMessageApi()
                .sendMessage(
                        PreferenceUtil.getInstance().getFolderName(),
                        conds
                )
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new rx.functions.Action1<String>() {
                            @Override
                            public void call(String result) {
                                MessageDetailsActivity.this.progressDialog.dismiss();
                                try {
                                    handleMessageResponse(result);
                                } catch (ContractException ce) {

                                    showSendError();
                                }
                            }
                        },


                        new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showSendError();
                            }
                        }
                ))
        ;
    }

    private void handleMessageResponse(String response) throws ContractException {
        // Gson returns null for an empty body, which becomes a ContractException. A body without
        // messages gets an empty list so the adapter and the selection below still have a list.
        MessageDetails messageDetails = new Gson().fromJson(response, MessageDetails.class);
        if (messageDetails == null) {
            throw new ContractException();
        }
        if (messageDetails.messages == null) {
            messageDetails.messages = new ArrayList<>();
        }
        MessageAdapter messageAdapter = new MessageAdapter(messageDetails.messages);
        AppLog.debug("matrimony:","MessageDetailsActivity:  size():"+messageDetails.messages.size());
        MessageDetailsActivity.this.messageList.setAdapter(messageAdapter);

        // Only the exact string "1" enables sending with a fresh listener and a cleared input. Any
        // other value shows the list read-only, with the send button and input disabled and the
        // server's error text shown.
        if (messageDetails.msg_send_status.equals("1")) {
            bindFooterView();
            this.messageInput.setText("");
            this.errorsView.setText(messageDetails.errors);
            this.sendButton.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            MessageDetailsActivity.this.sendMessage(MessageDetailsActivity.this.messageInput.getText().toString());
                        }
                    }
            );
            // Scrolls to the last message; e.g. 12 messages select position 11.
            this.messageList.setSelection(messageDetails.messages.size() - 1);
        } else {
            bindFooterView();
            this.sendButton.setEnabled(false);
            this.messageInput.setEnabled(false);
            this.errorsView.setText(messageDetails.errors);
            this.messageList.setSelection(messageDetails.messages.size() - 1);
        }
    }


    /**
     * Gson target: the field names must match the response keys exactly, or the fields stay
     * unfilled.
     */
    class MessageDetails {
        ArrayList<MessageDetail> messages = new ArrayList<>();
        String msg_send_status;
        String errors;

        MessageDetails() {
        }

    }


    /**
     * Recycles convertView and fills each TextView by matching its tag to a MessageDetail field
     * name.
     */
    class MessageAdapter extends BaseAdapter {
        ArrayList<MessageDetail> messages;

        public MessageAdapter(ArrayList<MessageDetail> messages) {
            this.messages = messages;
        }

        public int getCount() {
            return this.messages.size();
        }

        public Object getItem(int position) {
            return this.messages.get(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            MessageDetail messageDetail = this.messages.get(position);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.message_details_item, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
            bindText(messageDetail, convertView, "message_text");
            bindLabeledText(messageDetail, convertView, "Sent", "message_date");
            bindText(messageDetail, convertView, "msg_status_text");
            bindText(messageDetail, convertView, "user_id");
            bindText(messageDetail, convertView, "user_name");

            // The thumbnail URL is the stored base URL, then admin/thumbnails/, then the photo
            // file name. Picasso shows a placeholder while loading and a delete icon if loading
            // fails.
            String thumbUrl =PreferenceUtil.getInstance().getBaseUrl() + "admin/thumbnails/" + messageDetail.user_photograph1;

            Picasso.with(parent.getContext()).load(thumbUrl).placeholder(R.drawable.loading_pic).error(android.R.drawable.ic_delete).into(imageView);
            return convertView;
        }

        public long getItemId(int position) {
            return (long) position;
        }

        private void bindText(Object object, View parent, String tag) {
            String s = getFieldValue(object, tag);
            TextView tv = parent.findViewWithTag(tag);
            tv.setText(s);
        }

        private void bindLabeledText(Object object, View parent, String label, String tag) {
            String s = getFieldValue(object, tag);
            TextView tv = parent.findViewWithTag(tag);
            // Prefixes the label; e.g. label Sent and a message_date value d show "Sent: d".
            tv.setText(label + ": " + s);
        }

        // Reads a public String field by name; the item layout tags its TextViews with the field names
        private String getFieldValue(Object object, String fieldName) {
            try {
                // getField finds only public fields, so any tag that is not a public field name of
                // the item's class yields an empty string.
                Field f = object.getClass().getField(fieldName);
                f.setAccessible(true);
                return (String) f.get(object);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();

                return "";
            } catch (IllegalAccessException e) {

                return "";
            }
        }
    }

    /**
     * The field names serve both as JSON keys for Gson and as view tags for the adapter, so they
     * must stay public and match both.
     */
    class MessageDetail {

        public String user_id;
        public String user_photograph1;
        public String user_name;

        public String message_status;
        public String message_text;
        public String message_date;
        public String viewed_date;
        public String msg_status_text;

        MessageDetail() {
        }


    }

    /**
     * Marks a response that does not fit MessageDetails; each caller catches it and shows the
     * generic error.
     */
    class ContractException extends Exception {
        public ContractException() {
            super(" ERROR in contract");
        }
    }

    @Override
    protected void onDestroy() {
        // clear() unsubscribes pending load and send requests, so their callbacks no longer reach
        // this activity's views.
        subscriptions.clear();
        super.onDestroy();
    }
}
