/*
 * Runs the signed-in home screen: a ViewPager of search-result tabs, a left drawer with an
 * expandable account menu, a right drawer listing search types, and a bottom navigation bar that
 * opens either drawer or the notification screen. onCreate first fixes the tab order, then
 * inflates the layout, wires the pager, drawers and listeners, and finally starts push-token
 * registration. Drawer clicks go through handleMenuItem or handleSearchItem, which either start
 * another activity or call HomeActivity.openSearch with a numeric search code. The drawer toggle
 * and onResume keep the bottom-bar selection in step with the drawers, and the pager adapter
 * remembers the visible fragment so onActivityResult can pass results on to it.
 */
package com.aldevex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.aldevex.app.AppHelper;
import com.aldevex.app.AppLog;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.ViewProfileActivity;
import com.aldevex.app.full.R;
import com.aldevex.app.full.Statistics;
import com.aldevex.app.full.SuccessStoriesActivity;

import adapters.DrawerMenuAdapter;
import app.api.CredentialsBuilder;
import app.api.ListLoader;
import com.squareup.picasso.Picasso;
import push.PushRegistrar;
import registration.SearchFragment;
import registration.SearchResultFragment;
import session.SessionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import rx.schedulers.Schedulers;

public class HomeTabbedList extends AppCompactBackConfirmActivity {

    /**
     * Holds both drawers: the account menu at START/LEFT and the search list at END/RIGHT.
     * onBackPressed, the toggle and the bottom bar all act on it.
     */
    DrawerLayout drawerLayout;
    /**
     * Kept as a field so the click listeners can map a group or child position back to its
     * DrawerItem.
     */
    ExpandableListAdapter menuAdapter;
    ExpandableListView menuList;
    /**
     * Its selection mirrors drawer state: home when both drawers are closed, menu or search while
     * a drawer is open.
     */
    BottomNavigationView bottomNav;
    TextView contactUsText, exitText, upgradeText;
    ActionBarDrawerToggle drawerToggle;
    /**
     * Created in onCreate and read by onActivityResult, which uses it to find the fragment
     * currently on screen.
     */
    TabPagerAdapter pagerAdapter;
    /**
     * Search list type codes, one per tab, in display order. Each code goes to ListLoader for the
     * tab title and to SearchResultFragment as its listType.
     */
    Integer[] tabTypes;
    BottomNavigationView.OnNavigationItemSelectedListener navListener;

    /**
     * Must run before TabPagerAdapter is built, because the adapter takes this array and reads its
     * length in getCount. Both branches hold the same seven codes. Only the order changes, so the
     * first tab is 25 when MainActivity.isSupported() is true and 11 otherwise.
     */
    private void initTabTypes() {

        if (MainActivity.isSupported()) {
            tabTypes = new Integer[]{25, 11, 2, 12, 15, 14, 13};
        } else {
            tabTypes = new Integer[]{11, 12, 25, 2, 15, 14, 13};
        }
    }

    /**
     * Maps a label from the right-drawer adapter to a search screen or activity. The match is
     * exact and case-sensitive, so a label not listed here does nothing when clicked. For example,
     * "Location Search" opens search code 16.
     */
    private void handleSearchItem(String item) {

        if (item.equals("Advanced Search")) {
            HomeActivity.openSearch(this, 0);
        } else if (item.equals("Search By ID")) {
            openActivity(SearchByUserId.class);
        } else if (item.equals("Upgrade Now")) {
            openActivity(PackageDetailsActivity.class);
        } else if (item.equals("Contact Us")) {
            openActivity(ContactFormActivity.class);
        } else if (item.equals("Location Search")) {
            HomeActivity.openSearch(this, 16);
        } else if (item.equals("Education Search")) {
            HomeActivity.openSearch(this, 17);
        } else if (item.equals("Occupational Search")) {
            HomeActivity.openSearch(this, 18);
        } else if (item.equals("Widow/ Divorcee Search")) {
            HomeActivity.openSearch(this, 19);
        } else if (item.equals("Religious Search")) {
            HomeActivity.openSearch(this, 20);
        } else if (item.equals("Social & Family Search")) {
            HomeActivity.openSearch(this, 21);
        } else if (item.equals("Differently abled Search")) {
            HomeActivity.openSearch(this, 22);
        } else if (item.equals("Body Type/Height Search")) {
            HomeActivity.openSearch(this, 23);
        } else if (item.equals("Orphan/Poor Search")) {
            HomeActivity.openSearch(this, 24);
        }
    }

