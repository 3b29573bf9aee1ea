/*
 * Shows a paged list of the user's notifications fetched from the server, and sends each tapped
 * notification to a screen chosen by its redirect id. onCreate puts the user id, password and page
 * into requestParams, then calls loadNotifications. Each reply is appended to shown, which the
 * adapter reads; an empty page stops the scroll listener from asking for more. Taps go through
 * itemClickListener to redirectToPage, a static mapping that needs only an Activity and accepts a
 * null notification. Some ids search for the sender's profile and open ProfileViewer when exactly
 * one profile comes back. Each resume cancels the system notification with id 1025.
 */
package com.aldevex.app.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.aldevex.app.AppLog;
import com.aldevex.app.MyApplication;
import com.aldevex.app.Profile;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.adapters.NotificationListAdapter;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import app.api.CredentialsBuilder;
import app.api.NotificationApi;

import callbacks.ResultCallback;

import dialogs.DialogHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import registration.SearchFragment;

import rx.schedulers.Schedulers;

import scheduling.SchedulerProvider;
import android.content.ActivityNotFoundException;
import rx.subscriptions.CompositeSubscription;

public class NotificationActivity extends AppCompatActivity {
    // the requests still pending; cleared when the screen is destroyed
    final CompositeSubscription subscriptions = new CompositeSubscription();
    ListView listView;
    ProgressBar progressBar;
    TextView errorMessageView;
    NotificationListAdapter adapter;
    /**
     * Sent with the notification request. page goes up by one each time the list is scrolled to
     * its end, until a page comes back empty.
     */
    HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Forwards taps to the private instance method. The adapter is built with the application
     * context, yet taps still reach this Activity and its progressDialog.
     */
    NotificationListAdapter.OnNotificationClickListener itemClickListener = new NotificationListAdapter.OnNotificationClickListener() {
        @Override
        public void onNotificationClick(NotificationListAdapter.Notification notification) {
            NotificationActivity.this.onNotificationClick(notification);
        }
    };
    /**
     * Created in onCreate and passed to redirectToPage, so ids 15 and 16 can show it while their
     * profile search runs.
     */
    ProgressDialog progressDialog;
    /**
     * Zero-based page index. onCreate sends "0", and each scroll to the end sends the next number.
     */
    int page = 0;
    /**
     * Starts false, so scrolling does nothing before the first reply. Only a non-empty page sets
     * it true. An empty page, a null body or an error leaves it false, and paging stops.
     */
    boolean canLoadMore = false;
    /**
     * Holds every page in arrival order. The adapter is given this same list, so later pages
     * appear by appending here and then notifying the adapter.
     */
    ArrayList<NotificationListAdapter.Notification> shown = new ArrayList<>();

