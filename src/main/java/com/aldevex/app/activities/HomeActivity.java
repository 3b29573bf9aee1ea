/*
 * Drives the home screen shown after login. onCreate binds the layout views, builds the left
 * expandable drawer and the right search drawer, shows the stored user and package data, and wires
 * the click handlers. It then starts a statistics request and a push token registration. Both
 * network calls run on an io scheduler and report back on the scheduler from SchedulerProvider,
 * where applyHomeData redraws the statistics tiles and registerForPush records the registered app
 * version. Drawer items, search entries and stat tiles all lead to openSearch, which passes a list
 * type to SearchActivity or sends package-1 users to the premium options screen. onResume reloads
 * the profile photo and notification badge each time the screen returns.
 */
package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.aldevex.app.MyApplication;
import com.aldevex.app.Profile;
import com.aldevex.app.ViewProfileActivity;
import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.AppHelper;
import com.aldevex.app.AppDefaults;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import adapters.DrawerMenuAdapter;
import adapters.DrawerMenuAdapter.DrawerItem;

import app.api.CredentialsBuilder;
import app.api.StatisticsApi;

import callbacks.ResultCallback;

import registration.SearchFragment;

import imaging.ImageLoader;

import push.PushRegistrar;

import scheduling.SchedulerProvider;

import session.SessionManager;

import util.DataParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * Home activity screen used after login
 */
public class HomeActivity extends AppCompactBackConfirmActivity {
    /**
     * List types that need a paid package. openSearch sends a user with package id 1 to the
     * premium options screen for any type in this set instead of opening the list.
     */
    public static HashSet<Integer> premiumOptionIds = new HashSet<>(4);
    /**
     * Keys are both the JSON fields of the statistics response and the view tags of the tiles
     * inside contentLayout. applyHomeData iterates over these keys, so a key added here needs a
     * matching tag in the layout and an entry in statColorIds.
     */
    public static HashMap<String, Integer> statLabelIds = new HashMap<>();
    /**
     * Background colour per statistics key. It must hold every key of statLabelIds, because
     * applyHomeData unboxes the looked-up value when passing it to createStatView.
     */
    public static HashMap<String, Integer> statColorIds = new HashMap<>();
    /**
     * Static so the static stat path and tile setup share one handler. It is assigned in onCreate
     * and attached to each tile whenever applyHomeData runs, so tiles get whatever value it holds
     * at that moment.
     */
    public static OnClickListener statClickListener;
    View eliteCard, premiumCard;
    RightNavAdapter rightNavAdapter;
    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    LinearLayout contentLayout;
    TextView homeMsgTitle, homeMsgContent;
    Toolbar toolbar;
    ImageView searchButton, notificationsButton, profileImage;
    ImageView editButton;
    TextView userIdText,
            userNameText, packageNameText, packageMessage;
    Button subscribePremiumButton, subscribeEliteButton;
    TextView contactUsText;
    TextView exitButton;
    TextView refreshInsightsText, refreshPremiumText;
    TextView notificationCountText;
    ExpandableListAdapter listAdapter;
    ExpandableListView expandableListView;
    ListView listView;
    /**
     * Push token from Firebase Messaging. It stays empty until a getToken call completes, and it
     * is kept as a field so the second pass of registerForPush can send it.
     */
    String gcm_regId;
    /**
     * Shared handler that opens the package details screen. It is assigned in onCreate and used by
     * the premium subscribe button.
     */
    OnClickListener packageClickListener;

    static {
        // Type 4 is the list that drawer item 11 and the cv_count tile both pass to openSearch, so
        // both are gated the same way.
        premiumOptionIds.add(4);

        statLabelIds.put("pv_count", R.string.home_activity_pv_count);
        statLabelIds.put("xr_count", R.string.home_activity_xr_count);
        statLabelIds.put("xs_count", R.string.home_activity_xs_count);
        statLabelIds.put("sl_count", R.string.home_activity_sl_count);
        statLabelIds.put("rv_count", R.string.home_activity_rv_count);
        statLabelIds.put("cv_count", R.string.home_activity_cv_count);
        statLabelIds.put("vc_count", R.string.home_activity_vc_count);
        statLabelIds.put("su_count", R.string.home_activity_su_count);

        statColorIds.put("pv_count", R.color.home_activity_pv_count);
        statColorIds.put("xr_count", R.color.home_activity_xr_count);
        statColorIds.put("xs_count", R.color.home_activity_xs_count);
        statColorIds.put("sl_count", R.color.home_activity_sl_count);
        statColorIds.put("rv_count", R.color.home_activity_rv_count);
        statColorIds.put("cv_count", R.color.home_activity_cv_count);
        statColorIds.put("vc_count", R.color.home_activity_vc_count);
        statColorIds.put("su_count", R.color.home_activity_su_count);

    }