    /**
     * Dispatches on the numeric id of a drawer entry. Ids that match nothing show a "Not
     * implemented" toast only for child clicks. Group headers that only expand, such as 7 (My
     * Shortlist) or 18 (My Profile), pass groupClick true and stay silent.
     */
    private void handleMenuItem(DrawerMenuAdapter.DrawerItem item, boolean groupClick) {

        int itemId = item.id;


        // Each id opens a fixed search code. For example, the child "Shortlisted Profiles" (id 12)
        // opens search 5, and "Interest Received" (id 15) opens search 7.
        if (itemId == 2) {
            HomeActivity.openSearch(this, 11);
        } else if (itemId == 3) {
            HomeActivity.openSearch(this, 12);
        } else if (itemId == 4) {
            HomeActivity.openSearch(this, 14);
        } else if (itemId == 5) {
            HomeActivity.openSearch(this, 13);
        } else if (itemId == 6) {
            HomeActivity.openSearch(this, 15);
        } else if (itemId == 8) {
            HomeActivity.openSearch(this, 2);
        } else if (itemId == 9) {
            HomeActivity.openSearch(this, 1);
        } else if (itemId == 10) {
            HomeActivity.openSearch(this, 3);
        } else if (itemId == 11) {
            HomeActivity.openSearch(this, 4);
        } else if (itemId == 12) {
            HomeActivity.openSearch(this, 5);
        } else if (itemId == 13) {
            HomeActivity.openSearch(this, 6);
        } else if (itemId == 15) {
            HomeActivity.openSearch(this, 7);
        } else if (itemId == 16) {
            HomeActivity.openSearch(this, 8);
        } else if (itemId == 17) {
            openActivity(ViewChat.class);
        } else if (itemId == 19) {
            openActivity(ViewProfileActivity.class);
        } else if (itemId == 20) {
            openRegistration();
        } else if (itemId == 21) {
            openActivity(ChangeContactNumber.class);
        } else if (itemId == 38) {
            openActivity(IDUploader.class);
        } else if (itemId == 23) {
            openActivity(PhotoUploader.class);
        } else if (itemId == 24) {
            openActivity(ProtectPhotoActivity.class);
        } else if (itemId == 25) {
            HomeActivity.openSearch(this, 10);
        } else if (itemId == 26) {
            HomeActivity.openSearch(this, 9);
        } else if (itemId == 28) {
            openActivity(PackageDetailsActivity.class);
        } else if (itemId == 29) {
            openActivity(MyPackageDetailsActivity.class);
        } else if (itemId == 31) {
            openActivity(ChangePasswordActivity.class);
        } else if (itemId == 32) {
            openActivity(SettingsActivity.class);
        } else if (itemId == 33) {
            openActivity(DeleteActivity.class);
        } else if (itemId == 34) {
            // Logout clears the session through HomeActivity, starts MainActivity, and then
            // finishes this activity so Back cannot return to the signed-in screen.
            HomeActivity.logout(getApplicationContext());
            openActivity(MainActivity.class);
            finish();
        } else if (itemId == 35) {
            finish();
        } else if (itemId == 36) {
            openActivity(Statistics.class);
        } else if (itemId == 37) {
            openActivity(SuccessStoriesActivity.class);
        } else if (itemId == 39) {
            // Privacy policy and terms are shown in the in-app WebPage activity, using paths
            // relative to the configured base URL.
            openWebPage("mobile/privacy_policy.php");
        } else if (itemId == 40) {
            openWebPage("mobile/terms_of_use.php");
        } else if (!groupClick) {
            ToastUtil.show(this, "Not implemented");
        }

    }

