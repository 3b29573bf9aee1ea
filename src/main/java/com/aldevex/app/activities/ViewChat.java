/*
 * Lists the user's chats in a RecyclerView, loaded page by page from the chat API. Each request
 * sends the user id, password and page number from one shared map. onCreate fills that map with
 * page 0 and starts the first load. A scroll listener raises the page and loads again once the
 * last item comes into view, and canLoadMore blocks another request until the reply comes. Each
 * page is appended to chatList; tapping a chat clears its unread count locally and opens
 * ChatDetails.
 */
package com.aldevex.app.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.aldevex.app.AppLog;
import com.aldevex.app.ErrorLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import models.ChatListItem;
import model.ChatResponse;

import app.api.ChatApi;

import listeners.ChatItemClickListener;

import util.DataParser;

import session.SessionManager;

import registration.SearchFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import adapters.ChatListAdapter;

public class ViewChat extends AppCompatActivity implements View.OnClickListener, ChatItemClickListener {
    /**
     * Static fields that hold the views of the most recently created instance.
     */
    public static TextView upgradeText;
    public static TextView creditText;
    RecyclerView chatRecyclerView;
    ProgressBar progressBar;
    LinearLayoutManager layoutManager;
    ChatListAdapter chatAdapter;
    FloatingActionButton homeFab;
    LinearLayout searchLayout,noChatLayout;
    int visibleItemCount = 0,
            initialPosition;
    int totalItemCount = 0;
    int pageNumber = 0;
    int firstVisibleItem;
    boolean noChats;
    public boolean loadingMore;
    /**
     * Paging gate: it is set false when a page request starts and is reset only from a parsed
     * reply. So it stays false once a page comes back empty.
     */
    private boolean canLoadMore = true;
    /**
     * The one request map reused by every load; only the page entry changes between calls.
     */
    HashMap<String, String> requestParams = new HashMap<>();
    private List<ChatListItem> chatList = new ArrayList<>();
    private static ChatApi getApiService() {
        return ApiClient.getClient().create(ChatApi.class);
    }

    /**
     * Reads user_data.key from the session's stored JSON. For example,
     * {"user_data":{"user_id":17}} with key user_id gives "17", because getString turns other
     * values into text. A JSONException or NullPointerException is logged and the method returns
     * null.
     */
    public static String getUserDataField(Context context, String key) {
        String json = SessionManager.getInstance(context).getUserJson();
        String result = null;
        try {
            JSONObject userData = new JSONObject(json);
            userData = userData.getJSONObject("user_data");
            result = userData.getString(key);
        } catch (JSONException e) {
            AppLog.logError("aldevex:", "ViewMessages: ", e);
        } catch (NullPointerException e) {
            AppLog.logError("aldevex:", "ViewMessages: ", e);
        }
        return result;
    }

    public static String getUserGender(Context context) {
        return getUserDataField(context, "user_gender");
    }

    public static String getUserId(Context context) {
        return getUserDataField(context, "user_id");
    }

    public static String getUserPassword(Context context) {
        return getUserDataField(context, "user_password");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_messages);
        // requireNonNull fails fast if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle("My Chat");

        ListView listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        chatRecyclerView=(RecyclerView)findViewById(R.id.rv_chat);
        homeFab = (FloatingActionButton) findViewById(R.id.fab_home);
        searchLayout=(LinearLayout)findViewById(R.id.ll_search);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        homeFab.setOnClickListener(this);
        upgradeText=(TextView)findViewById(R.id.tv_upgrade);
        noChatLayout=(LinearLayout)findViewById(R.id.ll_no_chat);
        upgradeText.setOnClickListener(this);
        creditText=(TextView)findViewById(R.id.tv_credit);

        // Credentials are read once here; a null from getUserDataField is stored as a null map
        // value.
        requestParams.put("user_id", getUserId(getApplicationContext()));
        requestParams.put("user_password", getUserPassword(getApplicationContext()));
        requestParams.put("page", String.valueOf(pageNumber));

