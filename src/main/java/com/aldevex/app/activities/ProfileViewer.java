/*
 * Shows a swipeable list of profiles, one ProfileViewFragment per page, and lets the user report,
 * block, unblock or request a photo from the options menu. The activity and its
 * ProfilePagerAdapter hold the same ArrayList of profiles, so profiles appended by load-more or
 * replaced by fragments are seen by both. Each fragment loads full details from the session cache
 * or the network, renders them through a ProfileDetailsHolder, and reports back through
 * ProfileCallback. That callback sets the block and photo-request menu items, which may not exist
 * yet, so their states are held until onCreateOptionsMenu runs. On back, the current position, the
 * search page and the list are handed back to the caller.
 */
package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.aldevex.app.AppHelper;
import com.aldevex.app.AppLog;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.MyApplication;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;
import com.aldevex.app.widget.ScrollViewWithListener;

import adapters.ProfileGridAdapter;

import app.api.BlockApi;
import app.api.CredentialsBuilder;
import app.api.FeaturedProfilesApi;
import app.api.PhotoRequestApi;
import app.api.ProfileDetailsApi;

import app.profile.PhotoClickListener;
import app.profile.ProfileActions;

import app.profile.ui.ProfileCard;
import app.profile.ui.ReportProfileDialog;

import scheduling.SchedulerProvider;

import callbacks.ResultCallback;

import registration.SearchFragment;
import registration.SearchResultFragment;

import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Hosts the pager and answers the fragments' ProfileCallback calls. It must be created with a
 * "profiles" list, from the intent or from MyApplication's shared list, that holds an entry at the
 * "position" extra.
 */
public class ProfileViewer extends AppCompatActivity implements ProfileCallback {

    /**
     * Pager whose current item is the profile in the title and in the menu states.
     */
    ViewPager viewPager;
    /**
     * Replaced in onActivityResult, so code must read it through this field instead of keeping an
     * old reference.
     */
    ProfilePagerAdapter pagerAdapter;
    /**
     * initialPosition comes from the "position" extra; currentPosition follows onPageSelected and
     * is the index that the menu actions and the back result use.
     */
    int initialPosition, currentPosition;
    /**
     * Same list object the adapter holds, so adapter appends grow it too; indexes line up with
     * pager positions.
     */
    ArrayList<Profile> profiles;
    /**
     * Collects every batch that load-more appends, in arrival order.
     */
    ArrayList<Profile> pagedProfiles;
    /**
     * Set while a load-more request is in flight so that swiping through several pages near the
     * end sends only one request.
     */
    boolean loadingMore;
    /**
     * Single-value search parameters from the caller; its "page" entry is increased before each
     * load-more and returned on back.
     */
    HashMap<String, String> singleParams;
    /**
     * Multi-value search parameters passed through to each load-more fetch unchanged.
     */
    HashMap<String, List<String>> multipleParams;
    /**
     * True when the intent asks to show a fixed list, as the featured grid does; paging and the
     * back result are then skipped.
     */
    boolean singleProfileMode;
    /**
     * Which search list to fetch more from, taken from the "listType" extra with 0 as default.
     */
    int listType;
    /**
     * Static, so they outlive this activity and are shared with every ProfileViewer; they change
     * only when an intent carries "fromChat", otherwise the last values stay.
     */
    public static String whatsappLink = "", phone = "";
    /**
     * Assigned in onCreateOptionsMenu; null until then, which is why block status and
     * photo-request state are held in the fields below.
     */
    MenuItem blockMenuItem, unblockMenuItem, photoRequestMenuItem;
    /**
     * Block status reported before the menu existed; applied and cleared in onCreateOptionsMenu.
     */
    Integer pendingBlockStatus;
    /**
     * Handed to the adapter and each fragment as their ProfileCallback; each fragment replaces it
     * with the host activity in onAttach.
     */
    ProfileCallback callback;
    /**
     * Null until a page reports whether its profile has a photo; then true means the photo-request
     * item should show.
     */
    Boolean photoRequestStatus;

    /**
     * Builds a new Retrofit-style service from the shared ApiClient each time it is called.
     */
    private BlockApi blockUserApi() {
        return ApiClient.getInstance().create(BlockApi.class);
    }

    private PhotoRequestApi photoRequestApi() {
        return ApiClient.getInstance().create(PhotoRequestApi.class);
    }