    /**
     * Fills the left drawer: the offer banner, the profile photo, the user id, name and package
     * from stored user data, and the expandable menu. menuList must already be assigned, so
     * onCreate calls this only after its findViewById lookups.
     */
    private void setupDrawerContent() {

        setupOfferBanner();
        setupProfileImage();

        ImageView profileImageEdit = (ImageView) findViewById(R.id.imageViewEdit);

        profileImageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(RegistrationActivity.class);
            }
        });

        TextView profileUserId, profileUserName, profilePackageName;

        profileUserId = (TextView) findViewById(R.id.textViewUserId);
        profileUserName = (TextView) findViewById(R.id.textViewUserName);
        profilePackageName = (TextView) findViewById(R.id.textViewPackageName);

        String userId, userName, userPackageName;

        userId = SearchFragment.getUserDataField(HomeTabbedList.this, "user_id");
        userName = SearchFragment.getUserDataField(HomeTabbedList.this, "user_name");
        userPackageName = SearchFragment.getUserDataField(HomeTabbedList.this, "package_name");

        profileUserId.setText(userId);
        profileUserName.setText(userName);
        // The package name gets a " Member" suffix, so a package called Gold is shown as "Gold
        // Member".
        profilePackageName.setText(userPackageName + " Member");


        // Groups are listed in display order. childHash maps a group item to its sub-items, and a
        // group with no entry shows no children.
        ArrayList<DrawerMenuAdapter.DrawerItem> groupList = new ArrayList<>();
        HashMap<DrawerMenuAdapter.DrawerItem, ArrayList<DrawerMenuAdapter.DrawerItem>> childHash = new HashMap<>();

        groupList.add(new DrawerMenuAdapter.DrawerItem("My Timeline", 36));
        groupList.add(new DrawerMenuAdapter.DrawerItem("My Shortlist", 7));
        ArrayList<DrawerMenuAdapter.DrawerItem> shortListedValues = new ArrayList<>();
        shortListedValues.add(new DrawerMenuAdapter.DrawerItem("Shortlisted Profiles", 12));
        shortListedValues.add(new DrawerMenuAdapter.DrawerItem("Shortlisted Me", 13));
        // Children are keyed by the group's list index, so this index must change if groups above
        // it are inserted or removed.
        childHash.put(groupList.get(1), shortListedValues);

        groupList.add(new DrawerMenuAdapter.DrawerItem("My Interests", 14));
        ArrayList<DrawerMenuAdapter.DrawerItem> interestValues = new ArrayList<>();
        interestValues.add(new DrawerMenuAdapter.DrawerItem("Interest Received", 15));
        interestValues.add(new DrawerMenuAdapter.DrawerItem("Interest Sent", 16));
        childHash.put(groupList.get(2), interestValues);

        groupList.add(new DrawerMenuAdapter.DrawerItem("My Chat", 17));

        groupList.add(new DrawerMenuAdapter.DrawerItem("My Profile", 18));
        ArrayList<DrawerMenuAdapter.DrawerItem> profileValues = new ArrayList<>();
        profileValues.add(new DrawerMenuAdapter.DrawerItem("View Profile", 19));
        profileValues.add(new DrawerMenuAdapter.DrawerItem("Edit Profile", 20));
        profileValues.add(new DrawerMenuAdapter.DrawerItem("Update Phone number", 21));
        profileValues.add(new DrawerMenuAdapter.DrawerItem("Upload ID", 38));
        childHash.put(groupList.get(4), profileValues);

        groupList.add(new DrawerMenuAdapter.DrawerItem("My Photos", 22));
        ArrayList<DrawerMenuAdapter.DrawerItem> photoValues = new ArrayList<>();
        photoValues.add(new DrawerMenuAdapter.DrawerItem("Upload Photo", 23));
        photoValues.add(new DrawerMenuAdapter.DrawerItem("Protect Photo", 24));

        String photoStatus = SearchFragment.getUserDataField(getApplicationContext(), "user_photo_status");

        // The "Password Request Received" entry is added only when the stored photo status equals
        // "1". "Password Request Sent" is added either way, so this child list has three or four
        // entries.
        if (Profile.equalsToCheckValue(photoStatus, "1")) {
            photoValues.add(new DrawerMenuAdapter.DrawerItem("Password Request Received", 25));
        }

        photoValues.add(new DrawerMenuAdapter.DrawerItem("Password Request Sent", 26));
        childHash.put(groupList.get(5), photoValues);

        groupList.add(new DrawerMenuAdapter.DrawerItem("My Package Info", 27));
        ArrayList<DrawerMenuAdapter.DrawerItem> packageInfoValues = new ArrayList<>();
        packageInfoValues.add(new DrawerMenuAdapter.DrawerItem("Packages & Payment", 28));
        packageInfoValues.add(new DrawerMenuAdapter.DrawerItem("My Package", 29));
        childHash.put(groupList.get(6), packageInfoValues);

        groupList.add(new DrawerMenuAdapter.DrawerItem("Success Stories", 37));
        groupList.add(new DrawerMenuAdapter.DrawerItem("Settings", 30));
        groupList.add(new DrawerMenuAdapter.DrawerItem("Privacy Policies", 39));
        groupList.add(new DrawerMenuAdapter.DrawerItem("Terms & Conditions", 40));
        ArrayList<DrawerMenuAdapter.DrawerItem> settingsValues = new ArrayList<>();
        settingsValues.add(new DrawerMenuAdapter.DrawerItem("Change Password", 31));
        settingsValues.add(new DrawerMenuAdapter.DrawerItem("General Settings", 32));
        settingsValues.add(new DrawerMenuAdapter.DrawerItem("Delete My Profile", 33));
        // Index 8 is still "Settings", even though Privacy and Terms were appended after it.
        // Counting from 0: Timeline, Shortlist, Interests, Chat, Profile, Photos, Package Info,
        // Success Stories, Settings.
        childHash.put(groupList.get(8), settingsValues);
        groupList.add(new DrawerMenuAdapter.DrawerItem("Logout", 34));

        menuAdapter = new DrawerMenuAdapter(getApplicationContext(), groupList, childHash);

        menuList.setAdapter(menuAdapter);

        // The custom state drawable replaces the default expand/collapse arrow on group rows.
        menuList.setGroupIndicator(getResources().getDrawable(R.drawable.group_indicator_state));

        menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int parentPosition, int childPosition, long id) {

                DrawerMenuAdapter.DrawerItem child = (DrawerMenuAdapter.DrawerItem) menuAdapter.getChild(parentPosition, childPosition);

                handleMenuItem(child, false);

                // Returning false leaves the click unconsumed, so the list runs its default
                // handling after handleMenuItem.
                return false;
            }
        });

        menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                DrawerMenuAdapter.DrawerItem parent = (DrawerMenuAdapter.DrawerItem) menuAdapter.getGroup(groupPosition);

                handleMenuItem(parent, true);

                // Returning false lets the group expand or collapse as usual. handleMenuItem still
                // runs first, so a group with its own id, such as Logout (34), acts on a single
                // tap.
                return false;
            }
        });

        profileUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(ViewProfileActivity.class);
            }
        });
    }

    /**
     * Loads the user's thumbnail from the server into the drawer header. The URL is the base URL,
     * then "admin/thumbnails/", then the stored photo name.
     */
    private void setupProfileImage() {

        ImageView imageView = (ImageView) findViewById(R.id.imageViewProfileImage);

        // Getting the URL for the image
        String imageName = SearchFragment.getUserDataField(HomeTabbedList.this, "user_photograph1");
        String imageBaseUrl = PreferenceUtil.getInstance().getBaseUrl();
        String imagePath = imageBaseUrl + "admin/thumbnails/" + imageName;

        String gender = SearchFragment.getUserGender(getApplicationContext());

        // Without a stored gender, the session is invalidated and the method returns early. The
        // image is not loaded and the click listener below is never attached.
        if (gender == null) {
            SessionManager.getInstance(this).invalidateSession();
            return;
        }

        int defaultImageId;

        if (gender.equals("male")) {
            defaultImageId = R.drawable.by_icon;
        } else {
            defaultImageId = R.drawable.gl_icon;
        }

        // Shows loading_pic while the download runs. If the download fails, it falls back to a
        // gender-specific icon: by_icon for "male", gl_icon for any other value.
        Picasso.with(HomeTabbedList.this)
                .load(imagePath)
                .placeholder(R.drawable.loading_pic)
                .error(defaultImageId)
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(PhotoUploader.class);
            }
        });

    }

    /**
     * Fills the right drawer with the search type labels from HomeActivity.RightNavAdapter. A tap
     * passes the label string to handleSearchItem.
     */
    private void setupRightNav() {

        ListView drawerList = (ListView) findViewById(R.id.listView);

        final HomeActivity.RightNavAdapter adapter = new HomeActivity.RightNavAdapter(getApplicationContext());
        drawerList.setAdapter(adapter);

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String item = (String) adapter.getItem(position);
                handleSearchItem(item);
            }
        });

    }

    /**
     * Builds the hamburger toggle tied to drawerLayout and keeps the bottom bar in step. bottomNav
     * and drawerLayout must already be assigned.
     */
    private void setupDrawerToggle() {

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
                // This callback runs for both drawers, so the open side decides the selection:
                // menu when the left drawer is open, search when only the right one is.
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    bottomNav.setSelectedItemId(R.id.action_menu);
                } else {
                    bottomNav.setSelectedItemId(R.id.action_search);
                }
                // Code here will execute once drawer is opened
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
                // With both drawers closed, the bottom bar goes back to the home item.
                bottomNav.setSelectedItemId(R.id.action_home);
                // Code here will execute once drawer is closed
            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);

        // The toggle is registered as the drawer listener so its open and close callbacks above
        // fire.
        drawerLayout.setDrawerListener(drawerToggle);

    }

    private void openRegistration() {
        Intent intent = new Intent(HomeTabbedList.this, RegistrationActivity.class);
        startActivity(intent);
    }

    private void openActivity(Class<?> cls) {
        Intent intent = new Intent(HomeTabbedList.this, cls);
        startActivity(intent);
    }

    /**
     * Opens WebPage with the full URL, made from the base URL followed by a relative path such as
     * "mobile/terms_of_use.php". postOrLoad false is passed in the extras.
     */
    private void openWebPage(String path) {

        String baseUrl = PreferenceUtil.getInstance().getBaseUrl();

        Intent intent = new Intent(this, WebPage.class);
        intent.putExtra("url", baseUrl + path);
        intent.putExtra("postOrLoad", false);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded, and only when the visible tab holds a
        // SearchResultFragment. currentFragment is null until the pager first sets a primary item,
        // and the null check covers that case.
        if (requestCode == 1) {
            Fragment current = pagerAdapter.getCurrentFragment();
            if (current != null && current instanceof SearchResultFragment) {
                SearchResultFragment instance = (SearchResultFragment) current;
                instance.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the left drawer first, then the right one. Only when neither is open does it
        // fall through to the superclass handling.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The upgrade banner is shown only when both offer_title and upgrade_title are stored. If
     * either is null it is hidden, though its click listener is still attached.
     */
    private void setupOfferBanner() {
        LinearLayout upgradeLayout = (LinearLayout) findViewById(R.id.linearLayoutUpgradeNow);

        TextView textViewOfferTitle, textViewUpgradeTitle;

        textViewOfferTitle = (TextView) findViewById(R.id.textViewOfferTitle);
        textViewUpgradeTitle = (TextView) findViewById(R.id.textViewUpgradeTitle);

        String offerTitle = SearchFragment.getUserDataField(HomeTabbedList.this, "offer_title");
        String upgradeTitle = SearchFragment.getUserDataField(HomeTabbedList.this, "upgrade_title");

        AppLog.debug("aldevex:", " offer title " + offerTitle + " upgrade_title " + upgradeTitle);

        if (offerTitle != null && upgradeTitle != null) {
            textViewOfferTitle.setText(offerTitle);
            textViewUpgradeTitle.setText(upgradeTitle);
            upgradeLayout.setVisibility(View.VISIBLE);
        } else {
            upgradeLayout.setVisibility(View.GONE);
        }

        upgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(PackageDetailsActivity.class);
            }
        });

    }

    /**
     * Shows the unread notification count on the second bottom-bar item, found at index 1 inside
     * the BottomNavigationMenuView.
     */
    private void updateNotificationBadge(BottomNavigationView bottomNavigationView) {
        AppLog.debug("aldevex:", "setNotificationCounter");

        int position = 1;

        ViewGroup menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        FrameLayout itemView = (BottomNavigationItemView) menuView.getChildAt(position);
        int childCount = itemView.getChildCount();


        AppLog.debug("aldevex:", "setNotificationCounter childs " + childCount);

        View badgeView;
        // The badge view is inflated and appended once, when the item still has only its two
        // original children. On later calls it is taken back from child index 2, so repeated
        // onResume calls never stack badges.
        if (childCount == 2) {
            badgeView = LayoutInflater.from(this).inflate(R.layout.notification_badge, menuView, false);
            itemView.addView(badgeView);
        } else {
            badgeView = itemView.getChildAt(2);
        }

        TextView textView = (TextView) badgeView.findViewById(R.id.textViewNotificationCount);

        int count = PreferenceUtil.getInstance().getInt("notificationCount", 0);

        AppLog.debug("aldevex:", "setNotificationCounter count " + count);

        // A count of 0 hides the whole badge. Any other count shows it, so a stored 5 displays
        // "5".
        if (count == 0) {
            AppLog.debug("aldevex:", "setNotificationCounter disable " + count);

            textView.setVisibility(View.INVISIBLE);
            textView.setText("" + 0);
            badgeView.setVisibility(View.GONE);
        } else {
            AppLog.debug("aldevex:", "setNotificationCounter enable " + count);
            textView.setVisibility(View.VISIBLE);
            badgeView.setVisibility(View.VISIBLE);
            textView.setText(Integer.toString(count));
        }

        // The stored count is reset after display, so each count is shown once. The next onResume
        // hides the badge unless the stored count has been raised again in the meantime.
        PreferenceUtil.getInstance().putInt("notificationCount", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the adapter is created below, since TabPagerAdapter takes tabTypes in
        // its constructor.
        initTabTypes();

        // The layout must be inflated before any findViewById call that follows.
        setContentView(R.layout.activity_home_tabbed_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        setSupportActionBar(toolbar);

        ViewPager tabViewPager = (ViewPager) findViewById(R.id.viewPager);

        bottomNav = (BottomNavigationView) findViewById(R.id.bottomNavigationView);
        // A null tint list keeps the menu icons in their own colours instead of the theme tint.
        bottomNav.setItemIconTintList(null);

        menuList = (ExpandableListView) findViewById(R.id.expandableListView);
        contactUsText = (TextView) findViewById(R.id.textViewContactUs);
        exitText = (TextView) findViewById(R.id.textViewExit);
        upgradeText = (TextView) findViewById(R.id.textViewUpgrade);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTypes);

        tabViewPager.setAdapter(pagerAdapter);

        // The transformer gets the ViewPager's scroll position for each page. The first argument
        // true draws pages in reverse order while it is applied.
        tabViewPager.setPageTransformer(true, new ZoomOutTransformer());

        TabLayout tabs = (TabLayout) findViewById(R.id.tabLayout);

        // Tabs take their titles from TabPagerAdapter.getPageTitle, so the tab row follows the
        // tabTypes order.
        tabs.setupWithViewPager(tabViewPager);

        setupDrawerContent();
        setupRightNav();
        setupDrawerToggle();

        setupDrawerToggle();

        // Menu and search open the left and right drawers, and notification starts
        // NotificationActivity. Any other item, such as home, only becomes selected. Returning
        // true lets the tapped item show as selected.
        navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_menu:
                        drawerLayout.openDrawer(Gravity.LEFT);
                        break;
                    case R.id.action_notification:
                        Intent i = new Intent(HomeTabbedList.this, NotificationActivity.class);

                        // Both the intent flag and overridePendingTransition(0, 0) are there to
                        // open the notification screen without a transition animation.
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        overridePendingTransition(0, 0);
                        startActivity(i);

                        break;
                    case R.id.action_search:
                        drawerLayout.openDrawer(Gravity.RIGHT);
                        break;
                }
                return true;
            }
        };

        bottomNav.setOnNavigationItemSelectedListener(navListener);

        contactUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(ContactFormActivity.class);
            }
        });

        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        upgradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(PackageDetailsActivity.class);
            }
        });

        registerForPush();
    }

    /**
     * Fetches the push token asynchronously and, once it arrives, sends it to the server when a
     * refresh is due. The saved version and time are updated only after the server answers with
     * status 1, so a failed call is retried on a later launch.
     */
    private void registerForPush() {

        final int registrationVersion = PushRegistrar.getVersion(this);

        // Version used in the last registration the server accepted. It is 0 if none has been
        // stored.
        int savedVersion = PreferenceUtil.getInstance().getInt("gcm_saved_version", 0);

        final long now = new Date().getTime();
        // The default is now itself, so on a device with no saved time, savedTime equals now and
        // the check below treats it as a first registration.
        final long savedTime = PreferenceUtil.getInstance().getLong("gcm_saved_time", now);

        com.google.android.gms.tasks.Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();

        // Callback for the push token task
        com.google.android.gms.tasks.OnCompleteListener<String> onCompleteListener = new com.google.android.gms.tasks.OnCompleteListener<String>() {
            /**
             * When the token task succeeded, sends the push token to the server, unless the
             * app version is unchanged and the last registration is less than three days old.
             * Logs an error if the token is missing or the request fails.
             */
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }

                // Get new Instance ID token
                String token = task.getResult();

                if (token != null) {

                    AppLog.debug("HomeTabbedList: ", "HomeTabbedList:  token:" + token);
                    // The token is stored locally on every successful fetch, even when the server
                    // call below is skipped.
                    AppHelper.saveRegistrationId(HomeTabbedList.this, token);

                    String androidId = Settings.Secure.getString(HomeTabbedList.this
                            .getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    AppLog.debug("HomeTabbedList: ", "HomeTabbedList:  token: time diff now:" + now + " save:" + savedTime);


                    // Any difference from the current registration version, up or down, forces a
                    // new server registration.
                    int versionDiff = savedVersion - registrationVersion;
                    long timeDiff = now - savedTime;

                    // Registers when the version changed, when the last success is older than
                    // 259200000 ms (3 days × 24 h × 3600000 ms), or when no time was ever saved.
                    // For example, a registration saved 2 days earlier with the same version is
                    // skipped.
                    if (versionDiff != 0 || timeDiff > 259200000L || now == savedTime) {

                        HashMap<String, String> fields = CredentialsBuilder.buildCredentials(getApplicationContext());

                        // The request is the user's credentials plus the push token, a fixed "1"
                        // version field, and the device's ANDROID_ID.
                        fields.put("device_id", token);
                        fields.put("version", "1");
                        fields.put("device_uid", androidId);

                        String folderName = PreferenceUtil.getInstance().getRegFormDataFolderName();

                        // The network call runs on an IO thread, and the result is handled on the
                        // Android main thread.
                        PushRegistrar.getApi().registerDevice(folderName, fields)
                                .subscribeOn(Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new rx.functions.Action1<String>() {
                                    @Override
                                    public void call(String response) {
                                        AppLog.debug("HomeTabbedList: ", "call: response:" + response);
                                        int status = JsonUtil.getStatusCode(response);
                                        // Only status 1 records this version and the current time,
                                        // which starts a new three-day window before the next
                                        // registration.
                                        if (status == 1) {
                                            PreferenceUtil.getInstance().putInt("gcm_saved_version", registrationVersion);
                                            PreferenceUtil.getInstance().putLong("gcm_saved_time", (new Date()).getTime());
                                        } else {
                                            AppLog.error("HomeTabbedList: ", "HomeTabbedList:  ERROR in GCM Registration call res");
                                        }
                                    }
                                }, new rx.functions.Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // A transport error is only logged. Nothing is saved, so
                                        // the next launch tries again.
                                        AppLog.exception("HomeTabbedList: ", "HomeTabbedList:  ERROR in GCM Registration call", throwable);
                                    }
                                });
                    }

                } else {
                    AppLog.error("HomeTabbedList: ", "HomeTabbedList:  ERROR in GCM Registration task.getResult() null");
                }
            }
        };

        /**
         * Adding the call back object to the token task
         */
        tokenTask.addOnCompleteListener(onCompleteListener);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Selecting home on each resume clears any menu or search highlight left behind by the
        // drawers or the notification screen.
        bottomNav.setSelectedItemId(R.id.action_home);
        // Runs on every resume, so a count stored while this screen was in the background shows up
        // when the user comes back.
        updateNotificationBadge(bottomNav);
    }

    /**
     * Splits page animation into three steps run in a fixed order. transformBase resets the view,
     * onTransform applies the subclass effect, and transformExtra is an optional last hook.
     * Because every frame starts from a reset view, values from the previous frame do not carry
     * over.
     */
    public abstract class BasePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            transformBase(view, position);
            onTransform(view, position);
            transformExtra(view, position);
        }

        protected void transformBase(View view, float position) {
            final float width = view.getWidth();

            view.setRotationX(0);
            view.setRotationY(0);
            view.setRotation(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setPivotX(0);
            view.setPivotY(0);
            view.setTranslationY(0);
            // When keepTranslation is false, the translation -width × position cancels the pager's
            // own slide, so pages stack in place. For example, a 1080 px page at position 0.5 gets
            // −540 px.
            view.setTranslationX(keepTranslation() ? 0f : -width * position);

            // Fading, when enabled, is all or nothing: alpha 0 at or beyond ±1, where the page is
            // fully off-screen, and 1 for any position in between.
            if (fadeEnabled())
                view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
            else
                view.setAlpha(1);
        }

        protected boolean fadeEnabled() {
            return true;
        }

        protected abstract boolean keepTranslation();

        protected void transformExtra(View view, float position) {
            // default behavior is do nothing.
        }

        protected abstract void onTransform(View view, float position);
    }

    /**
     * Rotates each page about its bottom centre while it scrolls. keepTranslation is true, so the
     * pager's normal sliding is kept.
     */
    public class ZoomOutTransformer extends BasePageTransformer {

        private static final float DEFAULT_CENTER = 0.5f;

        @Override
        protected void onTransform(View view, float position) {
            view.setPivotX(view.getWidth() * DEFAULT_CENTER);
            view.setPivotY(view.getHeight());
            // The two factors multiply to +18.75 degrees per unit of position. A page at position
            // 0.5 turns 9.375 degrees, and one at −1 turns −18.75 degrees.
            view.setRotation(position * -15f * -1.25f);
        }


        @Override
        protected boolean keepTranslation() {
            return true;
        }
    }

    /**
     * Supplies one SearchResultFragment per entry in tabTypes and tracks which one is on screen.
     * Its tabTypes field refers to the array passed in the constructor.
     */
    public class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        /**
         * Set by setPrimaryItem. It stays null until the pager has shown a page.
         */
        Fragment currentFragment;

        Integer[] tabTypes;

        public TabPagerAdapter(FragmentManager fm, Integer[] tabTypes) {
            super(fm);
            this.tabTypes = tabTypes;
        }

        @Override
        public int getCount() {
            return tabTypes.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from ListLoader for each tab's search code. For example, position 0 uses
            // tabTypes[0].
            return ListLoader.getSearchName(tabTypes[position]);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this with the page now in front. Only that object is stored, and the
            // super call is still made on every call.
            if (getCurrentFragment() != object) {
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Builds a new fragment for each request. Its arguments are the tab's list type, the user
         * credentials from CredentialsBuilder, and an empty multi-value parameter map.
         */
        @Override
        public Fragment getItem(int position) {
            int type = tabTypes[position];

            HashMap<String, String> paramListSingle = CredentialsBuilder.buildCredentials(HomeTabbedList.this);

            HashMap<String, ArrayList<String>> paramListMultiple = new HashMap<String, ArrayList<String>>();

            Bundle args = new Bundle();

            args.putInt("listType",
                    type);

            args.putSerializable(
                    "paramListSingle",
                    paramListSingle);

            args.putSerializable(
                    "paramListMultiple",
                    paramListMultiple);

            Fragment fragment = new SearchResultFragment();
            fragment.setArguments(args);

            return fragment;
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }
}