    /**
     * Removes only the notification with the fixed id 1025; the app's other notifications stay.
     * onResume calls it, so showing this screen clears that notification.
     */
    public static void cancelNotification(Context ctx) {
        NotificationManager notifManager = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);
        notifManager.cancel(1025);
    }

    /**
     * Builds a new NotificationApi proxy from the shared client on every call.
     */
    private NotificationApi getApi() {
        return ApiClient.getClient().create(NotificationApi.class);
    }

    private void onNotificationClick(NotificationListAdapter.Notification notification) {
        AppLog.logInfo("sampleapp:", "notitication click" + notification.notification_from + " " + notification.getNotificationRedirect());
        redirectToPage(this, notification.getNotificationRedirect(), notification, progressDialog);
    }

    /**
     * Searches for userId among the opposite gender of the signed-in user and opens ProfileViewer
     * only when exactly one profile matches. In every outcome (one match, zero or several, or a
     * request error) the given activity is finished once the reply arrives. Unlike
     * searchAndOpenProfile, it shows no progress dialog and has no fallback search screen.
     */
    public static void openUserProfile(final Activity activity, String userId) {

        final HashMap<String, String> params = new HashMap<>();
        String gender = SearchByUserId.oppositeGender(SearchFragment.getUserGender(activity));
        params.put("profile_id", userId);
        params.put("user_gender", gender);
        params.put("submit", "Search");
        params.put("user_id", SearchFragment.getUserId(activity));
        // The request runs on the io scheduler, and the reply is parsed and acted on on the main
        // thread.
        SearchFragment.getApi().search(PreferenceUtil.getInstance().getRegFormDataFolderName(), params, new HashMap<String, List<String>>()).subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread()).subscribe(new ResultCallback<String>() {
            @Override
            public void call(String responseStr) {
                AppLog.logInfo("sampleapp:", "ChangeContactNumber: " + responseStr);
                ArrayList<Profile> profiles = SearchFragment.parseProfiles(responseStr);
                if (profiles != null && profiles.size() == 1) {
                    MyApplication.onProfileOpen();
                    Intent intent = new Intent(activity, ProfileViewer.class);
                    // The one match goes as a list with position 0.
                    intent.putExtra("profiles", profiles);
                    intent.putExtra("position", 0);
                    intent.putExtra("showSingleProfile", false);
                    activity.startActivity(intent);
                    activity.finish();

                } else {
                    ToastUtil.showMessage(activity, R.string.dummy_error_try_again);
                    activity.finish();

                }
            }
        }, new ResultCallback<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.showMessage(activity, R.string.dummy_error_try_again);
                activity.finish();
            }
        });

    }

    public static void startIntent(Context ctx, Intent intent) {
        ctx.startActivity(intent);
    }


    /**
     * Starts cls with a plain Intent, with no extras or flags added.
     */
    public static void startActivityOf(Context ctx, Class<?> cls) {
        ctx.startActivity(new Intent(ctx, cls));
    }

    /**
     * Gets buzzer data with the stored credentials and picks the screen from it. Any failure,
     * including a parse error, ends on the home list.
     */
    private static void openBuzzerScreen(final Context ctx) {
        HashMap<String, String> params = CredentialsBuilder.buildCredentials(ctx);
        BuzzerActivity.getBuzzerApi().getBuzzers(PreferenceUtil.getInstance().getRegFormDataFolderName(), params).subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread()).subscribe(new ResultCallback<String>() {
            @Override
            public void call(String str) {
                Gson gson = new Gson();
                BuzzerActivity.BuzzerData buzzerData = gson.fromJson(str, BuzzerActivity.BuzzerData.class);

                AppLog.logDebug("sampleapp:", "buzzerData" + str);
                // This log line dereferences buzzerData before anything checks it for null. An
                // empty or null response body therefore throws here, and rx hands that to the
                // error path, which opens home.
                AppLog.logInfo("sampleapp:", String.format(" buzzernull %s !_path.isEmpty() %s bzr_type==1",
                        buzzerData == null, buzzerData.bzr_banner_path != null && !buzzerData.bzr_banner_path.isEmpty(), buzzerData.bzr_type == 1));
                String path = buzzerData.bzr_banner_path;
                // With no banner path and a bzr_type other than 1, it goes home. Otherwise the
                // banner id decides: 5 opens BuzzerOTPActivity and any other id opens
                // BuzzerActivity. For example, path "" with type 1 still opens a buzzer screen.
                if ((path == null || path.isEmpty()) && buzzerData.bzr_type != 1) {
                    startActivityOf(ctx, HomeTabbedList.class);
                } else {
                    if (buzzerData.bzr_banner_id == 5) {
                        startActivityOf(ctx, BuzzerOTPActivity.class);
                    } else {
                        startActivityOf(ctx, BuzzerActivity.class);
                    }
                }
            }


        }, new ResultCallback<Throwable>() {
            @Override
            public void call(Throwable th) {
                AppLog.logError("ChangeContactNumber: ", " ", th);
                startActivityOf(ctx, HomeTabbedList.class);
            }
        });
    }

    /**
     * Maps a server redirect id to a destination. Unknown ids, and the null-guarded ids when
     * notification is null, fall back to the home list. The numbers passed to openSearch are the
     * search mode codes that HomeActivity expects, and they are not the same as the redirect ids
     * (for example, 9 opens mode 1). Ids 110, 111, 112, 15 and 16 read fields of notification and
     * check it for null.
     */
    public static void redirectToPage(Activity ctx, int redirectPageId, NotificationListAdapter.Notification notification, ProgressDialog progressDialog) {
        AppLog.logInfo("sampleapp:", "startRedirectedPage: " + "redirect:" + redirectPageId + "notification:" + notification);
        if (redirectPageId == 100) {
            startActivityOf(ctx, HomeTabbedList.class);
        } else if (redirectPageId == 102) {
            startActivityOf(ctx, PackageDetailsActivity.class);
        } else if (redirectPageId == 103) {
            startActivityOf(ctx, SpecialPage.class);
        } else if (redirectPageId == 104) {
            startActivityOf(ctx, ContactFormActivity.class);
        } else if (redirectPageId == 105) {
            HomeActivity.openSearch(ctx, 16);
        } else if (redirectPageId == 106) {
            startActivityOf(ctx, EliteWebActivity.class);
        } else if (redirectPageId == 108) {
            startActivityOf(ctx, PhotoUploader.class);
        } else if (redirectPageId == 109) {
            // Id 109 makes a network call first; the screen is chosen only when the buzzer reply
            // arrives.
            openBuzzerScreen(ctx);
        } else if (redirectPageId == 110 && notification != null) {
            Intent intent = new Intent(ctx, ChatDetails.class);
            // The chat partner is the notification's sender, taken from notification_from.
            intent.putExtra("to_user_id", notification.notification_from);
            startIntent(ctx, intent);
        } else if (redirectPageId == 111 && notification != null) {
            // Opens notification_url with whatever app handles ACTION_VIEW for it; a URL that
            // nothing can open shows the error toast.
            Intent uriIntent = new Intent(Intent.ACTION_VIEW);
            uriIntent.setData(Uri.parse(notification.notification_url));
            try {
                ctx.startActivity(uriIntent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToastRes(ctx, R.string.dummy_error_try_again);
            }
        } else if (redirectPageId == 112 && notification != null) {
            // Id 112 finishes ctx when the search replies, because openUserProfile finishes the
            // activity it is given. Tapped here, it closes this list.
            openUserProfile(ctx,  notification.notification_from);
        } else if (redirectPageId == 1) {
            startActivityOf(ctx, HomeTabbedList.class);
        } else if (redirectPageId == 2) {
            HomeActivity.openSearch(ctx, 11);
        } else if (redirectPageId == 3) {
            HomeActivity.openSearch(ctx, 12);
        } else if (redirectPageId == 4) {
            HomeActivity.openSearch(ctx, 14);
        } else if (redirectPageId == 5) {
            HomeActivity.openSearch(ctx, 13);
        } else if (redirectPageId == 6) {
            HomeActivity.openSearch(ctx, 15);
        } else if (redirectPageId == 8) {
            HomeActivity.openSearch(ctx, 2);
        } else if (redirectPageId == 9) {
            HomeActivity.openSearch(ctx, 1);
        } else if (redirectPageId == 10) {
            HomeActivity.openSearch(ctx, 3);
        } else if (redirectPageId == 11) {
            HomeActivity.openSearch(ctx, 4);
        } else if (redirectPageId == 12) {
            HomeActivity.openSearch(ctx, 5);
        } else if (redirectPageId == 13) {
            HomeActivity.openSearch(ctx, 6);
        } else if (redirectPageId == 15 && notification != null) {
            // Ids 15 and 16 look up the sender's profile. If the search does not return exactly
            // one profile, they open the search screen with mode 7 or 8 instead.
            searchAndOpenProfile(ctx, notification.notification_from, 7, progressDialog);
        } else if (redirectPageId == 16 && notification != null) {
            searchAndOpenProfile(ctx, notification.notification_from,
                    8, progressDialog);
        } else if (redirectPageId == 17) {
            HomeActivity.openSearch(ctx, 10);
        } else {
            // Ids such as 0, 7, 14, 101 and 107 have no branch of their own and land here.
            startActivityOf(ctx, HomeTabbedList.class);
        }
    }


    /**
     * Runs the same search as openUserProfile but leaves the caller open. It shows progressDialog
     * when it is non-null for the whole request and dismisses it on every outcome before
     * navigating. When there is no single match, or the request fails, it opens the search screen
     * with requestCode as the mode.
     */
    private static void searchAndOpenProfile(Context ctx, String userId, int requestCode, ProgressDialog progressDialog) {

        final HashMap<String, String> params = new HashMap<>();
        String gender = SearchByUserId.oppositeGender(SearchFragment.getUserGender(ctx));
        params.put("profile_id", userId);
        params.put("user_gender", gender);
        params.put("submit", "Search");
        params.put("user_id", SearchFragment.getUserId(ctx));
        // Shown before subscribing, so it covers the whole request.
        if (progressDialog != null) progressDialog.show();
        SearchFragment.getApi().search(PreferenceUtil.getInstance().getRegFormDataFolderName(), params, new HashMap<String, List<String>>()).subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread()).subscribe(new ResultCallback<String>() {
            @Override
            public void call(String responseStr) {
                AppLog.logInfo("sampleapp:", "ChangeContactNumber: " + responseStr);
                ArrayList<Profile> profiles = SearchFragment.parseProfiles(responseStr);
                if (profiles != null && profiles.size() == 1) {
                    MyApplication.onProfileOpen();
                    Intent intent = new Intent(ctx, ProfileViewer.class);
                    intent.putExtra("profiles", profiles);
                    intent.putExtra("position", 0);
                    intent.putExtra("showSingleProfile", false);
                    // Each branch dismisses the dialog before navigating, so no path leaves it
                    // showing.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ctx.startActivity(intent);

                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    HomeActivity.openSearch(ctx, requestCode);
                }
            }
        }, new ResultCallback<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.showMessage(ctx, R.string.dummy_error_try_again);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                HomeActivity.openSearch(ctx, requestCode);
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // Built here so it exists before any tap can reach redirectToPage.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        listView = (ListView) findViewById(R.id.listViewNotifications);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorMessageView = (TextView) findViewById(R.id.textViewErrorMessage);

        // The user id and password go in the request map itself, instead of through
        // CredentialsBuilder, along with the page number.
        requestParams.put("user_id", SearchFragment.getUserId(getApplicationContext()));
        requestParams.put("user_password", SearchFragment.getUserPassword(getApplicationContext()));
        requestParams.put("page", String.valueOf(page));

        DialogHelper.showCustomDialog(this);
        // Only the spinner is visible until the first reply decides between the list and the error
        // text.
        progressBar.setVisibility(View.VISIBLE);
        errorMessageView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One request at a time: canLoadMore is set again only by the reply.
                if (canLoadMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Example: with 20 rows loaded, the first visible at 12 and 8 visible, 12 + 8
                    // = 20 reaches the end. Clearing the flag first stops the following scroll
                    // events from sending the same page again.
                    canLoadMore = false;
                    // The pre-increment makes the first scroll request send "1", since onCreate
                    // already sent "0". The map is updated before loadNotifications reads it.
                    requestParams.put("page", String.valueOf(++page));
                    loadNotifications();
                }
            }
        });

        // Requests page 0.
        loadNotifications();
    }

    /**
     * Sends requestParams as they are at call time, so the caller must set "page" first. The
     * subscription goes into subscriptions, so onDestroy can drop a request still in flight.
     */
    private void loadNotifications() {
        subscriptions.add(getApi().getNotifications(PreferenceUtil.getInstance().getRegFormDataFolderName(), requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void call(String s) {

                        // The TypeToken keeps the element type that Gson needs to build
                        // Notification objects; a plain List.class would lose it.
                        Type listType = new TypeToken<List<NotificationListAdapter.Notification>>() {
                        }.getType();
                        ArrayList<NotificationListAdapter.Notification> notifications = new Gson().fromJson(s, listType);
                        // A null result, as Gson gives for an empty body, swaps the list for the
                        // error text even if earlier pages were showing.
                        if (notifications != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                            errorMessageView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            shown.addAll(notifications);
                            // An empty page leaves the list as it was and ends paging; a non-empty
                            // page allows one more request.
                            canLoadMore = !notifications.isEmpty();
                            // Later pages reuse the adapter, which already holds shown, so a
                            // notify is enough.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                return;
                            }
                            // Created only on the first successful reply.
                            adapter = new NotificationListAdapter(shown, itemClickListener, NotificationActivity.this.getApplicationContext());
                            listView.setAdapter(adapter);
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                            listView.setVisibility(View.GONE);
                            errorMessageView.setVisibility(View.VISIBLE);
                            errorMessageView.setText("No notifications found");
                            ToastUtil.showText(NotificationActivity.this, "Notifications null");

                        }
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLog.logError("sampleapp:", "error", throwable);
                        progressBar.setVisibility(View.INVISIBLE);

                        // On an error the rows already loaded are hidden as well, and canLoadMore
                        // stays false, so scrolling never retries. The toast shows the exception's
                        // own message.
                        listView.setVisibility(View.GONE);
                        errorMessageView.setVisibility(View.VISIBLE);
                        errorMessageView.setText(getText(R.string.dummy_error_try_again));
                        ToastUtil.showText(NotificationActivity.this, throwable.getMessage());
                    }
                }));

    }

    @Override
    protected void onDestroy() {
        // Clearing unsubscribes the pending notification requests, so their callbacks do not touch
        // views after destruction. Requests started by the static redirect helpers are not in this
        // set.
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item id 1 is the id that onOptionsItemSelected checks.
        menu.add(0, 1, 0, "home").setIcon(R.drawable.home_32).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 1) {
            // Opens home without finishing this screen.
            startActivityOf(this, HomeTabbedList.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animations remove the transition when this screen is left.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the notification is cleared even when the screen is brought
        // back rather than recreated.
        NotificationActivity.cancelNotification(getApplicationContext());

    }
}
