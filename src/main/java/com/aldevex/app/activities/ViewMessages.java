/*
 * Fetches the message list from the server and shows it in a list, one row per message, each with
 * a thumbnail. onCreate finds the list and progress bar and then starts loadMessages. That method
 * sends the request off the main thread and handles the result back on the main thread. The JSON
 * reply is parsed into Message objects and wrapped in MessageListAdapter, and a tap on a row opens
 * the detail screen for that row's user. The pending request is kept in a shared subscription set
 * that onDestroy clears, so no callback runs after the screen is gone.
 */
package com.aldevex.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.CredentialsBuilder;
import app.api.MessageApi;

import com.google.gson.Gson;
import com.aldevex.app.AppLog;
import com.aldevex.app.ErrorLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import imaging.ImageLoader;
import scheduling.SchedulerProvider;
import callbacks.ResultCallback;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ViewMessages extends AppCompatActivity {
    // the requests still pending; cleared when the screen is destroyed
    final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Both views are assigned in onCreate before loadMessages runs, because the callbacks below
     * use them.
     */
    ListView listView;
    ProgressBar progressBar;

    /**
     * Builds the service from ApiClient's client on each call; loadMessages is its only caller
     * here.
     */
    private MessageApi getApiService() {
        return ApiClient.getClient().create(MessageApi.class);
    }

    /**
     * Shows the spinner, asks for the message list with the stored folder name and built
     * credentials, and hides the spinner again on both the success path and the error path.
     */
    private void loadMessages() {
        progressBar.setVisibility(View.VISIBLE);
        // Adding the subscription here lets onDestroy unsubscribe it, so a late reply never
        // touches this activity's views.
        subscriptions.add(getApiService().getMessageList(PreferenceUtil.getInstance().getRegFormDataFolderName(), CredentialsBuilder.buildCredentials(this))
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        progressBar.setVisibility(View.GONE);
                        // An empty list arrives as this error object rather than as a list, so it
                        // is caught by a substring test before the list parse below is tried.
                        if (result.contains("{\"errors\":\"No Messages\"}")) {
                            ToastUtil.showToast(getApplicationContext(), "No Messages found");
                            return;
                        }
                        Gson gson = new Gson();
                        // The TypeToken carries the generic List<Message> type, which plain class
                        // literals lose to erasure; Gson fills a List field type with an
                        // ArrayList, which the assignment relies on.
                        ArrayList<Message> messages = gson.fromJson(result, new TypeToken<List<Message>>(){}.getType());
                        // Gson returns null for an empty body, so nothing is shown in that case.
                        if (messages == null) {
                            return;
                        }
                        // A new adapter replaces any earlier one each time a load succeeds.
                        MessageListAdapter adapter = new MessageListAdapter(messages);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // getItemAtPosition asks the adapter's getItem, which returns the
                                // Message at that position.
                                Message item = (Message) adapterView.getItemAtPosition(position);
                                Intent intent = new Intent(getApplicationContext(),
                                        MessageDetailsActivity.class);
                                // The detail screen receives the row's user_id under the key
                                // toUserId.
                                intent.putExtra("toUserId", item.user_id);
                                startActivity(intent);
                            }
                        });
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable throwable) {
                        // The spinner is hidden here as well, so it never stays visible after a
                        // failed request.
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                        AppLog.logError("aldevex:", "error", throwable);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Clearing before super unsubscribes the pending request while the views still exist.
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_messages);
        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadMessages();
        ErrorLog.logMessage("Test");
        //To catch the error use the following key:
        //aldevex:
        //Eg:
        //Logcat Filter = aldevex:
    }

    /**
     * Gson matches these field names to the JSON keys, so renaming a field stops that value from
     * being filled; every field is a string and is null when its key is missing.
     */
    public class Message {
        public String user_id;
        public String user_info_1;
        public String user_info_2;
        public String msg_type;
        public String msg_status_text;
        public String user_photograph1;
        public String msg_inshort;
    }


    /**
     * Shows the parsed messages; the item id is simply the position.
     */
    public class MessageListAdapter extends BaseAdapter {

        ArrayList<Message>   messages;
        public MessageListAdapter(ArrayList<Message> messages) {
            super();
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Message message = messages.get(i);
            // A recycled row is reused and only inflated when none is passed in; every text and
            // the image are set below, so a reused row never shows the previous message.
            if(view == null) {
                LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.message_list_item, viewGroup, false);
            }
            TextView textViewUserId = (TextView) view.findViewById(R.id.textViewUserId);
            TextView textViewUserInfo1 = (TextView) view.findViewById(R.id.textViewUserInfo1);
            TextView textViewUserInfo2 = (TextView) view.findViewById(R.id.textViewUserInfo2);
            TextView textViewMessageType = (TextView) view.findViewById(R.id.textViewMessageType);
            TextView textViewMessageStatusText = (TextView) view.findViewById(R.id.textViewMessageStatusText);
            TextView textViewMessageInShort = (TextView) view.findViewById(R.id.textViewMessageInShort);
            ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
            textViewUserId.setText(message.user_id);
            textViewUserInfo1.setText(message.user_info_1);
            textViewUserInfo2.setText(message.user_info_2);
            textViewMessageType.setText(message.msg_type);
            textViewMessageStatusText.setText(message.msg_status_text);
            textViewMessageInShort.setText(message.msg_inshort);
            // The thumbnail address is the base URL, then admin/thumbnails/, then the photo name;
            // a base ending in a slash and a name a.jpg give base + admin/thumbnails/a.jpg. The
            // placeholder shows while it loads and the system delete icon shows on failure.
            String url = PreferenceUtil.getInstance().getBaseUrl();
            ImageLoader.with(viewGroup.getContext())
                    .load(url + "admin/thumbnails/" + message.user_photograph1)
                    .placeholder(R.drawable.loading_pic).error(android.R.drawable.ic_delete)
                    .into(imageView);

            return view;
        }
    }
}