        /* fetch the data */
        loadMessages();

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DataParser.parseInt(SearchFragment.getUserDataField(getApplicationContext(), "user_package_id"), 1) == 1) {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    intent.putExtra("listType", 0);
                    // The activity is started from the application context, which is not an
                    // activity, so FLAG_ACTIVITY_NEW_TASK is required.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    intent.putExtra("listType", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }
            }
        });

        initialPosition = getIntent().getIntExtra("position", 0);
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Only downward scrolls can reach the end of the list, so upward ones skip the
                // check.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore) {
                        // The end is reached when the first visible position plus the visible
                        // count covers the total. For example, first 15, 5 visible and 20 items
                        // gives 20 >= 20, so the next page is requested.
                        if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                            // Clearing canLoadMore before the request stops later scroll events
                            // from starting a second load for the same page.
                            canLoadMore = false;
                            loadingMore = true;
                            pageNumber++;
                            requestParams.put("page", String.valueOf(pageNumber));
                            loadMessages();
                        }
                    }
                }
            }
        });
        ErrorLog.logMessage("Test");
    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadMessages() {
        // The spinner shows for every load, including paging loads, and either callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        getApiService().getChats(PreferenceUtil.getInstance().getRegFormDataFolderName(), requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(final String result) {
                        progressBar.setVisibility(View.GONE);

                        // The server's no-messages reply is recognised by a substring match. It
                        // shows the empty layout and returns before parsing, leaving canLoadMore
                        // unchanged.
                        if (result.contains("{\"errors\":\"No Messages\"}")) {
                            ToastUtil.showText(getApplicationContext(), "No Messages found");
                            noChatLayout.setVisibility(View.VISIBLE);
                            chatRecyclerView.setVisibility(View.GONE);
                            return;
                        }else {
                            chatRecyclerView.setVisibility(View.VISIBLE);
                            noChatLayout.setVisibility(View.GONE);
                        }


                        Type token = new com.google.gson.reflect.TypeToken<ChatResponse>() {}.getType();
                        // Gson fills ChatResponse from the reply; getChats must not return null,
                        // since its size is read next.
                        ChatResponse chatResponse = new Gson().fromJson(result, token);
                        loadingMore = false;
                        // An empty page ends paging: canLoadMore stays false, so later scrolls
                        // request nothing more.
                        canLoadMore = chatResponse.getChats().size() > 0;
                        creditText.setText(("Chat Credits : "+chatResponse.getChatCredits()));
                        // chatList starts as an empty ArrayList, so each page's chats are appended
                        // to those loaded before.
                        if (chatList == null)
                            chatList = chatResponse.getChats();
                        else
                            chatList.addAll(chatResponse.getChats());

                        if(chatList.size()==0){
                            noChatLayout.setVisibility(View.VISIBLE);
                            chatRecyclerView.setVisibility(View.GONE);
                        }else {
                            chatRecyclerView.setVisibility(View.VISIBLE);
                            noChatLayout.setVisibility(View.GONE);
                        }

                        if (chatList.size() == 0)
                            noChats = true;

                        if (chatList == null)
                            return;
                        // The adapter and layout manager are attached on the first parsed reply
                        // only; later pages just notify the existing adapter.
                        if (chatAdapter == null) {
                            chatAdapter = new ChatListAdapter(chatList, getApplicationContext(), new ChatItemClickListener() {
                                @Override
                                public void onItemClick(String id, String name, Context context, int position) {
                                    // A chat with unread messages is replaced by a copy whose
                                    // unread count is "0", so its badge clears at once without a
                                    // reload. The copy carries over the user id, name, profile id,
                                    // photo, chat id, message and time.
                                    if(!chatList.get(position).getUnreadCount().equalsIgnoreCase("0")){
                                        ChatListItem chatItem=new ChatListItem();
                                        chatItem.setUserId(chatList.get(position).getUserId());
                                        chatItem.setName(chatList.get(position).getName());
                                        chatItem.setProfileId(chatList.get(position).getProfileId());
                                        chatItem.setPhoto(chatList.get(position).getPhoto());
                                        chatItem.setChatId(chatList.get(position).getChatId());
                                        chatItem.setMessage(chatList.get(position).getMessage());
                                        chatItem.setTime(chatList.get(position).getTime());
                                        chatItem.setUnreadCount("0");
                                        chatList.set(position,chatItem);
                                        chatAdapter.notifyDataSetChanged();
                                    }
                                    Intent viewConversation = new Intent(getApplicationContext(), ChatDetails.class);
                                    // ChatDetails receives only the other user's id from the
                                    // adapter callback.
                                    viewConversation.putExtra("to_user_id", id);
                                    startActivity(viewConversation);
                                }
                            });
                            chatRecyclerView.setHasFixedSize(true);
                            chatRecyclerView.setLayoutManager(layoutManager);
                            chatRecyclerView.setAdapter(chatAdapter);
                        } else {
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                }, (rx.functions.Action1<Throwable>) t -> {
                    // On failure, the spinner and the empty layout are hidden and the chats
                    // already loaded stay in the list.
                    progressBar.setVisibility(View.GONE);
                    noChatLayout.setVisibility(View.GONE);
                    ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                    AppLog.logError("aldevex:", "error", t);
                });

    }

    public static void openActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    /**
     * Starts cls as the root of a fresh task: CLEAR_TASK together with NEW_TASK removes the
     * existing task's activities first. The started screen receives a "from" extra set to true.
     */
    public static void openActivityClearTop(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("from", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Home opens HomeTabbedList on top of this screen. Upgrade opens PackageDetailsActivity in
        // a cleared task, which also removes this screen.
        if (v == homeFab)
            ViewChat.openActivity(this, HomeTabbedList.class);
        if(v==upgradeText)
            ViewChat.openActivityClearTop(ViewChat.this, PackageDetailsActivity.class);
    }
    /**
     * Left empty: chat taps go to the listener passed to ChatListAdapter in loadMessages, not to
     * this method.
     */
    @Override
    public void onItemClick(String id, String name, Context context, int position) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