    /**
     * Method to Register for GCM
     */
    private void registerForPush() {

        //Get Current App version
        final int currentVersion = PushRegistrar.getAppVersion(HomeActivity.this);

        //get Saved Version
        final int savedVersion = PreferenceUtil.getInstance().getIntPref("gcm_saved_version", 0);

        // The recursion stops after one extra pass. That second call asks for the token again, but
        // its callback sees gcm_regId already filled, so firstToken is false and it does not call
        // back in.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed token request leaves gcm_regId unchanged, so no registration is
                        // attempted from this callback.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        boolean firstToken = gcm_regId == null || gcm_regId.isEmpty();
                        gcm_regId = task.getResult();
                        // the check below ran before the token came, so it runs again with it
                        if (firstToken) registerForPush();
                    }
                });
        // getToken completes asynchronously, so on the first pass gcm_regId is still empty and
        // nothing is sent; the callback runs this method again once the token is there.
        if(gcm_regId==null){
            // Turns null into an empty string so the equals checks below never run on null.
            gcm_regId="";
        }

        // The platform ANDROID_ID is sent as device_uid alongside the token.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AppLog.logDebug("aldevex:", " GCM currentVersion" + String.valueOf(currentVersion) + " savedVersion" + String.valueOf(savedVersion) + " registration_id" + !gcm_regId.equals(""));
        //check registering or not?
        if (savedVersion != currentVersion && !gcm_regId.equals("")) {

            // Registration is sent only when the token is known and the stored version differs
            // from the current one. For example, saved 0 (the default when nothing is stored) with
            // current 12 sends it, while saved 12 with current 12 skips it.
            final HashMap<String, String> params = CredentialsBuilder.buildCredentials(this);
            params.put("device_id", gcm_regId);
            params.put("version", "1");
            params.put("device_uid", androidId);

            //Get Api Service
            PushRegistrar.getApi()
                    .registerDevice(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(SchedulerProvider.getMainThread())
                    .subscribe(new ResultCallback<String>() {
                        @Override
                        public void onResult(String response) {
                            AppLog.logInfo("HomeActivity: ", "call: response:" + response);
                            int statusId = JsonUtil.getStatusCode(response);
                            // Only status 1 stores the current version. Any other status, or the
                            // error callback, leaves the old value, so a later call with a token
                            // tries again.
                            if (statusId == 1) {
                                PreferenceUtil.getInstance().putIntPref("gcm_saved_version", currentVersion);
                            } else {
                                AppLog.logDebug("HomeActivity: ", "HomeActivity:  ERROR in GCM Registration call res");
                            }
                        }
                    }, new ResultCallback<Throwable>() {
                        @Override
                        public void onResult(Throwable throwable) {
                            AppLog.logError("HomeActivity: ", "HomeActivity:  ERROR in GCM Registration call", throwable);
                        }
                    });
        }
    }

    /**
     * Clears both preference files and the session state. It does not navigate, so callers such as
     * handleMenuItem start MainActivity and finish themselves.
     */
    public static void logout(Context context) {
        // now remove logged in user data sharedprefs
        clearPreferences(context, "nikahPrefs");

        // This preference file is named after MainActivity's simple class name, so renaming that
        // class changes which file gets cleared.
        clearPreferences(context, MainActivity.class.getSimpleName());

        clearAppState(context);
    }

    public static void clearAppState(Context context){
        SessionManager.getInstance(context).clear();
    }

    /**
     * commit() writes synchronously, so the cleared values are on disk before logout continues.
     */
    public static void clearPreferences(Context context, String prefsName) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Expires or Package related information
     */
    private void updatePackageStatus() {
        // Package id and end date are read from the stored user data. The id is parsed with 1
        // passed as the fallback, which is the same value the free-package checks below and in
        // openSearch test for.
        final String packageIdString =  SearchFragment.getUserDataField(
                getApplicationContext(), "user_package_id");

        final int packageId = DataParser.parseInt(packageIdString, 1);

        final Date packageEndDate = DataParser.parseDate(
                SearchFragment.getUserDataField(getApplicationContext(), "package_end_date"));

        final Date curDate = new Date();

        // Despite the name, this difference is in milliseconds. The int cast truncates the
        // division toward zero into whole days: 36 hours left gives 1, 5 hours left gives 0, and 5
        // hours past also gives 0.
        final long seconddiff = (packageEndDate.getTime() - curDate.getTime());
        final long dayDiff = (int) (seconddiff / (1000 * 60 * 60 * 24));

        final boolean disableUpgrade;

        // There are three cases. With 1 to 14 whole days left, the message shows that count. With
        // less than a day left but not yet expired (dayDiff 0, seconddiff positive), the second
        // branch shows 1. Expired, or 15 or more days left, hides the message. For example, 5
        // hours past gives dayDiff 0 but a negative seconddiff, so it reaches the else branch.
        if (dayDiff<15 && dayDiff>0) {
            String message =
                    String.format(
                            getString(R.string.home_activity_package_exp_message), dayDiff);

            packageMessage.setText(message);
            packageMessage.setVisibility(View.VISIBLE);
            disableUpgrade=true;
        } else if (dayDiff<15 && seconddiff>0) {
            String message =
                    String.format(
                            getString(R.string.home_activity_package_exp_message), 1);

            packageMessage.setText(message);
            packageMessage.setVisibility(View.VISIBLE);
            disableUpgrade=true;
        } else {
            packageMessage.setVisibility(View.GONE);
            disableUpgrade=false;
        }

        // The premium card is visible for package 1 or for any package close to expiry, and hidden
        // otherwise.
        if (packageId==1) {
            premiumCard.setVisibility(View.VISIBLE);
        } else if (disableUpgrade) {
            premiumCard.setVisibility(View.VISIBLE);
        } else {
            premiumCard.setVisibility(View.GONE);
        }

        // Elite card choice from the package: hidden for package 6 and visible for every other id,
        // whether or not disableUpgrade is set.
        if (packageId==6) {
            eliteCard.setVisibility(View.GONE);
        } else if (disableUpgrade) {
            eliteCard.setVisibility(View.VISIBLE);
        } else {
            eliteCard.setVisibility(View.VISIBLE);
        }

        // These flag checks run last so they override the package-based choice above; either flag
        // hides the elite card.
        if (AppDefaults.DISABLED) {
            eliteCard.setVisibility(View.GONE);
        }
        if (AppDefaults.DEFAULT_DISABLED) {
            eliteCard.setVisibility(View.GONE);
        }
    }

    /**
     * @return the statistics API service
     */
    public static StatisticsApi getApiService() {
        // Builds a new StatisticsApi proxy from the shared ApiClient on every call.
        return ApiClient.getInstance().create(StatisticsApi.class);
    }

    /**
     * Inflates one statistics tile and fills in its count, label and background colour. Inflating
     * with a null parent drops the root's layout params, so the caller must supply params when
     * adding the view, as applyHomeData does with paramsLeft.
     */
    public static View createStatView(Context context, int count, String name, int colorResource) {
        // LayoutInflator
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.home_activity_statistics_item, null);
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.linearLayoutFrame);
        TextView tvCount = (TextView) v.findViewById(R.id.textViewItemCount);
        TextView tvName = (TextView) v.findViewById(R.id.textViewItemName);
        tvCount.setText(String.valueOf(count));
        tvName.setText(name);
        linearLayout.setBackgroundColor(context.getResources().getColor(colorResource));

        return v;
    }

    /**
     * Maps drawer item ids, as assigned in setupNavigationMenu, to screens. Lists go through
     * openSearch so premium gating applies. Group headers that have no screen of their own (ids 1,
     * 7, 14, 18, 22, 27, 30) fall to the last branch, where isParent suppresses the toast so
     * expanding a group shows nothing extra.
     */
    private void handleMenuItem(DrawerItem item, boolean isParent) {
        final int itemId = item.id;

        if (itemId== 2) { // online users
            openSearch(this,11);
        } else if (itemId== 3) { // Featured Users
            openSearch(this,12);
        } else if (itemId== 4) { // Career Match
            openSearch(this,14);
        } else if (itemId== 5) { // Location Match
            openSearch(this,13);
        } else if (itemId== 6) { // Edu Match
            openSearch(this,15);
        } else if (itemId== 8) { // recent visitors
            openSearch(this,2);
        } else if (itemId== 9) { // recently viewed profiles
            openSearch(this,1);
        } else if (itemId== 10) { // viewed contacts
            openSearch(this,3);
        } else if (itemId== 11) { // contact viewers
            openSearch(this,4);
        } else if (itemId== 12) { // shortlist
            openSearch(this,5);
        } else if (itemId== 13) { // shortlisted you
            openSearch(this,6);
        } else if (itemId== 15) { // interest received
            openSearch(this,7);
        } else if (itemId== 16) { // interest sent
            openSearch(this,8);
        } else if (itemId== 17) { // my chat
            openActivity(ViewChat.class);
        } else if (itemId== 19) { // view profile
            openActivity(ViewProfileActivity.class);
        } else if (itemId== 20) { // edit profile
            openRegistration();
        } else if (itemId== 21) { // edit phone
            openActivity(ChangeContactNumber.class);
        } else if (itemId== 38) { // Upload id
            openActivity(IDUploader.class);
        } else if (itemId== 23) { // upload photo
            openActivity(PhotoUploader.class);
        } else if (itemId== 24) { // protect photo
            openActivity(ProtectPhotoActivity.class);
        } else if (itemId== 25) { // password request received
            openSearch(this,10);
        } else if (itemId== 26) { // password request sent
            openSearch(this,9);
        } else if (itemId== 28) { //packages and payment
            openActivity(PackageDetailsActivity.class);
        } else if (itemId== 29) { // mypackage
            openActivity(MyPackageDetailsActivity.class);
        } else if (itemId== 31) { // change password
            openActivity(ChangePasswordActivity.class);
        } else if (itemId== 32) { // general settings
            openActivity(SettingsActivity.class);
        } else if (itemId== 33) { // delete profile settings
            openActivity(DeleteActivity.class);
        } else if (itemId== 34) { // logout
            // Stored data is cleared before MainActivity starts, then finish removes the home
            // screen from the back stack.
            logout(getApplicationContext());
            openActivity(MainActivity.class);
            finish();
        } else if (itemId== 35) { // exit
            finish();
        } else if (itemId== 0) { // notifications
            openActivity(NotificationActivity.class);
        } else {
            // Only child items whose id has no branch above reach the toast.
            if (!isParent) {
              ToastUtil.showMessage(this,"Not implemented");
            }
        }
    }

    /**
     * Matches on the display text that RightNavAdapter puts in its list, so each string here must
     * equal its entry there exactly; text with no match does nothing. Type 0 is advanced search
     * and types 16 to 24 are the right-drawer searches.
     */
    private void handleSearchItem(String searchItem) {
        if (searchItem.equals("Advanced Search")) {
            openSearch(this,0);
        } else if (searchItem.equals("Search By ID")) {
            openSearchById();
        } else if (searchItem.equals("Upgrade Now")) {
            openActivity(PackageDetailsActivity.class);
        } else if (searchItem.equals("Contact Us")) {
            openActivity(ContactFormActivity.class);
        } else if (searchItem.equals("Location Search")) {
            openSearch(this,16);
        } else if (searchItem.equals("Education Search")) {
            openSearch(this,17);
        } else if (searchItem.equals("Occupational Search")) {
            openSearch(this,18);
        } else if (searchItem.equals("Widow/ Divorcee Search")) {
            openSearch(this,19);
        } else if (searchItem.equals("Religious Search")) {
            openSearch(this,20);
        } else if (searchItem.equals("Social & Family Search")) {
            openSearch(this,21);
        } else if (searchItem.equals("Differently abled Search")) {
            openSearch(this,22);
        } else if (searchItem.equals("Body Type/Height Search")) {
            openSearch(this,23);
        } else if (searchItem.equals("Orphan/Poor Search")) {
            openSearch(this,24);
        }
    }

    /**
     * Opens the list behind a clicked statistics tile.
     */
    public static void onStatClicked(Context context, View v) {
        // The tag is the statLabelIds key set on each tile container in the layout. The list types
        // match those handleMenuItem uses for the same lists; for example, sl_count and My
        // Shortlist both open type 5, and xr_count and Interest Received both open type 7.
        AppLog.logInfo("aldevex:", "HomeActivity:  clicked tag " + v.getTag());

        final String tag = (String)v.getTag();

        if (tag.equals("pv_count")) {
            openSearch(context,1);
        } else if (tag.equals("xr_count")) {
            openSearch(context,7);
        } else if (tag.equals("xs_count")) {
            openSearch(context,8);
        } else if (tag.equals("sl_count")) {
            openSearch(context,5);
        } else if (tag.equals("rv_count")) {
            openSearch(context,2);
        } else if (tag.equals("vc_count")) {
            openSearch(context,3);
        } else if (tag.equals("cv_count")) {
            openSearch(context,4);
        } else if (tag.equals("su_count")) {
            openSearch(context,6);
        } else if (tag.equals("suggested_given")) {
            openSearch(context,27);
        }
    }

    private void setupNavigationMenu() {

        // The order of groupList defines the group positions the ExpandableListView reports to the
        // click listeners. childHash is keyed by the group DrawerItem objects themselves, not by
        // their ids.
        ArrayList<DrawerItem> groupList = new ArrayList<>();
        HashMap<DrawerItem, ArrayList<DrawerItem>> childHash = new HashMap<>();

        // Setting up menu items.
        groupList.add(new DrawerItem("My Notifications", 0));
        // Child lists are attached with groupList.get(index), so each index must line up with the
        // order of the add calls above it.
        groupList.add(new DrawerItem("Recommendations", 1)); // 1


        ArrayList<DrawerItem> childList = new ArrayList<>();
        childList.add(new DrawerItem("Online Users", 2));
        childList.add(new DrawerItem("Featured Profiles", 3)); // 3
        childList.add(new DrawerItem("Career Match", 4));
        childList.add(new DrawerItem("Location Match", 5));
        childList.add(new DrawerItem("Education Match", 6));
        // Index 1 is Recommendations, the second group added, so these five matches become its
        // children.
        childHash.put(groupList.get(1), childList);

        groupList.add(new DrawerItem("My Matches", 7)); // 2

        childList = new ArrayList<>();
        childList.add(new DrawerItem("Recent Visitors", 8));
        childList.add(new DrawerItem("Recently Viewed Profiles", 9));
        childList.add(new DrawerItem("Viewed Contacts", 10));
        childList.add(new DrawerItem("Contact Viewers", 11));
        childList.add(new DrawerItem("My Shortlist", 12));
        childList.add(new DrawerItem("Shortlisted You", 13));
        childHash.put(groupList.get(2), childList);

        groupList.add(new DrawerItem("My Interests", 14));

        // my interests
        childList = new ArrayList<>();
        childList.add(new DrawerItem("Interest Received", 15));
        childList.add(new DrawerItem("Interest Sent", 16));
        childHash.put(groupList.get(3), childList);

        groupList.add(new DrawerItem("My Chat", 17));

        groupList.add(new DrawerItem("My Profile", 18));

        // my profile
        childList = new ArrayList<>();
        childList.add(new DrawerItem("View Profile", 19));
        childList.add(new DrawerItem("Edit Profile", 20));
        childList.add(new DrawerItem("Update Phone number", 21));
        childList.add(new DrawerItem("Upload ID", 38));

        // My Chat sits at index 4 with no children, which puts My Profile at index 5.
        childHash.put(groupList.get(5), childList);

        groupList.add(new DrawerItem("My Photos", 22));

        // photos
        childList = new ArrayList<>();
        childList.add(new DrawerItem("Upload Photo", 23));
        childList.add(new DrawerItem("Protect Photo", 24));
        final String photoStatus =
                SearchFragment.getUserDataField(
                getApplicationContext(), "user_photo_status");

        // Password Request Received is added only when the stored photo status compares equal to
        // "1"; otherwise the photos group has three children instead of four.
        if(Profile.equalsToCheckValue(photoStatus, "1")) {
            childList.add(new DrawerItem("Password Request Received", 25));
        }

        childList.add(new DrawerItem("Password Request Sent", 26));
        childHash.put(groupList.get(6), childList);

        groupList.add(new DrawerItem("My Package Info", 27));

        // my package
        childList = new ArrayList<>();
        childList.add(new DrawerItem("Packages & Payment", 28));
        childList.add(new DrawerItem("My Package", 29));
        childHash.put(groupList.get(7), childList);

        groupList.add(new DrawerItem("Settings", 30));

        childList = new ArrayList<>();
        childList.add(new DrawerItem("Change Password", 31));
        childList.add(new DrawerItem("General Settings", 32));
        childList.add(new DrawerItem("Delete My Profile", 33));
        childHash.put(groupList.get(8), childList);

        // Logout is the last group (index 9) and has no children, so its tap reaches
        // handleMenuItem as id 34 through the group click listener.
        groupList.add(new DrawerItem("Logout", 34));

        listAdapter = new DrawerMenuAdapter(getApplicationContext(), groupList, childHash);
        expandableListView.setAdapter(listAdapter);

        expandableListView.setGroupIndicator(getResources().getDrawable(R.drawable.group_indicator_state));
    }

    /**
     * The stored package name is shown with " Member" appended, e.g. "Gold" becomes "Gold Member".
     */
    private void populateUserInfo() {
        userIdText.setText(SearchFragment.getUserDataField(this, "user_id"));
        userNameText.setText(SearchFragment.getUserDataField(this, "user_name"));
        packageNameText.setText(SearchFragment.getUserDataField(this, "package_name") + " Member");
    }

    private void loadProfileImage() {
        final String photoUrl =
                SearchFragment.getUserDataField(this, "user_photograph1");
        // The image URL is the configured base URL, then "admin/thumbnails/", then the stored
        // photo file name.
        final String imgURL =
                PreferenceUtil.getInstance().getBaseUrl() + "admin/thumbnails/" + photoUrl;

        String userGender = SearchFragment.getUserGender(getApplicationContext());

        // A missing gender is handled by logging the session out and returning before any image or
        // click handler is set.
        if(userGender==null){
            // Log out user.
            SessionManager.getInstance(this).logout();
            return;
        }

        // Only the exact value "male" selects the boy icon; any other value uses the girl icon as
        // the error image.
        final int resource =
                (userGender.equals("male")) ? R.drawable.by_icon : R.drawable.gl_icon;

        (ImageLoader.with(this)).
                load(imgURL).
                placeholder(R.drawable.loading_pic).
                error(resource).
                into(profileImage);

        // This runs on every onResume, so the listener is replaced each time rather than stacked.
        profileImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(PhotoUploader.class);
            }
        });
    }

    private void setupRightNav() {
        // The adapter reads the user's gender in its constructor, so the optional orphan entry is
        // decided once per onCreate.
        rightNavAdapter = new RightNavAdapter(getApplicationContext());
        listView.setAdapter(rightNavAdapter);
    }

    private void loadData() {
        fetchHomeData(false);
    }

    private void fetchHomeData(boolean loadDialog) {
        // A dialog is created on every call but shown only for refreshes. The success path
        // dismisses it only when shown, while the error path calls dismiss either way.
        final ProgressDialog progressDialog = new ProgressDialog(HomeActivity.this);

        progressDialog.setMessage("Refreshing...");

        if (loadDialog) {
            progressDialog.show();
        }

        // Requests the statistics with the stored folder name and the credentials from
        // CredentialsBuilder; the raw response string goes to applyHomeData.
        HomeActivity.getApiService()
                .getStatistics(
                        PreferenceUtil.getInstance().getRegFormDataFolderName(),
                        CredentialsBuilder.buildCredentials(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.getMainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        if (loadDialog) {
                            progressDialog.dismiss();
                        }

                        // Runs on the SchedulerProvider main-thread scheduler chosen by observeOn,
                        // so applyHomeData can update views directly.
                        applyHomeData(result);
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable throwable) {
                        progressDialog.dismiss();

                        ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);

                        AppLog.logError("aldevex:", "HomeActivity: ", throwable);
                    }
                });
    }

    /**
     * Used by both refresh links. It differs from loadData only in showing the "Refreshing..."
     * dialog.
     */
    private void refreshData() {
        fetchHomeData(true);
    }

    private void updateNotificationBadge() {
        // The stored count is shown once and then reset to 0. For example, a stored count of 3
        // shows "3" and writes 0; the next onResume hides the badge unless something stored a new
        // count in between.
        int notificationCount = PreferenceUtil.getInstance().getIntPref("notificationCount", 0);

        if (notificationCount==0) {
            this.notificationCountText.setVisibility(View.GONE);
        } else {
            this.notificationCountText.setVisibility(View.VISIBLE);
            String countText = Integer.toString(notificationCount);
            this.notificationCountText.setText(countText);
        }

        PreferenceUtil.getInstance().putIntPref("notificationCount", 0);
    }

    /**
     * Sets up the hamburger button.
     */
    private void setupDrawer() {
        // Links the toolbar home button to the drawer layout. Each time a drawer settles open or
        // closed, the options menu is invalidated.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        // setDrawerListener replaces any listener set earlier on the layout.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // drawerToggle is created in onCreate via setupDrawer, so it is set by the time
        // configuration changes arrive.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Utility function to open a new Activity without passing any data.
     */
    private void openActivity(Class<?> target) {
        // Starts the target with an explicit intent and no extras; this activity stays on the back
        // stack.
        Intent intent = new Intent(this, target);
        startActivity(intent);
    }

    /**
     * Opens the search list of the given type, or the premium options screen when that list
     * needs a paid package.
     */
    public static void openSearch(Context context, int listType) {
        // Premium lists are gated by the stored package id. For example, listType 4 with package
        // id 1 opens PremiumOptionInterActivity. listType 4 with any other id, or any list type
        // not in premiumOptionIds, opens SearchActivity.
        final String packageIdString = SearchFragment.getUserDataField(context,"user_package_id");
        final int packageId = DataParser.parseInt(packageIdString, 1);

        if (premiumOptionIds.contains(listType) && packageId == 1) {
            AppHelper.openActivity(context, PremiumOptionInterActivity.class);
        } else {
            Intent intent = new Intent(context, SearchActivity.class);

            // SearchActivity reads the list to show from the "listType" extra.
            intent.putExtra("listType", listType);

            context.startActivity(intent);
        }
    }

    private void openRegistration() {
        Intent i = new Intent(this, RegistrationActivity.class);
        startActivity(i);
    }

    private void openSearchById() {
        openActivity(SearchByUserId.class);
    }

    private void applyHomeData(String result) {
        try {
            // Here a JSONException can only come from this constructor, when the response is not a
            // JSON object. optString and optInt return an empty string or 0 for missing fields
            // instead of throwing.
            JSONObject response = new JSONObject(result);
            // home msg title
            homeMsgTitle.setText(response.optString("home_msg_title"));
            // home msg content
            homeMsgContent.setText(response.optString("home_msg_content"));
            // statistics
            for (HashMap.Entry<String, Integer> entry: statLabelIds.entrySet()) {
                final String entryKey = entry.getKey();
                // The loop covers the eight statLabelIds keys in HashMap order. Order does not
                // matter because each count goes into its own tagged layout.
                final int count = response.optInt(entryKey);

                // findViewWithTag searches the whole contentLayout subtree for a view whose tag
                // equals the key.
                final LinearLayout statisticsLayout =
                        (LinearLayout)contentLayout.findViewWithTag(entryKey);

                LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                // setMargins takes pixels, so each tile gets a 5 px gap on every side regardless
                // of screen density.
                paramsLeft.setMargins(5, 5, 5, 5);

                // cv_count and vc_count inverted
                int actualCount = count;
                // Worked example: with cv_count 7 and vc_count 2 in the response, the cv_count
                // tile shows 2 and the vc_count tile shows 7.
                if(entryKey.equals("cv_count")){
                    actualCount = response.optInt("vc_count");
                } else if(entryKey.equals("vc_count")){
                    actualCount = response.optInt("cv_count");
                }

                // adding stat item to linear layout, in place of the one shown before
                statisticsLayout.removeAllViews();
                // The tile is replaced rather than appended, so repeated refreshes keep one tile
                // per layout.
                statisticsLayout.addView(
                        createStatView(
                                getApplicationContext(),
                                actualCount,
                                getString(entry.getValue()),
                                statColorIds.get(entryKey)),
                        paramsLeft
                );

                // The container, which carries the tag, is made clickable so onStatClicked
                // receives it with its tag.
                statisticsLayout.setOnClickListener(statClickListener);
                statisticsLayout.setClickable(true);
            }
        } catch (JSONException e) {
            // On a parse failure the tiles keep their previous contents; only a toast and a log
            // entry are produced.
            ToastUtil.showToast(this, R.string.dummy_error_try_again);
            AppLog.logError("aldevex:", "HomeActivity: ", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final MyApplication myApplication =
                ((MyApplication) getApplication());

        // The layout must be set before any findViewById call below, or they return null.
        setContentView(R.layout.activity_home);

        // Toggle Page
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        listView = (ListView) findViewById(R.id.listView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        contentLayout = (LinearLayout) findViewById(R.id.linearLayoutContent);
        homeMsgTitle = (TextView) findViewById(R.id.textViewHomMsgTitle);
        homeMsgContent = (TextView) findViewById(R.id.textViewHomMsgContent);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        searchButton = (ImageView) findViewById(R.id.imageViewButtonSearch);
        notificationsButton = (ImageView) findViewById(R.id.imageViewNotifications);
        notificationCountText = (TextView) findViewById(R.id.textViewNotificationCount);
        profileImage = (ImageView) findViewById(R.id.imageViewProfileImage);
        editButton = (ImageView) findViewById(R.id.imageViewEdit);
        userIdText = (TextView) findViewById(R.id.textViewUserId);
        userNameText = (TextView) findViewById(R.id.textViewUserName);
        packageNameText = (TextView) findViewById(R.id.textViewPackageName);
        subscribeEliteButton = (Button) findViewById(R.id.buttonSubscribeElite);
        subscribePremiumButton = (Button) findViewById(R.id.buttonSubscribePremium);
        contactUsText = (TextView) findViewById(R.id.textViewContactUs);
        exitButton = (TextView) findViewById(R.id.textViewExit);
        refreshInsightsText = (TextView) findViewById(R.id.textViewRefreshAccountInsights);
        refreshPremiumText = (TextView) findViewById(R.id.textViewRefreshPremiumOptions);
        packageMessage = (TextView) findViewById(R.id.textViewPackageMessage);
        premiumCard = findViewById(R.id.cardViewPremium);
        eliteCard = findViewById(R.id.cardViewElite);

        // The toolbar becomes the action bar here, before getSupportActionBar is used further
        // down.
        setSupportActionBar(toolbar);

        setTitle("");

        // The setup steps below rely on the views found above. setupNavigationMenu needs
        // expandableListView, setupRightNav needs listView, and updatePackageStatus needs
        // packageMessage and both cards.
        setupNavigationMenu();

        setupRightNav();

        populateUserInfo();

        updatePackageStatus();

        //Listview on child click listener
        expandableListView.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // listAdapter is the DrawerMenuAdapter from setupNavigationMenu. Returning false
                // leaves any default click handling in place.
                DrawerItem model = (DrawerItem) listAdapter.getChild(groupPosition, childPosition);
                handleMenuItem(model, false);
                return false;
            }
        });

        //Listview Group click listener
        expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                DrawerItem model = (DrawerItem) listAdapter.getGroup(groupPosition);
                handleMenuItem(model, true);
                // Returning false lets the list expand or collapse the group as usual after
                // handleMenuItem has run.
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is the displayed text, which handleSearchItem matches against
                // its known entries.
                final String searchItem = (String)rightNavAdapter.getItem(position);
                handleSearchItem(searchItem);
            }
        });

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right drawer holds the search list; the button opens it when closed and
                // closes it when open.
                if (!drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.openDrawer(Gravity.RIGHT);
                else
                    drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });

        notificationsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(NotificationActivity.class);
            }
        });

        // setupDrawer must run in onCreate because onPostCreate calls syncState on the toggle.
        setupDrawer();

        // Starts the silent statistics load; tiles fill in when the response arrives.
        loadData();

        // Home-as-up makes the toolbar show the toggle's hamburger, whose presses reach
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Assigned after loadData is called; applyHomeData reads it when the response arrives and
        // sets it on each tile.
        statClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                onStatClicked(HomeActivity.this, view);
            }
        };

        packageClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(PackageDetailsActivity.class);
            }
        };

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(RegistrationActivity.class);
            }
        });

        // The premium button uses the shared package handler.
        subscribePremiumButton.setOnClickListener(packageClickListener);

        subscribeEliteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The elite button opens EliteWebActivity instead of the package details screen.
                Intent intent = new Intent(HomeActivity.this, EliteWebActivity.class);
                startActivity(intent);
            }
        });

        contactUsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ContactFormActivity.class);
            }
        });

        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit link only finishes this activity; no stored data is cleared.
                finish();
            }
        });
        refreshInsightsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        refreshPremiumText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        // Push registration is started last, after the UI is fully set up.
        registerForPush();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (drawerToggle.onOptionsItemSelected(item)) {
            // The toggle handles the home button press by opening or closing the left drawer, so
            // the event stops here.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything shows an options menu with no items.
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Photo and badge are refreshed on every return to the screen, not only on creation.
        loadProfileImage();
        updateNotificationBadge();
    }

    /**
     * Supplies the right-drawer search entries. The order of items gives the row positions, the
     * text is what handleSearchItem matches, and the icons map is keyed by the same text.
     */
    static class RightNavAdapter extends BaseAdapter {
        public ArrayList<String> items;
        /**
         * Each string in items needs a key here, because getView unboxes the lookup.
         */
        public final HashMap<String, Integer> icons;
        Context context;

        public RightNavAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
            items.add("Search By ID");
            items.add("Location Search");
            items.add("Education Search");
            items.add("Occupational Search");
            items.add("Widow/ Divorcee Search");
            items.add("Religious Search");
            items.add("Social & Family Search");
            items.add("Differently abled Search");
            items.add("Body Type/Height Search");
            items.add("Advanced Search");
            items.add("Upgrade Now");
            items.add("Contact Us");

            icons = new HashMap<>();
            icons.put("Search By ID", R.drawable.search_by_id);
            icons.put("Location Search", R.drawable.location_search);
            icons.put("Education Search", R.drawable.education_search);
            icons.put("Occupational Search", R.drawable.occupation_search);
            icons.put("Widow/ Divorcee Search", R.drawable.widow_search);
            icons.put("Religious Search", R.drawable.religious_search);
            icons.put("Social & Family Search", R.drawable.family_search);
            icons.put("Differently abled Search", R.drawable.differently_abled);
            icons.put("Body Type/Height Search", R.drawable.body_type_search);
            icons.put("Advanced Search", R.drawable.advaced_search);
            icons.put("Upgrade Now", R.drawable.upgrade_right);
            icons.put("Contact Us", R.drawable.contact);
            icons.put("Orphan/Poor Search", R.drawable.orphan_search);

            String userGender =
                    SearchFragment.getUserGender(context);
            // setting only for male
            if ("male".equals(userGender)) {
                // The orphan entry is inserted at index 9, before "Advanced Search", growing the
                // list from 12 to 13 entries for male users only.
                items.add(9, "Orphan/Poor Search");
            }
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
            // Row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so text, colour and icon are set again on every call.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater
                        .inflate(R.layout.home_activity_right_nav_item, parent, false);
            }

            TextView textView =
                    (TextView) convertView.findViewById(R.id.textView);
            ImageView imageView =
                    (ImageView) convertView.findViewById(R.id.imageView);

            textView.setText(items.get(position));
            // The highlight colour is chosen by row position, not by the item's text.
            if (position == 10) {
                textView.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.black));
            }

            imageView.setImageResource(icons.get(items.get(position)));

            return convertView;
        }
    }
}
