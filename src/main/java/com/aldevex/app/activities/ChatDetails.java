/*
 * Shows one chat thread with another user. It loads the conversation and the peer's profile from
 * the chat API, lists the messages in a RecyclerView and posts new ones. onCreate builds the
 * shared request map from the stored session and starts three independent requests: loadMessages,
 * loadMessageLimit and fetchProfile. Their results land in shared fields such as
 * remainingMessages, messageLimit, upgradeMessage, upgradeRequired, profiles and whatsappNumber.
 * The send button reads these fields to choose between sending, an upgrade popup and a limit
 * dialog. While the screen is resumed, a timer reloads the thread every 15 seconds for up to 20
 * runs, and onPause stops it.
 */
package com.aldevex.app.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.aldevex.app.AppLog;
import com.aldevex.app.MyApplication;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import app.api.ChatApi;
import app.api.CredentialsBuilder;

import model.ChatDetailsResponse;
import model.ChatResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import imaging.ImageLoader;

import scheduling.SchedulerProvider;

import callbacks.ResultCallback;

import registration.SearchFragment;

import com.google.gson.reflect.TypeToken;

import adapters.ChatMessageAdapter;

import session.SessionManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ChatDetails extends AppCompatActivity {


	/**
	 * Posted by onResume with a 15-second delay to start the refresh timer; kept in a field so
	 * onPause can remove it if it has not run yet.
	 */
	private Runnable refreshTask;
	TextView senderName;
	ImageView backButton;
	CircleImageView senderImage;
	CircleImageView userImage;
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	/**
	 * Each entry is built as (direction tag "MSG_TYPE_SENT" or "MSG_TYPE_RECEIVED", text,
	 * timestamp, message id); the adapter receives this same list, so loadMessages replaces it
	 * with a new one and sendMessage appends to it.
	 */
	List<StringQuad> messages;
	ImageButton sendButton;
	EditText messageInput;
	RelativeLayout mainLayout;
	LinearLayout contactLayout;
	ProgressBar loadingBar;
	/**
	 * Sent with every loadMessages call; onCreate fills user_id, user_password and to_user_id
	 * once, so a null returned by getUserId or getUserPassword is stored as null.
	 */
	HashMap<String, String> requestParams = new HashMap<>();
	ChatMessageAdapter chatAdapter;
	/**
	 * Passed to ChatMessageAdapter; only sendMessage assigns it, and only when it has to create
	 * the adapter.
	 */
	int viewType;
	ChatDetailsResponse.ChatUser chatUser;
	ChatDetailsResponse.ChatPeer peerInfo;
	ListView aboutChatList;
	List<ChatResponse.AboutItem> chatItems;
	/**
	 * Shown and dismissed by the profile search requests in openProfileViewer and fetchProfile.
	 */
	ProgressDialog progressDialog;
	/**
	 * Result of fetchProfile's search; showUpgradePopup fills in name, id and picture only when it
	 * holds exactly one profile.
	 */
	ArrayList<Profile> profiles;
	String extraInfo;
	/**
	 * Created while the activity is constructed, so it runs refreshTask on that thread's looper.
	 */
	private Handler handler = new Handler();



	/**
	 * A new ChatApi proxy is created from the shared client on every call.
	 */
	private static ChatApi apiService() {
		return ApiClient.getClient().create(ChatApi.class);
	}

	/**
	 * Reads one field of the "user_data" object inside the stored session JSON; for example,
	 * element "user_id" returns user_data.user_id as a string. Returns null when the session
	 * string cannot be parsed, lacks the object or the field, or raises a NullPointerException;
	 * both exceptions are only logged, so callers must handle null.
	 */
	public static String getUserData(Context context, String element) {
		SessionManager sessionManager = SessionManager.getInstance(context);
		String userDataString = sessionManager.getSessionData();
		String data = null;
		try {
			JSONObject jsonObject = new JSONObject(userDataString);
			data = jsonObject.getJSONObject("user_data").getString(element);
		} catch (JSONException e) {
			AppLog.error("aldevex:", "Chat details: ", e);
		} catch (NullPointerException e) {
			AppLog.error("aldevex:", "Chat details: ", e);
		}
		return data;
	}

	public static String getUserId(Context context) {
		return getUserData(context, "user_id");
	}

	public static String getUserPassword(Context context) {
		return getUserData(context, "user_password");
	}

	/**
	 * Set by loadMessages to the upgrade sentence when the server response contains it, otherwise
	 * empty; the send button compares against the same literal.
	 */
	String upgradeMessage = "";


	/**
	 * About entries shown by the about_chat menu item; it starts empty so the popup has a list
	 * even before loadMessageLimit's response arrives.
	 */
	List<ChatResponse.AboutItem> aboutItems = new ArrayList<>();
	/**
	 * Parsed from the second about entry. A value of 0, together with remainingMessages of 0,
	 * leads to the upgrade popup rather than the limit dialog.
	 */
	int messageLimit = 0;
	/**
	 * Server count from the latest loadMessages response; a value above 0 allows sending unless
	 * the upgrade sentence was present.
	 */
	int remainingMessages = 0;

	/**
	 * Fetches the "about chat" entries and derives messageLimit from them; it runs in parallel
	 * with loadMessages, so messageLimit stays at its previous value, 0 at first, until this
	 * response is parsed.
	 */
	private void loadMessageLimit() {
		apiService().getAboutChat(PreferenceUtil.getInstance().getRegFormDataFolderName(), CredentialsBuilder.buildCredentials(this))
				.subscribeOn(Schedulers.io())
				.observeOn(SchedulerProvider.mainThread())
				.subscribe(new ResultCallback<String>() {
					@Override
					public void onResult(String result) {

						// A "No Messages" error body leaves aboutItems and messageLimit unchanged.
						if (result.contains("{\"errors\":\"No Messages\"}")) {
							return;
						}
						Gson gson = new Gson();
						Type responseType = new TypeToken<ChatResponse>() {
						}.getType();

						ChatResponse chatResponse = gson.fromJson(result, responseType);

						aboutItems = chatResponse.getAboutItems();
						chatItems = new ArrayList<>();
						// Only a response with exactly two entries yields a limit; one entry, or
						// three or more, sets 0, and an empty list leaves the previous value.
						if (aboutItems.size() > 0) {
							if (aboutItems.size() == 2) {
								// The number is taken as the first word after the first colon of
								// the second entry. For example, "Limit: 5 messages" splits into
								// "Limit" and " 5 messages", trims to "5 messages" and parses 5.
								// The content needs a colon followed by a number as its first word
								// for this to succeed.
								String[] limit = aboutItems.get(1).getContent().split(":");
								String[] limitNo = limit[1].trim().split(" ");
								messageLimit = Integer.parseInt(limitNo[0]);
							} else {
								messageLimit = 0;
							}
						}
					}
				}, new ResultCallback<Throwable>() {
					@Override
					public void onResult(Throwable e) {
						// A network or parse failure only shows a generic retry toast;
						// messageLimit keeps its value.
						ToastUtil.show(getApplicationContext(), R.string.dummy_error_try_again);
						AppLog.error("aldevex:", "error", e);
					}
				});
	}

	// send message
	private void sendMessage(String message, String time) {
		// Posts the text to to_user_id with the stored credentials. The message is added to the
		// list only after the server answers, so nothing is shown when the request fails. The time
		// argument becomes the entry's timestamp and the entry's id value is "0".
		HashMap<String, String> params = CredentialsBuilder.buildCredentials(this);

		params.put("to_user_id", toUserId);
		params.put("submit", "Send");
		params.put("message", message);

		apiService().sendMessage(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
				.subscribeOn(Schedulers.io())
				.observeOn(SchedulerProvider.mainThread())
				.subscribe(new ResultCallback<String>() {
					@Override

					public void onResult(String result) {

						try {

							StringQuad newMessage = new StringQuad("MSG_TYPE_SENT", message, time, "0");
							// Appending to the list the adapter already holds and then notifying
							// one insertion updates a single row instead of rebinding the whole
							// list.
							messages.add(newMessage);


							// Get the index of the newly added message
							final int newMessagePosition = messages.size() - 1;

							// Reached when no adapter exists yet, for example after loadMessages
							// has reset it and its response has not yet built a new one. The new
							// entry's fourth value is "0", so this picks view type 0.
							if (chatAdapter == null) {
								String messageType = String.valueOf(messages.get(newMessagePosition).getFourth());
								if (messageType.equalsIgnoreCase("1")) {
									viewType = 1;
									chatAdapter = new ChatMessageAdapter(messages, getApplicationContext(), viewType);
								} else {
									viewType = 0;
									chatAdapter = new ChatMessageAdapter(messages, getApplicationContext(), viewType);
								}
								recyclerView.setAdapter(chatAdapter);

							}
							// Also rebinds the row just above the new one; this is skipped when
							// the new message is at position 0.
							if (newMessagePosition > 0) {
								chatAdapter.notifyItemChanged(newMessagePosition - 1);
							}
							chatAdapter.notifyItemInserted(newMessagePosition);
							recyclerView.scrollToPosition(newMessagePosition);
							messageInput.setText("");

						} catch (Exception e) {
							ToastUtil.show(getApplicationContext(), R.string.dummy_error_try_again);
						}


					}
				}, new ResultCallback<Throwable>() {
					@Override
					public void onResult(Throwable t) {
						ToastUtil.show(getApplicationContext(), R.string.dummy_error_try_again);
					}
				});
	}

	/**
	 * Dialog for the reached-limit case; its upgrade link opens PackageDetailsActivity with "from"
	 * set to true and closes the dialog, and the dialog can also be cancelled by the user.
	 */
	private void showLimitDialog(String message) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.alert_no_message_sent);

		final TextView messageDisplay = dialog.findViewById(R.id.tv_title);
		messageDisplay.setText(message);

		final LinearLayout upgrade = (LinearLayout) dialog.findViewById(R.id.ll_upgrade);

		upgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getApplicationContext(), PackageDetailsActivity.class);
				i.putExtra("from", true);
				startActivity(i);
				dialog.dismiss();
			}
		});

		dialog.show();
	}


	//loading messages

	private void loadMessages() {
		// Reloads the whole thread for requestParams and rebuilds the header images, the message
		// list and the upgrade flags. The adapter is dropped first so that the response creates a
		// fresh one over the new list. When called from scheduleRefresh, this method runs on the
		// timer's thread.
		chatAdapter = null;

		apiService().getMessages(PreferenceUtil.getInstance().getRegFormDataFolderName(), requestParams)
				.subscribeOn(Schedulers.io())
				.observeOn(SchedulerProvider.mainThread())
				.subscribe(new ResultCallback<String>() {
					@SuppressLint("NotifyDataSetChanged")
					@Override
					public void onResult(String result) {


						loadingBar.setVisibility(View.VISIBLE);
						// A new list is created for each response, so the adapter currently
						// attached keeps its old list until it is replaced below.
						messages = new ArrayList<>();
						if (messages != null && messages.size() > 0) messages.clear();

						loadingBar.setVisibility(View.GONE);

						// Both "no message" bodies return here, before any header, flag or adapter
						// update, so the RecyclerView keeps its previously attached adapter and
						// rows.
						if (result.contains("{\"errors\":\"No Messages\"}")) {
							return;
						} else if (result.contains("No message found")) {
							return;
						}

						if (result.contains("Please upgrade your profile to send or reply")) {
							upgradeMessage = "Please upgrade your profile to send or reply";
						} else {
							upgradeMessage = "";
						}

						//Use of complex json structure. Json contains inner class.

						Gson gson = new Gson();
						Type responseType = new TypeToken<ChatDetailsResponse>() {
						}.getType();
						ChatDetailsResponse response = gson.fromJson(result, responseType);
						remainingMessages = response.getRemainingMessages();

						// Same decision as the send button. With messages left, an upgrade is
						// required only if the upgrade sentence appeared. With none left and
						// messageLimit 0, it is required. With none left but a limit known, the
						// previous value is kept.
						if (remainingMessages > 0) {
							if (upgradeMessage.equalsIgnoreCase("Please upgrade your profile to send or reply")) {
								upgradeRequired = true;
							} else {
								upgradeRequired = false;
							}
						} else {
							if (messageLimit == 0) {
								upgradeRequired = true;
							}
						}

						whatsappLink = response.getWhatsappLink();
						extraInfo = response.getExtraInfo();

						// The contact number is stored, in memory and in preferences under
						// "contact_whatsapp", only when an upgrade is required; showUpgradePopup
						// reads it back from preferences, and the contact row ignores taps while
						// it is empty.
						if (upgradeRequired) {
							whatsappNumber = response.getWhatsappNumber();
							PreferenceUtil.getInstance().putString("contact_whatsapp", response.getWhatsappNumber());
						}

						AppLog.info("f", "");
						chatUser = response.getChatUser();
						peerInfo = response.getPeerInfo();
						senderName.setText(peerInfo.getName());

						String userImageUrl = PreferenceUtil.getInstance().getBaseUrl() + "admin/thumbnails/" + chatUser.getThumbnail();

						// Without a stored gender the method returns here, so the peer image and
						// the messages are not rendered for this response.
						String gender = ViewChat.getUserGender(getApplicationContext());

						if (gender == null) {
							SessionManager.getInstance(getApplicationContext()).getSessionData();
							return;
						} else {
							boolean isFemale = gender.equals("female");
							// The error picture depends on the user's own gender: by_icon for
							// "female", gl_icon otherwise; the peer's error picture below uses the
							// same mapping.
							int errorDrawable = isFemale ? R.drawable.by_icon : R.drawable.gl_icon;
							ImageLoader.with(getApplicationContext()).load(userImageUrl).placeholder(R.drawable.loading_pic).error(errorDrawable).into(userImage);
						}

						// The peer's real thumbnail is loaded only when its protected flag equals
						// "0", ignoring case; otherwise the protected picture is shown.
						if (peerInfo.getProtectedFlag().equalsIgnoreCase("0")) {
							if (!peerInfo.getProtectedFlag().isEmpty()) {
								String peerImageUrl = PreferenceUtil.getInstance().getBaseUrl() + "admin/thumbnails/" + peerInfo.getThumbnail();

								int peerErrorDrawable = !gender.equalsIgnoreCase("female") ? R.drawable.gl_icon : R.drawable.by_icon;
								ImageLoader.with(getApplicationContext()).load(peerImageUrl).placeholder(R.drawable.loading_pic).error(peerErrorDrawable).into(senderImage);

							} else {
								ImageLoader.with(getApplicationContext()).fallback(R.drawable.protected_pic).placeholder(R.drawable.loading_pic).into(senderImage);
							}
						} else {
							ImageLoader.with(getApplicationContext()).fallback(R.drawable.protected_pic).placeholder(R.drawable.loading_pic).into(senderImage);
						}
						// Direction is decided by comparing each sender id with the current user's
						// id, ignoring case; the server's message id fills the fourth slot.
						for (int i = 0; i < response.getMessages().size(); i++) {
							// Add the message to the list

							if (response.getMessages().get(i).getSenderId().equalsIgnoreCase(chatUser.getId())) {

								StringQuad sentMessage = new StringQuad("MSG_TYPE_SENT",
										response.getMessages().get(i).getMessage(),
										response.getMessages().get(i).getTimestamp(),
										String.valueOf(response.getMessages().get(i).getId()));
								messages.add(sentMessage);
							} else {
								StringQuad receivedMessage = new StringQuad("MSG_TYPE_RECEIVED",
										response.getMessages().get(i).getMessage(),
										response.getMessages().get(i).getTimestamp(),
										String.valueOf(response.getMessages().get(i).getId()));
								messages.add(receivedMessage);
							}
						}

						// Create adapter and set it to recyclerview
						if (chatAdapter == null) {
							chatAdapter = new ChatMessageAdapter(messages, getApplicationContext(), viewType);
							recyclerView.setAdapter(chatAdapter);
						} else {
							chatAdapter.notifyDataSetChanged();
						}
						// Scrolls to the last, newest entry.
						recyclerView.scrollToPosition(messages.size() - 1);
					}
				}, new ResultCallback<Throwable>() {
					@Override
					public void onResult(Throwable t) {
						// On failure only the progress bar is hidden; the list and flags keep
						// their previous state.
						loadingBar.setVisibility(View.GONE);
						AppLog.error("aldevex:", "error", t);
					}
				});

	}

	/**
	 * View the about popup is centered on; onCreate points it at the main layout.
	 */
	View anchorView;
	String toUserId = "";
	String whatsappNumber = "";
	String whatsappLink = "";

	/**
	 * Set by loadMessages and by the send button; while it is true, loadMessages stores the
	 * WhatsApp number.
	 */
	boolean upgradeRequired = false;

	/**
	 * Centered popup offering call, WhatsApp and upgrade actions. The number and link are reloaded
	 * from preferences under "contact_whatsapp" and "contact_whatsapp_link" and replace the
	 * fields, and the click handlers read those fields when tapped.
	 */
	private void showUpgradePopup(View anchorV) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.non_premium_member_popup, null);

		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		boolean focusable = true;
		final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

		ImageView iv_close = (ImageView) popupView.findViewById(R.id.iv_close);
		TextView tvToView = (TextView) popupView.findViewById(R.id.tv_to_view);

		LinearLayout call = (LinearLayout) popupView.findViewById(R.id.ll_call);
		LinearLayout upgrade = (LinearLayout) popupView.findViewById(R.id.ll_upgrade);
		LinearLayout whatsapp = (LinearLayout) popupView.findViewById(R.id.ll_whatsapp);
		final TextView tvPhone = popupView.findViewById(R.id.tv_phone);
		final TextView tvLink = (TextView) popupView.findViewById(R.id.tv_link);
		final TextView tvId = (TextView) popupView.findViewById(R.id.tv_id);
		final TextView tvName = (TextView) popupView.findViewById(R.id.tv_name);
		CircleImageView iv_Image = popupView.findViewById(R.id.iv_img);

		tvToView.setText(R.string.to_view_contact_and_chat);
		// The profile card is filled only when fetchProfile found exactly one profile; otherwise
		// the layout's own defaults stay.
		if (profiles != null && profiles.size() == 1) {
			tvName.setText(profiles.get(0).user_name);
			tvId.setText(profiles.get(0).user_id);
			Profile.renderProfileImage(getApplicationContext(), profiles.get(0), iv_Image, true);
		}
		whatsappNumber = PreferenceUtil.getInstance().getString("contact_whatsapp", "");
		whatsappLink = PreferenceUtil.getInstance().getString("contact_whatsapp_link", "");
		tvPhone.setText(whatsappNumber);
		tvLink.setText(whatsappLink);


		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Call
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// The stored number gets a "+" prefix, so "44123" dials "tel:+44123"; ACTION_DIAL
				// opens the dialer without placing the call.
				intent.setData(Uri.parse("tel:" + "+" + whatsappNumber));
				startActivity(intent);
			}
		});

		upgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Upgrade
				Intent i = new Intent(getApplicationContext(), PackageDetailsActivity.class);
				i.putExtra("from", true);
				startActivity(i);
			}
		});

		whatsapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Whatsapp
				Uri uri = Uri.parse(whatsappLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		// Elevation is available only from API 21, so older devices show the popup without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			popupWindow.setElevation(20.0f);
		}
		popupWindow.showAtLocation(anchorV, Gravity.CENTER, 0, 0);
	}

	/**
	 * Searches for the peer by profile id, using the current user's search gender and id. If
	 * exactly one profile comes back, it opens ProfileViewer with the WhatsApp number and link as
	 * extras. With zero or several profiles, a null parse, or a failed request, it falls back to
	 * HomeActivity.openSearch with the given position.
	 */
	private void openProfileViewer(final Context context, final String profile_id, final int position, final ProgressDialog progressDialog) {
		HashMap<String, String> requestParams = new HashMap<>();
		final HashMap<String, List<String>> requestParamsList = new HashMap<>();

		String gender = SearchByUserId.toSearchGender(SearchFragment.getUserGender(context));

		requestParams.put("profile_id", profile_id);
		requestParams.put("user_gender", gender);
		requestParams.put("submit", "Search");
		requestParams.put("user_id", SearchFragment.getUserId(context));

		if(progressDialog != null){
			progressDialog.show();
		}

		SearchFragment.getApi().search(PreferenceUtil.getInstance().getRegFormDataFolderName(), requestParams, requestParamsList)
				.subscribeOn(Schedulers.io())
				.observeOn(SchedulerProvider.mainThread())
				.subscribe(new ResultCallback<String>() {
					@Override
					public void onResult(String result) {
						AppLog.debug("aldevex:", "Chat details: " + result);

						ArrayList<Profile> profiles = SearchFragment.parseProfiles(result);

						if (profiles != null && profiles.size() == 1) {
							MyApplication.getInstance();
							Intent intent;
							intent = new Intent(context, ProfileViewer.class);

							intent.putExtra("profiles", profiles);
							intent.putExtra("position", 0);
							intent.putExtra("showSingleProfile", false);
							intent.putExtra("phone", whatsappNumber);
							intent.putExtra("whatsapp_link", whatsappLink);
							intent.putExtra("fromChat", true);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							startActivity(intent);

						} else {
							HomeActivity.openSearch(context, position);
						}
					}
				}, new ResultCallback<Throwable>() {
					@Override
					public void onResult(Throwable throwable) {
						ToastUtil.show(context, R.string.dummy_error_try_again);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						HomeActivity.openSearch(context, position);
					}
				});
	}

	/**
	 * Runs the same search as openProfileViewer, but keeps the result in profiles for
	 * showUpgradePopup instead of opening a screen; onCreate calls it once with position 7.
	 */
	private void fetchProfile(final Context context, final String profile_id, final int position, final ProgressDialog progressDialog) {
		HashMap<String, String> requestParams = new HashMap<>();
		final HashMap<String, List<String>> requestParamsList = new HashMap<>();

		String gender = SearchByUserId.toSearchGender(SearchFragment.getUserGender(context));

		requestParams.put("profile_id", profile_id);
		requestParams.put("user_gender", gender);
		requestParams.put("submit", "Search");
		requestParams.put("user_id", SearchFragment.getUserId(context));

		if(progressDialog != null){
			progressDialog.show();
		}

		SearchFragment.getApi().search(PreferenceUtil.getInstance().getRegFormDataFolderName(), requestParams, requestParamsList)
				.subscribeOn(Schedulers.io())
				.observeOn(SchedulerProvider.mainThread())
				.subscribe(new ResultCallback<String>() {
					@Override
					public void onResult(String result) {

						// The old list is emptied before the new result is parsed, so it ends up
						// empty even if parsing returns null.
						if (profiles != null && profiles.size() > 0) profiles.clear();

						AppLog.debug("aldevex:", "Chat details: " + result);

						profiles = SearchFragment.parseProfiles(result);

						if (profiles != null && profiles.size() == 1) {
							progressDialog.dismiss();
						} else {
							HomeActivity.openSearch(context, position);
						}
					}
				}, new ResultCallback<Throwable>() {
					@Override
					public void onResult(Throwable throwable) {
						ToastUtil.show(context, R.string.dummy_error_try_again);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						HomeActivity.openSearch(context, position);
					}
				});
	}

	/**
	 * Lists the given about entries in a centered popup; onOptionsItemSelected passes aboutItems,
	 * which stays empty until loadMessageLimit succeeds.
	 */
	public void showAboutChat(View anchorV, List<ChatResponse.AboutItem> aboutItems) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.about_chat_popup, null);

		int width = LinearLayout.LayoutParams.WRAP_CONTENT;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		boolean focusable = true;
		final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

		ImageView iv_close = (ImageView) popupView.findViewById(R.id.iv_close);
		aboutChatList = popupView.findViewById(R.id.lv_about_chat);

		AboutChatAdapter aboutChatAdapter = new AboutChatAdapter(aboutItems);
		aboutChatList.setAdapter(aboutChatAdapter);

		aboutChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(anchorV, Gravity.CENTER, 0, 0);
	}


	/**
	 * Current refresh timer, cancelled by onPause; each scheduleRefresh replaces the reference
	 * with a new Timer.
	 */
	Timer refreshTimer;

	/**
	 * Starts a Timer that calls loadMessages at once and then every 15 seconds, and cancels itself
	 * after the 20th run. One schedule therefore spans 19 intervals, 285 seconds.
	 */
	public void scheduleRefresh() {
		final int delayMillis = 15000; // 15 seconds

		final Timer timer = refreshTimer = new Timer();
		timer.schedule(new TimerTask() {
			// The counter lives inside the task, so each new schedule counts from zero.
			int runCount = 0;

			@Override
			public void run() {

				loadMessages();
				runCount++;
				if (runCount >= 20) {
					timer.cancel(); // Stop the timer after 20 runs
				}
			}
		}, 0, delayMillis);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The views are looked up before the requests start because the response callbacks write to
	 * them. The request map is built after the extras are read because it needs toUserId; a
	 * missing "to_user_id" extra leaves it empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_detailspage);

		senderImage = findViewById(R.id.iv_sender);
		userImage = findViewById(R.id.iv_user);
		senderName = findViewById(R.id.tv_sender);
		backButton = findViewById(R.id.iv_back);

		Intent intent = getIntent();
		if (intent.hasExtra("to_user_id")) {
			toUserId = intent.getStringExtra("to_user_id");
		}
		if (intent.hasExtra("details")) {
			intent.getStringExtra("details");
		}

		loadingBar = findViewById(R.id.progressBar);

		// Credentials come from the session JSON through getUserData and may be null.
		requestParams.put("user_id", getUserId(getApplicationContext()));
		requestParams.put("user_password", getUserPassword(getApplicationContext()));

		requestParams.put("to_user_id", toUserId);


		recyclerView = findViewById(R.id.chat_recycler_view);
		messageInput = findViewById(R.id.etMessage);
		sendButton = findViewById(R.id.ib_send);
		mainLayout = findViewById(R.id.rl_main);
		contactLayout = findViewById(R.id.ll_contact);
		progressDialog = new ProgressDialog(this);

		// Create layout manager and set it to the recycler view
		layoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);



		// An empty list exists from the start, so sendMessage can append even before loadMessages
		// responds.
		messages = new ArrayList<>();
		anchorView = mainLayout;

		loadMessages();
		loadMessageLimit();
		// Position 7 is passed on to HomeActivity.openSearch if the search does not find exactly
		// one profile.
		fetchProfile(getApplicationContext(), toUserId, 7, progressDialog);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		messageInput.setBackgroundResource(R.color.transparent);

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String messageText = messageInput.getText().toString();
				// Empty input is ignored.
				if (!TextUtils.isEmpty(messageText)) {
					// Send the message

					if (remainingMessages > 0) {
						if (upgradeMessage.equalsIgnoreCase("Please upgrade your profile to send or reply")) {
							showUpgradePopup(sendButton);
							upgradeRequired = true;
						} else {
							upgradeRequired = false;
							// The input is cleared before the request, so the text is gone even if
							// sending fails.
							messageInput.setText("");
							sendMessage(messageText, "");
						}
					} else {
						if (messageLimit == 0) {
							showUpgradePopup(sendButton);
							upgradeRequired = true;
						} else {
							showLimitDialog("Your message limit is reached");
						}
					}
				}
			}
		});

		contactLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The contact row only reacts once a WhatsApp number is known, that is after an
				// upgrade-required response or after the upgrade popup has read it from
				// preferences.
				if (whatsappNumber != null && whatsappNumber.length() > 0) {
					openProfileViewer(getApplicationContext(), toUserId, 7, progressDialog);
				}
			}
		});
	}

	//options menu...................
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_chat, menu);
		// Returning true shows the inflated chat menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// about_chat opens the about popup over anchorView, view_profile opens the peer's profile,
		// and any other item goes to the superclass.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.about_chat) {

			showAboutChat(anchorView, aboutItems);

			return true;
		} else if (id == R.id.view_profile) {
			openProfileViewer(getApplicationContext(), toUserId, 7, progressDialog);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * ListView adapter over the about entries that shows each entry's title and content; the row
	 * position serves as the item id.
	 */
	public class AboutChatAdapter extends BaseAdapter {

		List<ChatResponse.AboutItem> items;

		public AboutChatAdapter(List<ChatResponse.AboutItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChatResponse.AboutItem item = items.get(position);
			// A row is inflated only when no recycled view is offered.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.about_chat_item, parent, false);
			}

			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);

			tv_title.setText(item.getTitle());
			tv_content.setText(item.getContent());


			return convertView;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 7 opens the dialer with the "+"-prefixed WhatsApp number, whatever the
		// grant results are.
		switch (requestCode) {
			case 7:
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + "+" + whatsappNumber));
				startActivity(intent);

				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshTask = new Runnable() {
			@Override
			public void run() {
				scheduleRefresh();
			}
		};

		// The timer starts only 15 seconds after resuming; the loadMessages call in onCreate
		// covers the first load, and the timer's first run reloads right away.
		handler.postDelayed(refreshTask, 15000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the pending runnable stops a refresh that has not started yet, and cancelling
		// the timer stops one that is running; either may be active when the screen pauses.
		handler.removeCallbacks(refreshTask);
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
	}
}