    /**
     * Sends a block or unblock request for the profile shown now. The position is copied first
     * because the user may swipe before the reply arrives; the reply then updates that original
     * list entry. Network work runs on the io scheduler and the result is delivered on the main
     * thread, so list and menu changes happen on the UI thread.
     */
    private void blockOrUnblock(final String action) {
        final int position = currentPosition;
        HashMap<String, String> params = CredentialsBuilder.buildCredentials(this);
        // Credentials plus the target user id and the action word go into one form map.
        params.put("to_user_id", profiles.get(currentPosition).user_id);
        params.put("act", action);

        blockUserApi().blockUser(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
            .subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread())
            .subscribe(new ResultCallback<String>() {
                @Override
                public void onResult(String data) {
                    // A status of 1 is the success case here; the server's "errors" text is shown
                    // as the message even on success.
                    if (JsonUtil.getStatus(data) == 1) {
                        ToastUtil.showToast(getApplicationContext(), JsonUtil.getString(data, "errors"));
                        // The status goes to the profile the request was for; the menu changes only
                        // if that profile is still shown.
                        Profile p = profiles.get(position);
                        if (action.equals("block")) {
                            // 1 marks blocked and 0 unblocked, the same values updateBlockMenu
                            // checks.
                            p.user_blocked_status = 1;
                        } else {
                            p.user_blocked_status = 0;
                        }
                        profiles.set(position, p);
                        // Drops the cached detail JSON so the next page built for this user
                        // fetches fresh data with the new block status.
                        SessionManager.getInstance(getApplicationContext()).removeCachedProfile(p.user_id);
                        if (position == currentPosition)
                            updateBlockMenu(p.user_blocked_status);

                    } else {
                        ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                    }
                }
            }, new ResultCallback<Throwable>() {
                @Override
                public void onResult(Throwable error) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                }
            });
    }

    /**
     * Asks the server to send a photo request to the given profile's user; nothing in the list or
     * menu changes afterwards.
     */
    private void sendPhotoRequest(Profile profile) {
        HashMap<String, String> params = CredentialsBuilder.buildCredentials(this);
        params.put("to_user_id", profile.user_id);

        photoRequestApi().sendPhotoRequest(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
            .subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread())
            .subscribe(new ResultCallback<String>() {
                @Override
                public void onResult(String data) {
                    // Both outcomes show the server's "errors" text; only a transport failure
                    // shows the generic retry message.
                    if (JsonUtil.getStatus(data) == 1) {
                        ToastUtil.showToast(getApplicationContext(), JsonUtil.getString(data, "errors"));
                    } else {
                        ToastUtil.showToast(getApplicationContext(), JsonUtil.getString(data, "errors"));
                    }
                }
            }, new ResultCallback<Throwable>() {
                @Override
                public void onResult(Throwable error) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                }
            });
    }

    /**
     * Shows exactly one of the two items: blocked status 1 shows Unblock, any other value shows
     * Block. The menu must already exist, because both items are dereferenced.
     */
    private void updateBlockMenu(int blockedStatus) {
        if (blockedStatus == 1) {
            blockMenuItem.setVisible(false);
            unblockMenuItem.setVisible(true);
        } else {
            blockMenuItem.setVisible(true);
            unblockMenuItem.setVisible(false);
        }
    }

    /**
     * Refreshes the arrows on the page that was last before a load-more append. That page hid its
     * right arrow when built; after the append it is no longer last, so showRightNav runs.
     * Example: with 10 profiles, lastIndex is 9; after 5 more arrive, 9 != 14, so its right arrow
     * appears.
     */
    private void updateNavVisibility(int lastIndex) {
        AppLog.logInfo("aldevex:", "ProfileViewer:  updateNavVisibility()");

        ProfileViewFragment fr = pagerAdapter.fragmentsByPosition.get(lastIndex);
        // Only pages built by getItem and not yet destroyed are in the map; a missing page is
        // built later with the new list size, so its arrows come out right anyway.
        if (fr == null) {
            AppLog.logDebug("aldevex:", "ProfileViewer:  fragment not inserted yet");
            return;
        }
        if (lastIndex == 0) pagerAdapter.fragmentsByPosition.get(lastIndex).hideLeftNav();
        else pagerAdapter.fragmentsByPosition.get(lastIndex).showLeftNav();

        if (lastIndex == profiles.size() - 1)
            pagerAdapter.fragmentsByPosition.get(lastIndex).hideRightNav();
        else pagerAdapter.fragmentsByPosition.get(lastIndex).showRightNav();
    }

    /**
     * A fragment changed its profile (accept, reject or an action panel); storing it keeps the
     * list, and so the back result, current.
     */
    @Override
    public void onProfileUpdated(Profile profile, int position) {
        profiles.set(position, profile);
    }

    /**
     * Steps the pager left by one; the left arrow that calls this is hidden on page 0.
     */
    @Override
    public void showPreviousProfile() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    @Override
    public void onBlockStatusLoaded(int blockedStatus) {
        AppLog.logInfo("aldevex:", "updateBlockStatus blocked" + blockedStatus + " blockMenuItem" + blockMenuItem);
        if (blockMenuItem == null || unblockMenuItem == null) {
            pendingBlockStatus = blockedStatus;
            return;
        }
        updateBlockMenu(blockedStatus);
    }

    @Override
    public void onProfileOpened(Profile p) {
        AppLog.logInfo("aldevex:", "updatePhotoRequestMenu  updatePhotoRequestMenu" + photoRequestMenuItem);
        try {
            String firstPhoto = p.user_photograph1;

            if (AppHelper.isNotEmpty(firstPhoto)) {
                photoRequestStatus = false;
                photoRequestMenuItem.setVisible(false);
            } else {
                photoRequestStatus = true;
                photoRequestMenuItem.setVisible(true);
            }
        } catch (java.lang.NullPointerException e) {
        }
    }

    @Override
    public void onPhotoRequested(Profile profile) {
        sendPhotoRequest(profile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                Profile profile = data.getParcelableExtra("profile");

                if (profile != null) {
                    // Takes the adapter's list, which already includes any load-more appends,
                    // before replacing the current entry.
                    profiles = pagerAdapter.getProfiles();
                    profiles.set(currentPosition, profile);
                    pagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager(), profiles, callback);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(currentPosition);
                }
                Log.d("ProfileViewer: ", "onActivityResult: pos:" + currentPosition);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!singleProfileMode) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", currentPosition);
            // The page value is the one already increased by any load-more runs here, so the
            // caller can resume from it.
            if (singleParams != null) bundle.putString("page", singleParams.get("page"));
            ArrayList<Profile> profiles = pagerAdapter.getProfiles();
            MyApplication.setSharedProfiles(profiles);

            Intent data = new Intent();
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        } else {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_viewer);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        listType = getIntent().getIntExtra("listType", 0);

        // check if we are just viewing a single profile
        singleProfileMode = getIntent().getBooleanExtra("showSingleProfile", false);

        if (singleProfileMode) {
            // Loading profiles from intent
            profiles = (ArrayList<Profile>) getIntent().getSerializableExtra("profiles");
        } else {
            // Loading profiles from shared location first, if not available then from intent
            profiles = MyApplication.getSharedProfiles();

            if (profiles == null) {
                profiles = (ArrayList<Profile>) getIntent().getSerializableExtra("profiles");
            }
            MyApplication.clearSharedProfiles();
        }
        // Either map may be null; load-more then fetches without page changes or extra filters.
        singleParams = (HashMap<String, String>) getIntent().getSerializableExtra("paramListSingle");
        multipleParams = (HashMap<String, List<String>>) getIntent().getSerializableExtra("paramListMultiple");

        // whatsapp_link and phone are read only with "fromChat"; phone is later given to each
        // fragment's photo actions panel.
        if (getIntent().hasExtra("fromChat")) {
            whatsappLink = getIntent().getStringExtra("whatsapp_link");
            phone = getIntent().getStringExtra("phone");
        }

        pagedProfiles = new ArrayList<>();

        initialPosition = getIntent().getIntExtra("position", 0);
        currentPosition = initialPosition;
        // Throws if position is outside the list, so callers must pass a valid index.
        setTitle(profiles.get(initialPosition).user_name);


        AppLog.logInfo("aldevex:", "ProfileViewer onCreate id:" + profiles.get(initialPosition).user_id);

        pagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager(), profiles, callback);
        // Keeps one page on each side built, so neighbours load their details before they are
        // shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("ProfileViewer: ", "onPageSelected: setting title:" + profiles.get(position).user_name);
                Log.d("ProfileViewer: ", "onPageSelected: blocked :" + profiles.get(position).user_blocked_status
                    + " photo_request:" + profiles.get(position).user_photo_verifi_status);
                setTitle(profiles.get(position).user_name);
                updateBlockMenu(profiles.get(position).user_blocked_status);
                onProfileOpened(profiles.get(position));
                currentPosition = position;

                //Loading more profiles if required
                final int remaining = profiles.size() - currentPosition;
                if (remaining < 4 && !loadingMore && !singleProfileMode) {
                    loadingMore = true;

                    // Increases "page" by one, treating a missing or unparsable value as 0; with
                    // singleParams null the fetch is sent without a page number.
                    if (singleParams != null) singleParams.put("page", String.valueOf(util.DataParser.parseInt(singleParams.get("page"), 0) + 1));
                    SearchResultFragment.fetchProfiles(listType, singleParams, multipleParams,
                        new ResultCallback<String>() {
                            @Override
                            public void onResult(String data) {
                                // Cleared first so that a reply with nothing to parse still allows
                                // the next load-more.
                                loadingMore = false;
                                ArrayList<Profile> nextProfiles = SearchFragment.parseProfiles(data);
                                if (nextProfiles == null) return;

                                // Taken before appending, so it is the index of the page that used
                                // to be last.
                                int lastIndex = profiles.size() - 1;
                                // Appends to the shared list and notifies the pager; built pages
                                // stay, new indexes become swipeable.
                                pagerAdapter.addProfiles(nextProfiles);
                                pagedProfiles.addAll(nextProfiles);

                                updateNavVisibility(lastIndex);

                            }
                        }, new ResultCallback<Throwable>() {
                            @Override
                            public void onResult(Throwable error) {
                                // On failure only the guard is cleared; the page number stays
                                // increased, so the next try asks for the following page.
                                loadingMore = false;
                            }
                        });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d("ProfileViewer: ", "onCreateOptionsMenu: updateBlockStatus ");
        Log.d("ProfileViewer: ", "onCreateOptionsMenu: photoRequestStatus:" + photoRequestStatus);

        menu.add(Menu.NONE, R.id.profile_viewer_report, 0, R.string.profile_view_report);
        blockMenuItem = menu.add(Menu.NONE, R.id.profile_viewer_block, 0, R.string.profile_view_block);
        unblockMenuItem = menu.add(Menu.NONE, R.id.profile_viewer_unblock, 0, R.string.profile_view_unblock);

        photoRequestMenuItem = menu.add(Menu.NONE, R.id.profile_viewer_send_photo_request,
            0, R.string.profile_view_send_photo_request);

        if (pendingBlockStatus != null) {
            Log.d("ProfileViewer: ", "onCreateOptionsMenu: blockStatus latched ");
            updateBlockMenu(pendingBlockStatus);
            pendingBlockStatus = null;
        }

        // Null means no page has reported yet; the item then keeps its default visibility.
        if(photoRequestStatus != null)
        {
            photoRequestMenuItem.setVisible(photoRequestStatus);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.profile_viewer_report) {
            new ReportProfileDialog(profiles.get(currentPosition).user_id).show(this);
        } else if (id == R.id.profile_viewer_block) {
            blockOrUnblock("block");
        } else if (id == R.id.profile_viewer_unblock) {
            blockOrUnblock("unblock");
        }else if (id == R.id.profile_viewer_send_photo_request) {
            sendPhotoRequest(profiles.get(currentPosition));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void showNextProfile() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    //Our pageViewer  Adapter
    public static class ProfilePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Same list object the activity passes in, so appends here show in the activity's
         * profiles.
         */
        ArrayList<Profile> profiles;
        /**
         * Live fragments by position, used by updateNavVisibility to reach an already built page;
         * entries are added in getItem and removed in destroyItem.
         */
        public HashMap<Integer, ProfileViewFragment> fragmentsByPosition;
        ProfileCallback listener;

        public ProfilePagerAdapter(FragmentManager fm, ArrayList<Profile> profiles,
                                   ProfileCallback listener) {
            super(fm);
            fragmentsByPosition = new HashMap();
            this.profiles = profiles;
            this.listener = listener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removing the entry keeps the map to pages that still exist, so arrow updates are not
            // sent to destroyed fragments.
            fragmentsByPosition.remove(position);
        }

        @Override
        public int getCount() {
            return profiles.size();
        }

        @Override
        public Fragment getItem(int position) {
            ProfileViewFragment fr = ProfileViewFragment.newInstance(profiles.get(position), listener, position, profiles.size());
            fragmentsByPosition.put(position, fr);
            AppLog.logInfo("aldevex:", "ProfViewerFragAdapter: creating fragment for pos:" + position);
            return fr;
        }

        //Adds more profiles to the pageViewer
        public void addProfiles(ArrayList<Profile> profiles) {
            this.profiles.addAll(profiles);
            notifyDataSetChanged();
        }

        public ArrayList<Profile> getProfiles() {
            return profiles;
        }
    }


    //View pager holds the profile data
    public static class ProfileViewFragment extends Fragment {
        /**
         * Created in onCreateView before any load starts, because both the cache path and the
         * network reply bind into it.
         */
        private ProfileDetailsHolder detailsHolder;
        ProfileActions actionsPanel;
        /**
         * Second copy of the actions panel that is docked at the bottom of the page and shown
         * instead of the inline one once the inline bar scrolls near the top.
         */
        ProfileActions stickyActionsPanel;
        FrameLayout stickyFrame;

        LinearLayout actionsBar, respondLayout;
        ImageView profileImage;
        ImageView navLeft, navRight;
        ScrollViewWithListener scrollView;
        View actionsBarView, stickyActionsView;
        /**
         * Tracks which action bar is visible so that scroll events swap them only on a change.
         */
        boolean stickyShown = false;
        ProfileActions photoActionsPanel;
        /**
         * Filled by loadFeaturedProfiles and shown on the first scroll after it arrives.
         */
        ArrayList<Profile> featuredProfiles;
        ProgressDialog loadingDialog;
        /**
         * Makes sure the featured grid is filled only once per page.
         */
        Boolean featuredLoaded = false;
        ProfileCard profileCard;

        public static ProfileViewFragment newInstance(Profile profile,
                                                      ProfileCallback listener,
                                                      int position, int size) {
            ProfileViewFragment fr = new ProfileViewFragment();
            Bundle bdl = new Bundle();
            bdl.putParcelable("profile", profile);
            bdl.putInt("position", position);
            AppLog.logInfo("aldevex:", "ProfileViewFragment getInstance id" + profile.user_id);
            bdl.putInt("size", size);
            fr.setArguments(bdl);
            fr.setNavigator(listener);
            return fr;
        }

        public static ProfileDetailsApi profileApi() {
            return ApiClient.getInstance().create(ProfileDetailsApi.class);
        }

        private FeaturedProfilesApi featuredApi() {
            return ApiClient.getInstance().create(FeaturedProfilesApi.class);
        }

        /**
         * Fetches profiles to suggest beside this one and only stores them; the grid is filled
         * from onScrollChanged. A failed request leaves the list null, so the grid stays empty.
         */
        private void loadFeaturedProfiles(Profile currentProfile) {
            String reg = PreferenceUtil.getInstance().getRegFormDataFolderName();
            String uId = SearchFragment.getUserId(getActivity());
            String uPassword = SearchFragment.getUserPassword(getActivity());
            String profileId = currentProfile.user_id;

            featuredApi().getFeaturedProfiles(reg, uId, uPassword, profileId)
                .subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onResult(String data) {
                        ArrayList<Profile> featured = SearchFragment.parseProfiles(data);
                        if (featured == null) return;
                        AppLog.logInfo("aldevex:",
                            "ProfileViewFragment:  loading featured profiles "+featured.size());
                        featuredProfiles = featured;
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable error) {
                    }
                });
        }

        /**
         * Loads full details, first from the session cache by user id, then from the network. A
         * profile whose disply_status is "0" is shown only as its status message, with both action
         * bars hidden. A network failure is only logged, so the progress view stays up.
         */
        private void loadProfileDetails(Profile profile) {
            SessionManager mgr = SessionManager.getInstance(getContext());
            String profileJSON = mgr.getCachedProfile(profile.user_id);

            if (profileJSON != null) {
                Gson gson = new Gson();
                Profile fetchedProfile = gson.fromJson(profileJSON, Profile.class);
                // The status is checked on the cached copy, but the profile passed in is what gets
                // bound.
                if(Profile.equalsToCheckValue(fetchedProfile.disply_status, "0") ){
                    detailsHolder.bindProfile(profile, false);
                    stickyActionsView.setVisibility(View.GONE);
                    actionsBarView.setVisibility(View.GONE);
                    return;
                }
                showProfile(fetchedProfile);
                Log.d("ProfileViewFragment: ", "loadProfileDetails: from cache: "+fetchedProfile.user_id);
                return;
            }

            String reg = PreferenceUtil.getInstance().getRegFormDataFolderName();
            String uId = SearchFragment.getUserId(getActivity());
            String uPassword = SearchFragment.getUserPassword(getActivity());
            String profileId = profile.user_id;

            profileApi().getProfileDetails(reg, uId, uPassword, profileId).subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onResult(String data) {
                        Gson gson = new Gson();
                        Profile fetchedProfile = gson.fromJson(data, Profile.class);
                        Log.d("ProfileViewFragment: ", "loadProfileDetails: from net" + fetchedProfile.user_id);
                        // Profiles marked with status "0" are returned before caching, so they are
                        // fetched again on every visit.
                        if(Profile.equalsToCheckValue(fetchedProfile.disply_status, "0") ){
                            detailsHolder.bindProfile(fetchedProfile, true);
                            stickyActionsView.setVisibility(View.GONE);
                            actionsBarView.setVisibility(View.GONE);
                            return;
                        }

                        SessionManager mgr = SessionManager.getInstance(getContext());
                        // Caches the raw JSON, which is what the cache path parses again with
                        // Gson.
                        mgr.cacheProfile(fetchedProfile.user_id, data);
                        showProfile(fetchedProfile);

                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable error) {
                        AppLog.logError("aldevex:", "ProfileViewFragment:  failed getProfileDetails() ",
                            error);
                    }
                });
        }


        /**
         * Both arrows go through navigator, which is the host activity after onAttach, so the
         * pager moves instead of the fragment.
         */
        private void bindNavButtons() {
            navLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigator.showPreviousProfile();
                }
            });

            navRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigator.showNextProfile();
                }
            });
        }

        /**
         * Each shortcut opens HomeActivity's search with its own fixed code; advanced search
         * passes 0.
         */
        private void bindHomeShortcuts(ProfileDetailsHolder holder) {
            holder.locationSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeActivity.openSearch(getContext(), 16);
                }
            });

            holder.occupationSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeActivity.openSearch(getContext(), 18);
                }
            });

            holder.educationSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeActivity.openSearch(getContext(), 17);
                }
            });

            holder.widowSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeActivity.openSearch(getContext(), 19);
                }
            });

            holder.religiousSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeActivity.openSearch(getContext(), 20);
                }
            });

            holder.advancedSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeActivity.openSearch(getContext(), 0);
                }
            });

        }

        /**
         * Adds the accept/reject card under the details. Both callbacks refresh with this page's
         * position, so the activity's list entry is replaced at the right index.
         */
        private void setupProfileCard(Profile profile, final int position) {
            profileCard = new ProfileCard(getContext(), profile);
            profileCard.bind(profile);
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            respondLayout.addView(profileCard.getView(), params);

            profileCard.setOnAcceptCallback(new ResultCallback<Profile>() {
                @Override
                public void onResult(Profile profile) {
                    refreshProfile(profile, position);
                }
            });

            profileCard.setOnRejectCallback(new ResultCallback<Profile>() {
                @Override
                public void onResult(Profile profile) {
                    refreshProfile(profile, position);
                }
            });
        }

        /**
         * Applies a changed profile everywhere on the page, drops its cached JSON so a rebuilt
         * page reloads it, and stores it in the activity's list.
         */
        private void refreshProfile(Profile profile, int position) {
            actionsPanel.updateProfile(profile);
            stickyActionsPanel.updateProfile(profile);
            profileCard.bind(profile);
            SessionManager.getInstance(getContext()).removeCachedProfile(profile.user_id);
            navigator.onProfileUpdated(profile, position);
        }

        /**
         * Binds the loaded profile, then reports its block and photo state to the activity; these
         * calls also come from neighbour pages as they load.
         */
        private void showProfile(final Profile fetchedProfile) {
            detailsHolder.bindProfile(fetchedProfile, true);
            actionsPanel.updateProfile(fetchedProfile);
            stickyActionsPanel.updateProfile(fetchedProfile);
            navigator.onBlockStatusLoaded(fetchedProfile.user_blocked_status);
            navigator.onProfileOpened(fetchedProfile);

            Profile.renderProfileImage(getActivity(), fetchedProfile, profileImage, true);
            // Picks one of three tap actions for the image: no first photo sends a photo request,
            // a verification status containing "n" shows a not-approved message, and any other
            // status opens the photo through PhotoClickListener.
            if (!AppHelper.isNotEmpty(fetchedProfile.user_photograph1)) {
                // No photo yet: tapping the image sends a photo request
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigator.onPhotoRequested(fetchedProfile);
                    }
                });
            } else if(fetchedProfile.user_photo_verifi_status.contains("n")){
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showToast(getActivity(), "Photo not approved yet");
                    }
                });
            } else {
                profileImage.setOnClickListener(new PhotoClickListener(getActivity(), fetchedProfile));
            }

        }

        @Override
        public void onResume() {
            Log.d("ProfileViewFragment: ", "onResume: ");
            super.onResume();
        }

        /**
         * Set first by newInstance and then replaced with the host activity in onAttach; every
         * call from the page goes through it.
         */
        ProfileCallback navigator;

        /**
         * INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift between
         * pages.
         */
        public void hideLeftNav() {
            navLeft.setVisibility(View.INVISIBLE);
        }

        public void hideRightNav() {
            navRight.setVisibility(View.INVISIBLE);
        }

        public void showLeftNav() {
            navLeft.setVisibility(View.VISIBLE);
        }

        public void showRightNav() {
            navRight.setVisibility(View.VISIBLE);
        }

        public void setNavigator(ProfileCallback listener) {
            this.navigator = listener;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.navigator = (ProfileCallback) context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Log.d("ProfileViewFragment: ", "onCreateView: ");
            Profile profile = getArguments().getParcelable("profile");
            int size = getArguments().getInt("size");
            AppLog.logInfo("aldevex:", "ProfileViewFragment:  create profile frag for " + profile.user_id);

            actionsPanel = new ProfileActions(getActivity(), profile);
            stickyActionsPanel = new ProfileActions(getActivity(), profile);
            photoActionsPanel = new ProfileActions(getActivity(),profile);
            // Uses the static phone kept by the activity from the last "fromChat" intent.
            photoActionsPanel.contactNumber = phone;
            final int position = getArguments().getInt("position");


            View v = inflater.inflate(R.layout.profile_viewer_item, null);
            navLeft = (ImageView) v.findViewById(R.id.imageViewNavLeft);
            navRight = (ImageView) v.findViewById(R.id.imageviewNavRight);
            actionsBar = (LinearLayout) v.findViewById(R.id.linearLayoutProfileActionsBar);
            respondLayout = (LinearLayout) v.findViewById(R.id.linearLayoutExpIntRespond);
            LinearLayout photoResponseLayout = (LinearLayout) v.findViewById(R.id.linearLayoutPhotoPassRespond);
            stickyFrame = (FrameLayout) v.findViewById(R.id.frameLayoutFrame);

            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            actionsBarView = actionsPanel.getView();
            stickyActionsView = stickyActionsPanel.getView();
            // The inline bar lives inside the scrolling content, while the sticky copy sits at the
            // bottom of the frame and starts hidden.
            actionsBar.addView(actionsBarView, params);

            FrameLayout.LayoutParams stickyParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            stickyParams.gravity = Gravity.BOTTOM;
            stickyFrame.addView(stickyActionsView, stickyParams);
            stickyActionsView.setVisibility(View.GONE);

            scrollView = (ScrollViewWithListener) v.findViewById(R.id.scrollView);

            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage("Loading...");

            setupProfileCard(profile, position);

            scrollView.setOnScrollListener(new ScrollViewWithListener.OnScrollListener() {
                // Runs on every scroll. The first call after the featured list has arrived fills
                // the grid. Then the inline bar's on-screen top is compared with 200 pixels: at y
                // 150 the sticky bar shows and the inline one hides, at y 300 it is the other way
                // round.
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    int[] pos = new int[2];
                    if (featuredProfiles != null && !featuredLoaded) {
                        featuredLoaded = true;
                        detailsHolder.showFeaturedProfiles(featuredProfiles);
                    }


                    actionsBar.getLocationOnScreen(pos);
                    // Show the sticky actions bar once the inline bar scrolls near the top
                    if (pos[1] < 200) {
                        if (!stickyShown) {
                            stickyShown = true;
                            stickyActionsView.setVisibility(View.VISIBLE);
                            actionsBarView.setVisibility(View.GONE);
                        }
                    } else {
                        if (stickyShown) {
                            stickyShown = false;
                            stickyActionsView.setVisibility(View.GONE);
                            actionsBarView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Both panels report changes through refreshProfile, which updates both, so they stay
            // in step whichever one was used.
            actionsPanel.setListener(new ProfileActions.ActionListener() {
                @Override
                public void onProfileUpdated(Profile updatedProfile, int numLikes, int numPasses) {
                    refreshProfile(updatedProfile, position);
                }
            });

            stickyActionsPanel.setListener(new ProfileActions.ActionListener() {
                @Override
                public void onProfileUpdated(Profile updatedProfile, int numLikes, int numPasses) {
                    refreshProfile(updatedProfile, position);
                }
            });

            bindNavButtons();
            detailsHolder = new ProfileDetailsHolder(getActivity(), v);
            bindHomeShortcuts(detailsHolder);

            // Must be found before loadProfileDetails, since the cache path calls showProfile at
            // once and renders into it.
            profileImage = (ImageView) v.findViewById(R.id.imageViewProfileImage);

            loadProfileDetails(profile);
            // Runs in parallel with the details load; whichever finishes first does not affect the
            // other.
            loadFeaturedProfiles(profile);


            // Only page 0 hides its left arrow.
            if (position == 0) hideLeftNav();
            else showLeftNav();
            // size is the list size, so the pre-decrement turns it into the last index. For
            // example, a size of 5 hides the right arrow only at position 4. The size is captured
            // when the fragment is created, so a page built before more profiles were appended
            // still hides its right arrow until updateNavVisibility fixes it.
            if (position == --size) hideRightNav();
            else showRightNav();

            return v;
        }
    }


    /**
     * Holds the detail TextViews of one page and fills them from a Profile. Until bindProfile
     * runs, the progress view shows and the details are hidden.
     */
    public static class ProfileDetailsHolder {
        Context context;
        TextView userId, userName, userAge, heightValue,
            weightValue, maritalStatus, physicalStatus, complexion, physicalStatusLabel;
        TextView sect, location, fathersJob, mothersJob, noOfSisters, noOfBrothers,
            aboutFamily, bodyType, bloodGroup, motherTongue, languagesKnown;
        TextView educationLevel, education, educationDetails, occupation, annualIncome,
            religiousInterest, religiousSearch, muslimType, createdBy,
            description, loginDate, advancedSearch, permanentLocation, widowSearch, displayStatus;
        /**
         * Shown only when md_education is an integer above 0.
         */
        TextView madrasaEducation;

        //physical status label
        TextView physicalStatusLabel1;

        //physical status
        TextView physicalStatus1;

        //disabled description
        TextView disabledDescription;
        /**
         * Whole details section; stays hidden for a profile shown only by its status message.
         */
        LinearLayout detailsFrame;

        //Linear layout shows a progress indicator while loading
        LinearLayout progressFrame;

        TextView partnerAge, partnerHeight, partnerMaritalStatus, partnerOccupation,
            partnerMotherTongue, partnerCaste, partnerLocation;

        TextView partnerEducationLevel, partnerEducation;
        TextView partnerMadrasaEducation;
        TextView partnerAbout;
        /**
         * Filled by showFeaturedProfiles; its items open a single profile viewer.
         */
        GridView featuredGrid;
        TextView locationSearch, occupationSearch, educationSearch,
            familyStatus, familyType;

        /**
         * bindViews runs first because the frames it finds are toggled straight after.
         */
        public ProfileDetailsHolder(Context context, View rootView) {
            bindViews(rootView);

            detailsFrame.setVisibility(View.GONE);
            progressFrame.setVisibility(View.VISIBLE);
            this.context = context;
        }

        /**
         * Hides the row for a null or empty value, otherwise shows the row and sets the text. A
         * view missing from the layout is skipped. Example: "" hides the row, "Doctor" shows it.
         */
        private void setTextOrHide(TextView tv, String value) {
            if (tv == null) return;
            if (value == null || value.isEmpty()) {
                hideField(tv);
            } else {
                showField(tv);
                tv.setText(value);
            }
        }

        /**
         * Turns the view's current text, the label from the layout, into a bold heading and puts
         * the value on the next line. Example: label "About" gives "\nAbout\n" + value, bold over
         * indexes 1 to 6 and normal from 6 to the end. Because the label is read from the view, a
         * second call would take the earlier label and value as the label.
         */
        private void setHtmlTextOrHide(TextView tv, String value) {
            if (value == null || value.isEmpty()) {
                hideField(tv);
            } else {
                showField(tv);

                // Bold label on its own line, followed by the value
                String displayText = tv.getText().toString();
                SpannableStringBuilder sb = new SpannableStringBuilder("\n");
                sb.append(displayText);
                StyleSpan s = new StyleSpan(Typeface.BOLD);
                sb.setSpan(s, 1, displayText.length() + 1, 0);
                sb.append("\n");
                sb.append(value);

                StyleSpan s2 = new StyleSpan(Typeface.NORMAL);
                sb.setSpan(s2, displayText.length() + 1, sb.length(), 0);

                tv.setText(sb);
            }
        }

        /**
         * Looks up every field by id in the inflated page; a view missing from the layout is left
         * null.
         */
        private void bindViews(View root) {
            userId = (TextView) root.findViewById(R.id.textViewUserId);
            displayStatus = (TextView) root.findViewById(R.id.textViewDisplayStatus);

            userName = (TextView) root.findViewById(R.id.textViewUserName);

            detailsFrame = (LinearLayout) root.findViewById(R.id.linearLayoutDetailsFrame);
            progressFrame = (LinearLayout) root.findViewById(R.id.linearLayoutProgress);

            userAge = (TextView) root.findViewById(R.id.textViewUserAge);
            heightValue = (TextView) root.findViewById(R.id.textViewUserHeightValue);
            weightValue = (TextView) root.findViewById(R.id.textViewUserWeightValue);
            maritalStatus = (TextView) root.findViewById(R.id.textViewUserMaritalStatus);
            physicalStatus = (TextView) root.findViewById(R.id.textViewUserPhysicalStatus);
            physicalStatusLabel = (TextView) root.findViewById(R.id.profile_view_user_physical_status_label_id);

            sect = (TextView) root.findViewById(R.id.textViewUserSect);

            location = (TextView) root.findViewById(R.id.textViewUserLocation);
            permanentLocation = (TextView) root.findViewById(R.id.textViewUserPermanentLocation);

            educationLevel = (TextView) root.findViewById(R.id.textViewUserEducationLevel);
            education = (TextView) root.findViewById(R.id.textViewUserCategory);
            educationDetails = (TextView) root.findViewById(R.id.textViewUserEducationDetails);
            madrasaEducation = (TextView) root.findViewById(R.id.textViewUserMadrasaEducation);
            occupation = (TextView) root.findViewById(R.id.textViewUserOccupation);
            annualIncome = (TextView) root.findViewById(R.id.textViewUserAnnualIncome);

            loginDate = (TextView) root.findViewById(R.id.textViewUserLoginDate);
            createdBy = (TextView) root.findViewById(R.id.textViewUserProfileCreatedBy);
            description = (TextView) root.findViewById(R.id.textViewUserProfileDescription);


            familyType = (TextView) root.findViewById(R.id.textViewUserFamilyType);
            religiousInterest = (TextView) root.findViewById(R.id.textViewUserReligiousInterest);
            familyStatus = (TextView) root.findViewById(R.id.textViewUserFamilyStatus);
            fathersJob = (TextView) root.findViewById(R.id.textViewUserFathersJob);
            mothersJob = (TextView) root.findViewById(R.id.textViewUserMothersJob);
            noOfSisters = (TextView) root.findViewById(R.id.textViewUserNoOfSisters);
            noOfBrothers = (TextView) root.findViewById(R.id.textViewUserNoOfBrothers);
            muslimType = (TextView) root.findViewById(R.id.textViewUserMuslimType);
            aboutFamily = (TextView) root.findViewById(R.id.textViewUserAboutFamily);


            complexion = (TextView) root.findViewById(R.id.textViewUserComplexionValue);
            bodyType = (TextView) root.findViewById(R.id.textViewUserBodyType);
            bloodGroup = (TextView) root.findViewById(R.id.textViewUserBloodGroupValue);
            motherTongue = (TextView) root.findViewById(R.id.textViewUserMotherTongueValue);
            languagesKnown = (TextView) root.findViewById(R.id.textViewUserLanguagesKnownValue);


            physicalStatusLabel1 = (TextView) root.findViewById(R.id.profile_view_user_physical_status_label1_id);

            physicalStatus1 = (TextView) root.findViewById(R.id.textViewUserPhysicalStatus1);


            disabledDescription = (TextView) root.findViewById(R.id.textViewUserDisabledDescription);
            partnerAge = (TextView) root.findViewById(R.id.textViewPartnerAge);
            partnerHeight = (TextView) root.findViewById(R.id.textViewPartnerHeight);
            partnerEducationLevel = (TextView) root.findViewById(R.id.textViewPartnerEducationLevel);
            partnerEducation = (TextView) root.findViewById(R.id.textViewPartnerEducation);
            partnerMadrasaEducation = (TextView) root.findViewById(R.id.textViewPartnerMadrasaEducation);
            partnerMaritalStatus = (TextView) root.findViewById(R.id.textViewPartnerMaritalStatus);
            partnerOccupation = (TextView) root.findViewById(R.id.textViewPartnerOccupation);
            partnerMotherTongue = (TextView) root.findViewById(R.id.textViewPartnerMotherTongue);
            partnerCaste = (TextView) root.findViewById(R.id.textViewPartnerSec);
            partnerAbout = (TextView) root.findViewById(R.id.textViewPartnerAbout);

            partnerLocation = (TextView) root.findViewById(R.id.textViewPartnerLocation);
            featuredGrid = (GridView) root.findViewById(R.id.gridViewFeaturedProfiles);

            // Quick search options
            locationSearch = (TextView) root.findViewById(R.id.textViewLocationSearch);
            occupationSearch = (TextView) root.findViewById(R.id.textViewOccupationSearch);
            educationSearch = (TextView) root.findViewById(R.id.textViewEducationSearch);
            widowSearch = (TextView) root.findViewById(R.id.textViewWidowSearch);
            religiousSearch = (TextView) root.findViewById(R.id.textViewReligiousSearch);
            advancedSearch = (TextView) root.findViewById(R.id.textViewAdvancedSearch);


        }

        /**
         * Hides the TextView's parent, so the label row next to the value disappears too; each
         * field therefore needs its own parent container.
         */
        private void hideField(TextView tv) {
            ((View) tv.getParent()).setVisibility(View.GONE);
        }

        private void showField(TextView tv) {
            ((View) tv.getParent()).setVisibility(View.VISIBLE);
        }

        /**
         * Fills every field from the profile and then swaps the progress view for the details. A
         * profile with disply_status "0" shows only its status message, and the details stay
         * hidden.
         */
        public void bindProfile(Profile p, Boolean hasPlanNo) {

            //to disable profile.
          if(Profile.equalsToCheckValue(p.disply_status,"0")){
              displayStatus.setVisibility(View.VISIBLE);
              displayStatus.setText(p.disply_status_msg);
              progressFrame.setVisibility(View.GONE);
              return;
          }
            userId.setText("Profile ID: " + p.user_id);
            userName.setText(p.user_name);
            setTextOrHide(userAge, p.user_age);
            setTextOrHide(heightValue, p.user_height);
            setTextOrHide(weightValue, p.user_weight);
            setTextOrHide(maritalStatus, p.user_marital_status);

            // user_nikah_only must be non-null when a marital status is given, or this throws. The
            // extra text is only added for profiles that are not unmarried.
            if(p.user_marital_status != null && !p.user_marital_status.equals("Unmarried")) {
                if (!p.user_nikah_only.isEmpty()) {
                    String existingText = maritalStatus.getText().toString();
                    if (!existingText.contains("Nikah Only")) {
                        maritalStatus.append("," + p.user_nikah_only);
                    }
                }

                // Children are appended only for a count that is not empty, not the text "null"
                // and not "0"; for example "2" adds ", Children: 2".
                if(p.user_have_children != null &&  !p.user_have_children.isEmpty()
                        && !p.user_have_children.equals("null") && !p.user_have_children.equals("0")){
                    maritalStatus.append(", Children: " + p.user_have_children);
                }
            }

            // Any status other than "Normal" is shown in the highlight colour; "Normal", null or
            // empty hides the row.
            if (p.user_physical_status != null && !p.user_physical_status.equals("Normal") &&
                !p.user_physical_status.isEmpty()) {
                showField(physicalStatus);
                physicalStatus.setText(p.user_physical_status);
                physicalStatus.setTextColor(context.getResources().getColor(R.color.blue_highlight));
                physicalStatusLabel.setTextColor(context.getResources().getColor(R.color.blue_highlight));
            } else {
                hideField(physicalStatus);
                physicalStatus.setVisibility(View.GONE);
            }

            // Always shown, even when empty; string concatenation turns a null part into the word
            // null.
            String casteAndInterest = p.user_cast + ", " + p.user_religious_interest;
            sect.setText(casteAndInterest);

            // The joined text always holds the two ", " separators, so it is never empty and
            // setTextOrHide always shows this row.
            String locationText = p.user_native_city + ", " + p.user_native_district + ", " + p.user_native_state;
            setTextOrHide(location, locationText);
            setTextOrHide(permanentLocation, p.user_permanent_location);

            setTextOrHide(educationLevel, p.user_education_level);
            setTextOrHide(education, p.user_education);
            setTextOrHide(educationDetails, p.user_education_in_detail);

            // isInteger is checked first so that Integer.valueOf is only given a numeric text; "0"
            // or a non-number hides the row.
            if (Profile.isInteger(p.md_education) && Integer.valueOf(p.md_education) > 0) {
                showField(madrasaEducation);
                setTextOrHide(madrasaEducation, String.valueOf(p.md_education));
            } else {
                hideField(madrasaEducation);
            }

            setTextOrHide(occupation, p.user_occupation);
            setTextOrHide(annualIncome, p.user_annual_income);

            setTextOrHide(loginDate, p.user_login_date);
            setTextOrHide(createdBy, p.user_profile_created_by);

            setHtmlTextOrHide(description, p.user_profile_description);

            // Family section
            setTextOrHide(familyType, p.user_family_type);
            setTextOrHide(religiousInterest, p.user_religious_interest);

            setTextOrHide(familyStatus, p.user_family_status);
            setTextOrHide(fathersJob, p.user_fathers_occupation);
            setTextOrHide(mothersJob, p.user_mothers_occupation);

            // Counts are strings; the married count is added only when above zero, so "3" sisters
            // with "1" married reads "3, 1- Married".
            if(Profile.stringGreaterThanInt(p.user_sisters, 0)){
                showField(noOfSisters);
                noOfSisters.setText(String.valueOf(p.user_sisters));
                if(Profile.stringGreaterThanInt(p.user_sisters_married, 0)){
                    noOfSisters.append(", " + p.user_sisters_married + "- Married");
                }
            } else{
                hideField(noOfSisters);
            }

            if(Profile.stringGreaterThanInt(p.user_brothers, 0)){
                showField(noOfBrothers);
                noOfBrothers.setText(String.valueOf(p.user_brothers));

                if(Profile.stringGreaterThanInt(p.user_brothers_married, 0)){
                    noOfBrothers.append(", " + p.user_brothers_married + "- Married");
                }
            } else{
                hideField(noOfBrothers);
            }


            setTextOrHide(muslimType, p.user_muslim_type);
            setHtmlTextOrHide(aboutFamily, p.user_about_family);

            // Features
            setTextOrHide(complexion, p.user_complexion);
            setTextOrHide(bodyType, p.user_body_type);
            setTextOrHide(bloodGroup, p.user_blood_group);
            setTextOrHide(motherTongue, p.user_mother_tongue);
            setTextOrHide(languagesKnown, p.user_language_known);

            // Only the exact value "Normal" hides this second status block; any other value,
            // including null or empty, shows it with the disability description.
            if (p.user_physical_status != null && p.user_physical_status.equals("Normal") &&
                !p.user_physical_status.isEmpty()) {
                hideField(physicalStatus1);
                hideField(disabledDescription);
            } else{
                showField(physicalStatus1);
                showField(disabledDescription);
                physicalStatusLabel1.setTextColor(context.getResources().getColor(R.color.blue_highlight));
                physicalStatus1.setTextColor(context.getResources().getColor(R.color.blue_highlight));
                physicalStatus1.setText(p.user_physical_status);
                disabledDescription.setText(p.user_disabled_description);
            }

// Partner profile
            setTextOrHide(partnerAge, p.user_partner_age);
            setTextOrHide(partnerHeight, p.user_partner_height);
            setTextOrHide(partnerEducationLevel, p.partner_education_level);
            setTextOrHide(partnerEducation, p.user_partner_education);

            setTextOrHide(partnerMadrasaEducation, p.p_md_education);

            setTextOrHide(partnerMaritalStatus, p.user_partner_marital_status);
            setTextOrHide(partnerOccupation, p.user_partner_occupation);
            setTextOrHide(partnerMotherTongue, p.user_partner_mother_tongue);
            setTextOrHide(partnerCaste, p.user_partner_caste);
            setHtmlTextOrHide(partnerAbout, p.user_about_partner);

            setTextOrHide(partnerLocation, p.user_partner_location);

            // Reached only for profiles that are not marked with status "0".
            progressFrame.setVisibility(View.GONE);
            detailsFrame.setVisibility(View.VISIBLE);
        }

        /**
         * Fills the featured grid with a new adapter. A tap opens another ProfileViewer in single
         * mode with just the chosen profile at position 0, so that viewer neither loads more nor
         * returns a list.
         */
        public void showFeaturedProfiles(ArrayList<Profile> featuredProfiles) {
            ProfileGridAdapter adapter =
                new ProfileGridAdapter(context, featuredProfiles);

            featuredGrid.setAdapter(adapter);

            featuredGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Profile selected = (Profile) parent.getItemAtPosition(position);

                    AppLog.logInfo("aldevex:",
                        "gridViewFeaturedProfiles selected profile" + selected.user_id);
                    Intent intent = new Intent(context, ProfileViewer.class);
                    ArrayList<Profile> toShow = new ArrayList<Profile>();
                    toShow.add(selected);
                    intent.putExtra("profiles", toShow);
                    intent.putExtra("position", 0);
                    intent.putExtra("showSingleProfile", true);
                    // The new viewer reads whatsapp_link only when "fromChat" is present, which
                    // this intent does not set, so it keeps the static value already held.
                    intent.putExtra("whatsapp_link",ProfileViewer.whatsappLink);
                    context.startActivity(intent);
                }
            });

        }
    }
}
