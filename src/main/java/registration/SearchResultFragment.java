/*
 * Shows a paged list of profiles for the list type and filter maps passed in the fragment
 * arguments, and lets the user act on each row. loadSearchResults fetches the first batch through
 * ListLoader, then uses the response's "errors" field and the list type to pick one of several
 * error panels, or builds the adapter. A scroll listener then fetches more pages, with a
 * placeholder row showing while each one loads. The fragment and its nested adapter work on one
 * shared profile list: the fragment adds and removes the placeholder, and the adapter appends each
 * batch. Row actions (shortlist, interest, password-request replies) go through the API behind one
 * shared progress dialog and update the row when the status code is 1.
 */
package registration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.aldevex.app.AppDefaults;
import com.aldevex.app.AppHelper;
import com.aldevex.app.AppLog;
import com.aldevex.app.ErrorLog;
import com.aldevex.app.Expint;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.MyApplication;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.ViewProfileActivity;
import com.aldevex.app.activities.PhotoCarousel;
import com.aldevex.app.activities.PremiumOptionInterActivity;
import com.aldevex.app.activities.ProfileViewer;
import com.aldevex.app.activities.SearchActivity;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import app.api.CredentialsBuilder;
import api.PhotoPasswordReplyApi;
import app.api.ListLoader;

import callbacks.ResultCallback;
import app.profile.ui.ProfileCard;
import util.RelativeTimeFormatter;
import util.DataParser;
import session.SessionManager;
import scheduling.SchedulerProvider;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * Screen state is driven by the visibility of four areas: the list, the progress bar, the error
 * frame with one of three buttons, and the "search now" frame. The show* helpers keep them
 * consistent.
 */
public class SearchResultFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * Built fresh on each successful first load. This is the same list object the adapter was
     * built with, so the placeholder added and removed here shows up in the adapter.
     */
    ArrayList<Profile> profiles;
    ProgressBar progressBar;
    SearchResultAdapter adapter;
    LinearLayout searchNowFrame, errorFrame;
    TextView errorText, editPrefView;
    Button searchErrorButton, searchNowButton, retryButton, editErrorButton, reloadErrorButton;
    /**
     * Filter maps read from the arguments. Paging writes a "page" entry into singleParams, so
     * later reloads and the viewer intent carry the last page requested.
     */
    HashMap<String, String> singleParams;
    HashMap<String, List<String>> multipleParams;
    /**
     * Maps a list type to the string resource shown when that list returns errors. It is filled in
     * onCreateView before the first load. Every list type that the error branches look up must
     * have an entry here, or unboxing the missing value throws a NullPointerException.
     */
    Map<Integer, Integer> messageIds = new HashMap<>();
    int listType;
    /**
     * Boxed, but set from bundle.getInt with a default of 1000, so it is never null once
     * onCreateView has run.
     */
    Integer listSubType;
    /**
     * Created in onCreateView on the main thread, so the runnables posted by the scroll listener
     * run on the UI thread.
     */
    Handler handler;
    /**
     * Next page number sent when the list scrolls near its end. It only advances after a non-empty
     * batch arrives, and it can be reset from the viewer's result.
     */
    int page = 1;
    /**
     * True while a next-page request is in flight. It blocks a second request and blocks profile
     * clicks while the placeholder row sits at the end of the list.
     */
    boolean loading = false;
    /**
     * Set once a page comes back empty. Nothing in this class resets it, so paging stops for the
     * life of this fragment.
     */
    boolean lastPageLoaded = false;
    /**
     * Kept as a field because onScrolled reads the item count and the last visible position from
     * it.
     */
    LinearLayoutManager layoutManager;

    /**
     * Builds a fresh API proxy from the ApiClient singleton on each call. The adapter uses it for
     * password-request replies.
     */
    public static PhotoPasswordReplyApi getApi() {
        return ApiClient.getInstance().create(PhotoPasswordReplyApi.class);
    }

    /**
     * Hides the error and "search now" frames, shows the progress bar, and fetches the first
     * batch. Both callbacks hide the progress bar and then show the list, an error panel, or the
     * empty state.
     */
    private void loadSearchResults() {
        progressBar.setVisibility(View.VISIBLE);
        errorFrame.setVisibility(View.GONE);
        searchNowFrame.setVisibility(View.GONE);
        // No "page" entry is added here, so the request uses whatever singleParams already holds.
        fetchProfiles(listType, singleParams, multipleParams, new ResultCallback<String>() {

            @Override
            public void onResult(String result) {
                // the screen was left before the reply came
                if (!isAdded()) return;
                // Reached only while the fragment is attached, so getString and the views are
                // still usable.
                progressBar.setVisibility(View.GONE);

                AppLog.logInfo("sampleapp:", String.format(" errors %s c %s l %s e %s", !JsonUtil.getOptionalString(result, "errors", "").isEmpty(), listType == 14, listType == 13, listType == 25, listType == 15));

                // The branches are checked in order. A response with a non-empty "errors" field is
                // routed by list type: 14, 13, 25 and 15 get the edit button; 12, 2 and 4 get the
                // search button; 11 gets the reload button; 3 has its own case. Any other type
                // gets the generic message with the search button. An empty or absent "errors"
                // value falls through to parsing.
                if (!JsonUtil.getOptionalString(result, "errors", "").isEmpty() && (listType == 14 || listType == 13 || listType == 25 || listType == 15)) {
                    String error = getString(messageIds.get(listType));

                    errorText.setText(error);
                    showEditError();

                } else if (!JsonUtil.getOptionalString(result, "errors", "").isEmpty() && (listType == 12 || listType == 2 || listType == 4)) {
                    String error = getString(messageIds.get(listType));

                    errorText.setText(error);
                    showSearchError();

                } else if (!JsonUtil.getOptionalString(result, "errors", "").isEmpty() && listType == 11) {
                    String error = getString(messageIds.get(listType));

                    errorText.setText(error);
                    showReloadError();

                } else if (!JsonUtil.getOptionalString(result, "errors", "").isEmpty() && listType == 3) {
                    // The package id is read with a fallback of 1, so a missing or unreadable
                    // value is handled like package 1. That path leaves this screen for the
                    // premium offer instead of showing an error.
                    if (DataParser.parseInt(SearchFragment.getUserDataField(getActivity(), "user_package_id"), 1) == 1) {
                        try {
                            // finish() only asks the activity to close, so getActivity() below
                            // still returns it and can start the premium screen.
                            getActivity().finish();
                        } catch (Exception e) {
                            ErrorLog.logMessage("Failed to finish Search and start premium");
                        }
                        AppHelper.openActivity(getActivity(), PremiumOptionInterActivity.class);

                    } else {
                        String error = getString(messageIds.get(listType));
                        errorText.setText(error);
                        showSearchError();
                    }

                } else if (!JsonUtil.getOptionalString(result, "errors", "").isEmpty()) {
                    String error = getString(R.string.search_fragment_generic_msg);
                    errorText.setText(error);
                    showSearchError();

                } else {
                    // A null or empty parse result means no matches. It shows the "search now"
                    // frame and leaves the adapter unset.
                    ArrayList<Profile> profileAppend = SearchFragment.parseProfiles(result);
                    AppLog.logInfo("SearchResult: ", "call: profileAppend:" + profileAppend);

                    if (profileAppend == null || profileAppend.size() == 0) {
                        showNoResults();
                        return;
                    }
                    profiles = new ArrayList<>();
                    // The adapter is given the lite copies rather than the parsed profiles. Those
                    // copies are what later travel to the viewer through MyApplication.
                    ArrayList<Profile> lites = Profile.getLiteProfileList(profileAppend);
                    profiles.addAll(lites);

                    if (!lites.isEmpty()) {
                        AppLog.logInfo("TransactionTooLargeException", " lite item[0] " + new Gson().toJson(lites.get(0)));
                    }

                    // The adapter keeps this list by reference, so the fragment's paging code and
                    // the adapter both change the same list.
                    adapter = new SearchResultAdapter(getActivity(), profiles, new SearchResultAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(View view) {
                            onProfileClick(view);
                        }
                    }, listType, listSubType);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }, new ResultCallback<Throwable>() {
            @Override
            public void onResult(Throwable error) {
                // A failed request gets the same empty-state frame as an empty result, not an
                // error panel.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);

                AppLog.logError("SearchResult: ", "call: ", error);
                showNoResults();
            }
        });
    }

    /**
     * Static, so it can be called without a fragment instance. Success delivers the raw response
     * text and failure delivers the Throwable, each through its own callback.
     */
    public static void fetchProfiles(int listType, HashMap<String, String> paramsSingle, HashMap<String, List<String>> paramsMultiple, ResultCallback<String> onSuccess, ResultCallback<Throwable> onError) {

        ListLoader.load(listType, paramsSingle, paramsMultiple, onSuccess, onError);

    }

    /**
     * Handles taps on a row frame, its photo or its send-interest area. Each of these carries an
     * Integer position tag set while binding.
     */
    private void onProfileClick(View view) {
        if (view.getId() == R.id.linearLayoutFrame ||
                view.getId() == R.id.imageViewProfileImage ||
                view.getId() == R.id.linearLayoutSendInterest) {

            // While a next page loads, the list ends with the placeholder row. Ignoring taps here
            // keeps that row out of the list handed to the viewer.
            if (loading) {
                AppLog.logDebug("sampleapp:", "Click while loading");

                return;
            }
            int position = (int) view.getTag();
            Intent intent = new Intent(getActivity(), ProfileViewer.class);
            // The whole profile list goes through MyApplication. The intent carries only the
            // position, the list type and the two filter maps, so the viewer can keep paging with
            // the same query.
            MyApplication.setProfiles(adapter.getProfiles());
            intent.putExtra("position", position);
            intent.putExtra("listType", listType);
            intent.putExtra("paramListSingle", singleParams);
            intent.putExtra("paramListMultiple", multipleParams);
            intent.putExtra("showSingleProfile", false);

            AppLog.logInfo("TransactionTooLargeException", "items " + adapter.getProfiles());
            AppLog.logInfo("TransactionTooLargeException", "item[0] " + new Gson().toJson(adapter.getProfiles().get(0)));

            // Started from the activity, so the result with request code 1 is delivered to the
            // host activity.
            getActivity().startActivityForResult(intent, 1);
        }
    }

    /**
     * Same as the other error panels, except only the edit button is visible.
     */
    private void showEditError() {
        recyclerView.setVisibility(View.GONE);
        errorFrame.setVisibility(View.VISIBLE);
        searchNowFrame.setVisibility(View.GONE);
        editErrorButton.setVisibility(View.VISIBLE);
        searchErrorButton.setVisibility(View.GONE);
        reloadErrorButton.setVisibility(View.GONE);
    }

    /**
     * Only the reload button is visible. It reruns loadSearchResults with the same parameters.
     */
    private void showReloadError() {
        recyclerView.setVisibility(View.GONE);
        errorFrame.setVisibility(View.VISIBLE);
        searchNowFrame.setVisibility(View.GONE);
        editErrorButton.setVisibility(View.GONE);
        searchErrorButton.setVisibility(View.GONE);
        reloadErrorButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only the search button is visible. It opens a new search of list type 0.
     */
    private void showSearchError() {
        recyclerView.setVisibility(View.GONE);
        errorFrame.setVisibility(View.VISIBLE);
        searchNowFrame.setVisibility(View.GONE);
        editErrorButton.setVisibility(View.GONE);
        searchErrorButton.setVisibility(View.VISIBLE);
        reloadErrorButton.setVisibility(View.GONE);
    }

    /**
     * Leaves the error buttons as they were. They stay unseen because their frame is hidden.
     */
    private void showNoResults() {
        recyclerView.setVisibility(View.GONE);
        errorFrame.setVisibility(View.GONE);
        searchNowFrame.setVisibility(View.VISIBLE);
    }


    /**
     * Restores the list after returning from the profile viewer. The viewer may have paged
     * further, so both the profile list and the page counter are taken from it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {

            int position = data.getIntExtra("position", 0);
            // go on paging after the last page the viewer loaded (none given: as before)
            page = util.DataParser.parseInt(data.getStringExtra("page"), page - 1) + 1;
            // The list is read back from MyApplication, where onProfileClick put it and the viewer
            // may have added to it. Only the adapter gets it; the fragment's profiles field still
            // points to its own list.
            ArrayList<Profile> updatedProfiles = MyApplication.getProfiles();

            adapter.setProfiles(updatedProfiles);
            adapter.notifyDataSetChanged();

            // scroll back to the profile last shown in the viewer
            recyclerView.getLayoutManager().scrollToPosition(position);
        }
    }

    /**
     * Binds the views, wires the buttons, reads the arguments, starts the first load, and attaches
     * the paging scroll listener. The arguments bundle must be present and must hold
     * "paramListSingle", because paging writes into that map.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler();
        View view = inflater.inflate(R.layout.search_result_fragment, container, false);
        // These entries must exist before loadSearchResults runs, since its error branches read
        // them.
        messageIds.put(25, R.string.search_fragment_suggestion_msg);
        messageIds.put(11, R.string.search_fragment_online_msg);
        messageIds.put(12, R.string.search_fragment_featured_msg);
        messageIds.put(14, R.string.search_fragment_career_msg);
        messageIds.put(13, R.string.search_fragment_location_msg);
        messageIds.put(15, R.string.search_fragment_education_msg);
        messageIds.put(2, R.string.search_fragment_recent_visitors_msg);
        messageIds.put(3, R.string.search_fragment_viewed_contacts_msg);
        messageIds.put(4, R.string.search_fragment_contact_viewers_msg);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        searchNowFrame = (LinearLayout) view.findViewById(R.id.linearLayoutSearchNowFrame);
        errorFrame = (LinearLayout) view.findViewById(R.id.linearLayoutSearchErrorSpecific);
        errorText = (TextView) view.findViewById(R.id.textViewSearchErrorSpecific);

        searchErrorButton = (Button) view.findViewById(R.id.buttonSearchErrorSpecific);
        editErrorButton = (Button) view.findViewById(R.id.buttonEditErrorSpecific);
        reloadErrorButton = (Button) view.findViewById(R.id.buttonReloadErrorSpecific);
        searchNowButton = (Button) view.findViewById(R.id.buttonSearchNow);
        retryButton = (Button) view.findViewById(R.id.buttonRetry);
        editPrefView = (TextView) view.findViewById(R.id.textViewEditPref);

        // Opens a new search with list type 16 on top of this screen.
        searchNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("listType", 16);
                startActivity(intent);
            }
        });

        // The activity is finished first. getActivity() still returns it, so it can start the
        // registration screen with 3.
        editErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                ViewProfileActivity.ProfileViewFragment.openRegistration(getActivity(), 3);
            }
        });

        searchErrorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("listType", 0);
                startActivity(intent);
            }
        });

        // Reload and retry both rerun the first-page load with the current parameters, including
        // any "page" entry added by earlier paging.
        reloadErrorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadSearchResults();
            }
        });

        // Opens the same registration screen as the edit button, but leaves the current activity
        // open.
        editPrefView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ViewProfileActivity.ProfileViewFragment.openRegistration(getActivity(), 3);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadSearchResults();
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        Bundle bundle = getArguments();

        singleParams = (HashMap<String, String>) bundle.getSerializable("paramListSingle");
        multipleParams = (HashMap<String, List<String>>) bundle.getSerializable("paramListMultiple");

        listType = bundle.getInt("listType", 0);
        // A missing sub type becomes 1000, which matches neither the password-request sub type 0
        // nor any other check in the adapter.
        listSubType = bundle.getInt("listSubType", 1000);

        // Called before the scroll listener is attached, so the first batch cannot trigger paging
        // until the user scrolls.
        loadSearchResults();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // State 0 is RecyclerView.SCROLL_STATE_IDLE. Half a second after scrolling stops,
                // the edit-preferences link appears, but only for the list types listed. Any other
                // state hides it at once.
                if (newState == 0) {
                    AppLog.logInfo("sampleapp:", "Scroll stopped");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // List types not in this check never show the link from this listener.
                            if (listType == 1 || listType == 2 || listType == 3 || listType == 4 || listType == 5 || listType == 6 || listType == 11 || listType == 12 || listType == 14 || listType == 13 || listType == 15) {
                                editPrefView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);

                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editPrefView.setVisibility(View.GONE);
                        }
                    }, 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itemCount = layoutManager.getItemCount();
                int visibleItemLimit = layoutManager.findLastVisibleItemPosition();

                // load the next page when the end of the list comes near
                if (!loading && !lastPageLoaded && itemCount <= (visibleItemLimit + 5)) {
                    loading = true;

                    // The page number goes into the shared filter map. That map is also what
                    // onProfileClick later passes to the viewer.
                    singleParams.put("page", String.valueOf(page));
                    // placeholder row shown while the next page loads
                    Profile proLoadMore = new Profile("");
                    // TYPE_LOAD_MORE makes getItemViewType choose the load-more layout for this
                    // row.
                    proLoadMore.type = Profile.TYPE_LOAD_MORE;
                    profiles.add(proLoadMore);
                    adapter.notifyDataSetChanged();

                    fetchProfiles(listType, singleParams, multipleParams, new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {
                            // Every path below first removes the last item. That item is the
                            // placeholder added above, since nothing else is appended while
                            // loading is true.
                            ArrayList<Profile> profileAppend = SearchFragment.parseProfiles(result);
                            ArrayList<Profile> lites = Profile.getLiteProfileList(profileAppend);
                            // A null lite list drops the placeholder and shows the raw response as
                            // a toast. lastPageLoaded stays false, so the next scroll retries with
                            // the same page.
                            if (lites == null) {
                                profiles.remove(profiles.size() - 1);
                                adapter.notifyDataSetChanged();
                                loading = false;
                                ToastUtil.showToast(getContext(), result);
                            } else {
                                // The page only advances on a non-empty batch. An empty batch
                                // leaves it as is and sets lastPageLoaded, which stops paging.
                                if (lites.size() > 0) {
                                    page++;
                                }
                                profiles.remove(profiles.size() - 1);
                                AppLog.logInfo("SearchResult: ", "call: underlying object:" + profiles.hashCode());
                                // The placeholder has already been removed, so the new batch
                                // follows directly after the last real profile.
                                adapter.appendProfiles(lites);
                                adapter.notifyDataSetChanged();
                                lastPageLoaded = lites.isEmpty();
                                loading = false;
                            }
                        }
                    }, new ResultCallback<Throwable>() {
                        @Override
                        public void onResult(Throwable result) {
                            // On failure the placeholder goes and the flag clears, with no
                            // message. The next scroll near the end retries the same page.
                            profiles.remove(profiles.size() - 1);
                            adapter.notifyDataSetChanged();
                            loading = false;
                        }
                    });

                }
            }
        });

        return view;
    }

    /**
     * Binds two row kinds chosen by each Profile's type field: full profile cards and the
     * load-more placeholder. All row actions share one progress dialog.
     */
    public static class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        /**
         * The list being shown. The fragment can change it directly, appendProfiles adds to it,
         * and setProfiles replaces it.
         */
        ArrayList<Profile> profiles;
        /**
         * Receives taps on a row frame, photo or send-interest area through photoClickListener.
         * The fragment routes them to onProfileClick.
         */
        OnItemClickListener itemClickListener;
        int listType;
        int listSubType;
        ProgressDialog progressDialog;
        /**
         * "kk" is the 1 to 24 hour field, so a midnight time reads hour 24 instead of 00. Used
         * only by bindExpIntDate to parse expint.date.
         */
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        RelativeTimeFormatter relativeTime = new RelativeTimeFormatter();


        /**
         * Every item is marked TYPE_PROFILE and has its height formatted before the list is
         * stored, so a placeholder passed in would be bound as a profile. The progress dialog is
         * built here with the context given.
         */
        public SearchResultAdapter(final Context context, ArrayList<Profile> profiles, OnItemClickListener onItemClickListener, int type, int subType) {
            super();
            setItemTypes(profiles);
            Profile.formatHeight(context, profiles);

            this.profiles = profiles;
            this.context = context;
            this.itemClickListener = onItemClickListener;
            this.listType = type;
            this.listSubType = subType;
            createProgressDialog();
        }

        /**
         * The accept/reject frame shows only for list type 10 with sub type 0, and only while the
         * profile has no recorded response. A successful accept or reject sets passwordResponded,
         * which hides it on the next bind.
         */
        private void bindPasswordRequest(int listType, int listSubType, ProfileViewHolder holder,
                                         Profile item) {
            if (listType == 10 && listSubType == 0
                    && !item.passwordResponded) {
                holder.acceptRejectFrame.setVisibility(View.VISIBLE);
            } else {
                holder.acceptRejectFrame.setVisibility(View.GONE);
            }
        }

        /**
         * The relative date shows only for list types 7 and 8, and only when expint and its date
         * are both present. A date that does not parse hides the frame and is logged.
         */
        private void bindExpIntDate(int listType, int listSubType, ProfileViewHolder holder,
                                    Profile item) {
            if (item.expint != null && item.expint.date != null) {
                if (listType == 8
                        || listType == 7) {
                    try {
                        Date date = dateFormat.parse(item.expint.date);
                        holder.expIntDateText.setText(relativeTime.format(date));
                        holder.expIntDateFrame.setVisibility(View.VISIBLE);
                    } catch (ParseException e) {
                        holder.expIntDateFrame.setVisibility(View.GONE);
                        AppLog.logError("sampleapp:", "renderRequestSentDate", e);
                    }
                } else {
                    holder.expIntDateFrame.setVisibility(View.GONE);
                }
            } else {
                holder.expIntDateFrame.setVisibility(View.GONE);
            }
        }

        /**
         * Toggles the tapped profile's shortlist state. The row position comes from the view tag
         * set by bindShortlist.
         */
        View.OnClickListener shortlistClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final int position = (int) view.getTag();
                final Profile profileShortlist = profiles.get(position);
                // Example: shortlist "1" means remove is true, so the request sends false. On
                // success the local value flips to "0". Any value other than "1" is treated as not
                // shortlisted.
                boolean remove = Profile.equalsToCheckValue(profileShortlist.shortlist, "1");
                int msgTemplate = remove
                        ? R.string.search_result_list_item_progress_msg_removing_from_shortlist
                        : R.string.search_result_list_item_progress_msg_shortlisting;
                String msg = String.format(context.getString(msgTemplate), profileShortlist.user_name);

                progressDialog.setMessage(msg);
                progressDialog.show();

                SearchFragment.getApi()
                        .toggleShortlist(
                                PreferenceUtil.getInstance().getRegFormDataFolderName(),
                                SearchFragment.getUserId(context),
                                SearchFragment.getUserPassword(context),
                                profileShortlist.user_id,
                                !remove)
                        .subscribeOn(Schedulers.io())
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe(new ResultCallback<String>() {
                            @Override
                            public void onResult(String result) {
                                AppLog.logInfo("sampleapp:", "SearchResult:  result:" + result);
                                progressDialog.dismiss();
                                // Only status code 1 changes the row. The cached session entry for
                                // that user is invalidated so other screens do not reuse stale
                                // data. Any other code shows the response's "errors" text.
                                if (JsonUtil.getStatusCode(result) == 1) {
                                    profileShortlist.shortlist = Profile.equalsToCheckValue(profileShortlist.shortlist, "1") ? "0" : "1";
                                    profiles.set(position, profileShortlist);
                                    SessionManager.getInstance(view.getContext()).invalidate(profileShortlist.user_id);
                                    notifyDataSetChanged();
                                } else {
                                    ToastUtil.showToast(context, JsonUtil.getString(result, "errors"));
                                }
                            }
                        }, new ResultCallback<Throwable>() {

                            @Override
                            public void onResult(Throwable error) {
                                // A network failure leaves the shortlist value unchanged and names
                                // the profile in the toast.
                                progressDialog.dismiss();
                                String msg = String.format(context.getString(R.string.search_result_list_item_shortlisting_failed), profileShortlist.user_name);
                                ToastUtil.showToast(context, msg);
                            }
                        });

            }

        };

        /**
         * Opens the photo carousel for the profile. Unlike the other listeners, this one reads a
         * Profile tag instead of a position, which bindPhoto sets when it attaches this listener.
         */
        View.OnClickListener interestClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Profile item = (Profile) view.getTag();
                Intent intent = new Intent(context, PhotoCarousel.class);
                intent.putExtra("to_user_id", item.user_id);
                // Putting a Profile into the intent requires Profile to be Serializable or
                // Parcelable.
                intent.putExtra("profile", item);

                context.startActivity(intent);
            }
        };

        /**
         * Forwards to the fragment's item listener with the tapped view, so the view's Integer
         * position tag reaches onProfileClick.
         */
        View.OnClickListener photoClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                itemClickListener.onClick(view);

            }
        };

        /**
         * Sends interest to the profile at the tagged position, behind the shared progress dialog.
         */
        View.OnClickListener sendInterestClickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                final int position = (int) view.getTag();
                final Profile profile = profiles.get(position);

                String msg = String.format(context.getString(R.string.search_result_list_item_progress_msg_sending_interest), profile.user_name);
                progressDialog.setMessage(msg);
                progressDialog.show();

                SearchFragment.getApi()
                        .sendInterest(
                                PreferenceUtil.getInstance().getRegFormDataFolderName(),
                                SearchFragment.getUserId(context),
                                SearchFragment.getUserPassword(context),
                                profile.user_id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe(new ResultCallback<String>() {
                            @Override
                            public void onResult(String result) {
                                progressDialog.dismiss();
                                // On status code 1 the row gets a new expint with status 1 and the
                                // sent text, and the user's session entry is invalidated. The next
                                // bind then renders the new interest state.
                                if (JsonUtil.getStatusCode(result) == 1) {
                                    Expint expint = new Expint();
                                    expint.status = 1;
                                    expint.text = "Interest Sent";
                                    profile.expint = expint;
                                    profiles.set(position, profile);
                                    SessionManager.getInstance(view.getContext()).invalidate(profile.user_id);
                                    notifyDataSetChanged();
                                } else {
                                    ToastUtil.showToast(context, JsonUtil.getString(result, "errors"));
                                }
                            }
                        }, new ResultCallback<Throwable>() {

                            @Override
                            public void onResult(Throwable error) {
                                String msg = String.format(context.getString(R.string.search_result_list_item_sending_interest_failed), profile.user_name);
                                ToastUtil.showToast(context, msg);
                                progressDialog.dismiss();
                            }
                        });


            }
        };

        /**
         * Chooses which listener the photo gets. The viewer listener, with a position tag, is used
         * when there is no first photo, when the verify status is "n", or when the photo status is
         * "1". In every other case the carousel listener gets the Profile itself as the tag.
         */
        private void bindPhoto(Profile item, ImageView view, int position) {
            if (!AppHelper.isNotEmpty(item.user_photograph1)) {
                view.setOnClickListener(photoClickListener);
                view.setTag(position);
            } else {
                // Both status fields must be non-null here, because they are only checked once a
                // first photo exists.
                if (item.user_photo_verifi_status.substring(0).equals("n")) {
                    view.setOnClickListener(photoClickListener);
                    view.setTag(position);
                } else {
                    if (item.user_photo_status.equals("1")) {
                        view.setOnClickListener(photoClickListener);
                        view.setTag(position);
                    } else {
                        view.setOnClickListener(interestClickListener);
                        view.setTag(item);
                    }
                }
            }
        }

        /**
         * Accepts the password request of the profile at the tagged position. It sends the stored
         * credentials plus to_user_id and action "a".
         */
        View.OnClickListener acceptClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                int position = (int) view.getTag();
                final Profile profile = profiles.get(position);
                HashMap<String, String> map = CredentialsBuilder.buildCredentials(context);
                map.put("to_user_id", profile.user_id);
                map.put("s", "a");

                String msg = String.format(context.getString(R.string.search_result_list_item_progress_accepting_password_rqst), profile.user_name);
                progressDialog.setMessage(msg);
                progressDialog.show();

                SearchResultFragment.getApi()
                        .respondPasswordRequest(PreferenceUtil.getInstance().getRegFormDataFolderName(), map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe(new ResultCallback<String>() {
                            @Override
                            public void onResult(String result) {
                                progressDialog.dismiss();
                                // Marking the profile as responded hides its accept/reject frame
                                // on the next bind. Other outcomes leave it visible so the user
                                // can try again.
                                if (JsonUtil.getStatusCode(result) == 1) {
                                    profile.passwordResponded = true;
                                    profiles.set(position, profile);
                                    notifyDataSetChanged();
                                } else {
                                    progressDialog.dismiss();
                                    ToastUtil.showToastResource(context, R.string.dummy_error_try_again);
                                }
                            }
                        }, new ResultCallback<Throwable>() {

                            @Override
                            public void onResult(Throwable error) {
                                progressDialog.dismiss();
                                ToastUtil.showToastResource(context, R.string.dummy_error_try_again);
                            }
                        });
            }
        };

        /**
         * The same request as accept, with action "dec", and the same handling of success and
         * failure.
         */
        View.OnClickListener rejectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                int position = (int) view.getTag();
                final Profile profile = profiles.get(position);
                HashMap<String, String> map = CredentialsBuilder.buildCredentials(context);
                map.put("to_user_id", profile.user_id);
                map.put("s", "dec");

                String msg = String.format(context.getString(R.string.search_result_list_item_progress_rejecting_password_rqst), profile.user_name);
                progressDialog.setMessage(msg);
                progressDialog.show();

                SearchResultFragment.getApi()
                        .respondPasswordRequest(PreferenceUtil.getInstance().getRegFormDataFolderName(), map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe(new ResultCallback<String>() {
                            @Override
                            public void onResult(String result) {
                                progressDialog.dismiss();
                                if (JsonUtil.getStatusCode(result) == 1) {
                                    profile.passwordResponded = true;
                                    profiles.set(position, profile);
                                    notifyDataSetChanged();
                                } else {
                                    progressDialog.dismiss();
                                    ToastUtil.showToastResource(context, R.string.dummy_error_try_again);
                                }
                            }
                        }, new ResultCallback<Throwable>() {

                            @Override
                            public void onResult(Throwable error) {
                                progressDialog.dismiss();
                                ToastUtil.showToastResource(context, R.string.dummy_error_try_again);
                            }
                        });
            }
        };

        /**
         * The shortlist area's tag is the row position, which shortlistClickListener reads back.
         */
        private void bindShortlist(Profile item, ProfileViewHolder holder, int position) {
            holder.shortlistLayout.setTag(position);
            holder.shortlistLayout.setOnClickListener(shortlistClickListener);
        }

        /**
         * The send-interest area uses the viewer listener with a position tag, so tapping it opens
         * the profile viewer.
         */
        private void bindSendInterest(Profile item, ProfileViewHolder holder, int position) {

            holder.sendInterestLayout.setOnClickListener(photoClickListener);
            holder.sendInterestLayout.setTag(position);
        }

        /**
         * Called on every bind, because a ProfileCard is reused across rows. Rebinding points its
         * accept/reject callbacks at the current position, so a returned Profile replaces that row
         * and its session entry is invalidated.
         */
        private void bindCallbacks(ProfileCard cardView, final int position) {

            cardView.setOnAcceptCallback(new ResultCallback<Profile>() {

                @Override
                public void onResult(Profile profile) {
                    profiles.set(position, profile);
                    SessionManager.getInstance(context)
                            .invalidate(profile.user_id);
                    notifyDataSetChanged();
                }
            });
            cardView.setOnRejectCallback(new ResultCallback<Profile>() {

                @Override
                public void onResult(Profile profile) {
                    profiles.set(position, profile);
                    SessionManager.getInstance(context)
                            .invalidate(profile.user_id);
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Opens an accept/reject choice for the profile at the tagged position.
         */
        View.OnClickListener respondClickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                final int position = (int) view.getTag();
                showChoiceDialog(position);
            }
        };

        /**
         * The dialog hands this adapter, the profile and its position to the accept and reject
         * listener classes, which carry out the choice.
         */
        private void showChoiceDialog(final int position) {
            final Profile profile = profiles.get(position);

            new AlertDialog.Builder(context)
                    .setMessage("Choose your action")
                    .setPositiveButton("Accept", new AcceptClickListener(this, profile, position))
                    .setNegativeButton("Reject", new RejectClickListener(this, profile, position))
                    .show();
        }

        /**
         * The accept and reject buttons both carry the row position, which their listeners use to
         * find the profile.
         */
        private void bindRespondButtons(ProfileViewHolder holder, int position) {
            holder.acceptButton.setTag(position);
            holder.acceptButton.setOnClickListener(acceptClickListener);
            holder.rejectButton.setTag(position);
            holder.rejectButton.setOnClickListener(rejectClickListener);
        }

        interface OnItemClickListener {
            void onClick(View view);
        }

        /**
         * Not cancellable, so the user cannot dismiss it by hand. Each network callback above
         * dismisses it on success and on failure.
         */
        private void createProgressDialog() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }

        /**
         * Caches the views of one profile row so binding does not search the layout again. Field
         * names follow the layout ids they load.
         */
        public static class ProfileViewHolder extends RecyclerView.ViewHolder {
            public TextView userId, userName, ageHeight, maritalStatus, caste, education, nativeLocation, permanentLocation, workingDetails, residentialStatus;
            public TextView shortlistText, sendInterestText, expIntDateText, acceptButton, rejectButton;
            public ImageView profileImage, shortlistIcon, sendInterestIcon;
            public LinearLayout shortlistLayout, sendInterestLayout, connectLayout, frameLayout, expIntRespondFrame, acceptRejectFrame, expIntDateFrame;

            public ProfileViewHolder(View view) {
                super(view);
                userId = (TextView) view.findViewById(R.id.textViewUserId);
                userName = (TextView) view.findViewById(R.id.textViewUserName);
                ageHeight = (TextView) view.findViewById(R.id.textViewUserAgeNWeight);
                maritalStatus = (TextView) view.findViewById(R.id.textViewUserMaritalStatus);
                caste = (TextView) view.findViewById(R.id.textViewUserCaste);
                education = (TextView) view.findViewById(R.id.textViewUserEducation);
                workingDetails = (TextView) view.findViewById(R.id.textViewUserWorkingDetails);
                nativeLocation = (TextView) view.findViewById(R.id.textViewUserNativeLocationDetails);
                permanentLocation = (TextView) view.findViewById(R.id.textViewUserPermanentLocation);
                residentialStatus = (TextView) view.findViewById(R.id.textViewUserResidentialStatus);
                shortlistText = (TextView) view.findViewById(R.id.textViewShortList);
                sendInterestText = (TextView) view.findViewById(R.id.textViewSendInterest);
                profileImage = (ImageView) view.findViewById(R.id.imageViewProfileImage);
                shortlistIcon = (ImageView) view.findViewById(R.id.imageViewShortList);
                sendInterestIcon = (ImageView) view.findViewById(R.id.imageViewSendInterest);
                shortlistLayout = (LinearLayout) view.findViewById(R.id.linearLayoutShortList);
                sendInterestLayout = (LinearLayout) view.findViewById(R.id.linearLayoutSendInterest);
                frameLayout = (LinearLayout) view.findViewById(R.id.linearLayoutFrame);
                connectLayout = (LinearLayout) view.findViewById(R.id.linearLayoutConnect);
                // The connect icon and text are looked up but not kept in fields.
                ImageView connectIcon = (ImageView) view.findViewById(R.id.imageViewConnect);
                TextView connectText = (TextView) view.findViewById(R.id.textViewConnect);
                expIntRespondFrame = (LinearLayout) view.findViewById(R.id.linearLayoutExpIntRespondFrame);
                acceptRejectFrame = (LinearLayout) view.findViewById(R.id.linearLayoutAcceptReject);
                acceptButton = (TextView) view.findViewById(R.id.textViewAccept);
                rejectButton = (TextView) view.findViewById(R.id.textViewReject);
                expIntDateFrame = (LinearLayout) view.findViewById(R.id.linearLayoutExpIntDate);
                expIntDateText = (TextView) view.findViewById(R.id.textViewExpIntDate);
            }
        }

        /**
         * Holds the placeholder row shown while the next page loads. It has no views to bind.
         */
        public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

            public LoadMoreViewHolder(View view) {
                super(view);
            }

        }

        /**
         * Joins with commas by adding one after each token and cutting the last character.
         * Example: ["Pune", "Maharashtra"] gives "Pune,Maharashtra". An empty list would make
         * substring(0, -1) throw, so callers must pass at least one entry, as setListOrHide does.
         */
        private String joinList(List<String> list) {
            StringBuilder b = new StringBuilder();
            for (String token : list) {
                b.append(token + ",");
            }
            String ret = b.toString();
            ret = ret.substring(0, ret.length() - 1);

            return ret;
        }

        /**
         * Hides the view for an empty list. Otherwise it shows the view with the comma-joined
         * entries.
         */
        private void setListOrHide(List<String> list, TextView tv) {
            if (list.isEmpty()) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(joinList(list));
            }
        }

        private void bindResidence(Profile item, TextView tv) {
            if (AppHelper.isNotEmpty(item.user_residential_status)) {
                tv.setText(item.user_residential_status);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }

        /**
         * Hidden when AppDefaults.DISABLED is true; otherwise the caste name is shown. Visibility
         * is only changed in the hidden case.
         */
        private void bindCaste(Profile item, TextView tv) {
            if (AppDefaults.DISABLED) {
                tv.setVisibility(View.GONE);
            } else {
                if (!AppDefaults.DISABLED) {
                    tv.setText(item.caste_name);
                }
            }
        }

        /**
         * Holds at most one entry, the labelled permanent location, and only when the helper check
         * against the literal "India" passes. Otherwise the view is hidden.
         */
        private void bindPermanentLocation(Profile item, TextView tv) {
            List<String> list = new ArrayList<>();

            if (AppHelper.isNonEmptyAndDifferent(item.user_permanent_location, "India")) {
                list.add("Current Location: " + item.user_permanent_location);
            }

            setListOrHide(list, tv);
        }

        /**
         * Prefers the detailed education, then the short one, and falls back to the literal
         * "user_education" text. Visibility is not changed here.
         */
        private void bindEducation(Profile item, TextView tv) {
            if (AppHelper.isNotEmpty(item.user_education_in_detail)) {
                tv.setText(item.user_education_in_detail);
            } else if (AppHelper.isNotEmpty(item.user_education)) {
                tv.setText(item.user_education);
            }
            else {
                tv.setText("user_education");
            }
        }

        /**
         * Shown only for a non-null, non-empty status other than "Unmarried". Hidden whenever
         * AppDefaults.DISABLED is true.
         */
        private void bindMaritalStatus(Profile item, TextView tv) {
            if (AppDefaults.DISABLED) {
                tv.setVisibility(View.GONE);
            } else {
                if (item.user_marital_status != null && !item.user_marital_status.isEmpty() && !item.user_marital_status.equals("Unmarried")) {

                    tv.setVisibility(View.VISIBLE);
                    tv.setText(item.user_marital_status);
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Joins city, district and state in that order, skipping empty parts. The view is hidden
         * when all three are empty.
         */
        private void bindNativeLocation(Profile item, TextView tv) {
            List<String> list = new ArrayList<>();

            if (AppHelper.isNotEmpty(item.user_native_city)) {
                list.add(item.user_native_city);
            }

            if (AppHelper.isNotEmpty(item.user_native_district)) {
                list.add(item.user_native_district);
            }

            if (AppHelper.isNotEmpty(item.user_native_state)) {
                list.add(item.user_native_state);
            }

            setListOrHide(list, tv);
        }

        /**
         * Joins employer, employment type and working country in that order. The employment type
         * and country are each added only when the helper check against "Non Working" and "India"
         * passes.
         */
        private void bindWorkingDetails(Profile item, TextView tv) {
            List<String> list = new ArrayList<>();

            if (AppHelper.isNotEmpty(item.user_employer)) {
                list.add(item.user_employer);
            }

            if (AppHelper.isNonEmptyAndDifferent(item.user_employed_in, "Non Working")) {
                list.add(item.user_employed_in);
            }

            if (AppHelper.isNonEmptyAndDifferent(item.user_working_country, "India")) {
                list.add(item.user_working_country);
            }

            setListOrHide(list, tv);
        }

        /**
         * Marks every given profile as TYPE_PROFILE, which getItemViewType and onCreateViewHolder
         * use to choose the profile layout. Any load-more type in the list is overwritten.
         */
        private void setItemTypes(ArrayList<Profile> profiles) {
            for (Profile profile : profiles) {
                profile.type = Profile.TYPE_PROFILE;
            }
        }

        /**
         * Returns the adapter's own list, not a copy. onProfileClick hands this list to
         * MyApplication.
         */
        public ArrayList<Profile> getProfiles() {
            return profiles;
        }

        /**
         * Replaces the list reference after marking and formatting the new items. Later changes to
         * the old list no longer reach the adapter.
         */
        public void setProfiles(ArrayList<Profile> updatedProfiles) {

            setItemTypes(updatedProfiles);
            Profile.formatHeight(context, updatedProfiles);
            this.profiles = updatedProfiles;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return profiles.size();
        }

        /**
         * The profile's type doubles as the view type, so a placeholder row gets a
         * LoadMoreViewHolder and every other row a ProfileViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return profiles.get(position).type;
        }

        /**
         * For profile rows it fills the text fields, binds the photo, shortlist, interest,
         * password-request and date parts, and tags each clickable view with the row position for
         * its listener.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {
            Profile profile = profiles.get(position);
            AppLog.logInfo("sampleapp:", "SearchResult:  rendering profile:" + profile);

            switch (profile.type) {
                case Profile.TYPE_PROFILE:

                    ProfileViewHolder pHolder = (ProfileViewHolder) holder;
                    // The id text is only replaced when the profile has an id.
                    if (profiles.get(position).user_id != null) {
                        pHolder.userId.setText(profile.user_id);
                    }

                    pHolder.userName.setText(profile.user_name);
                    pHolder.ageHeight.setText(profile.user_age + " Yrs " + profile.user_height);
                    bindEducation(profile, pHolder.education);
                    bindMaritalStatus(profile, pHolder.maritalStatus);
                    bindCaste(profile, pHolder.caste);
                    bindWorkingDetails(profile, pHolder.workingDetails);
                    bindNativeLocation(profile, pHolder.nativeLocation);
                    bindPermanentLocation(profile, pHolder.permanentLocation);
                    bindResidence(profile, pHolder.residentialStatus);
                    // The image is drawn first, then bindPhoto picks its click listener from the
                    // same profile's photo fields.
                    Profile.renderProfileImage(context, profile, pHolder.profileImage);

                    bindPhoto(profile, pHolder.profileImage, position);

                    Profile.renderShortList(context, profile, pHolder);
                    bindShortlist(profile, pHolder, position);
                    Profile.renderExpInterest(profile, pHolder);

                    bindSendInterest(profile, pHolder, position);
                    bindPasswordRequest(listType, listSubType, pHolder, profile);
                    bindExpIntDate(listType, listSubType, pHolder, profile);
                    bindRespondButtons(pHolder, position);

                    pHolder.frameLayout.setOnClickListener(photoClickListener);
                    pHolder.frameLayout.setTag(position);

                    // the card is created once per holder and rebound on reuse
                    if (pHolder.expIntRespondFrame.getChildCount() == 0) {
                        ProfileCard cardView = new ProfileCard(context, profile);
                        cardView.bind(profile);
                        bindCallbacks(cardView, position);
                        pHolder.expIntRespondFrame.setTag(cardView);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        pHolder.expIntRespondFrame.addView(cardView.getView(), params);
                    } else {
                        // The card stored in the frame's tag is the one created for this holder.
                        // It is rebound to the current profile and position instead of being added
                        // again.
                        ProfileCard cardView = (ProfileCard) pHolder.expIntRespondFrame.getTag();
                        cardView.bind(profile);
                        bindCallbacks(cardView, position);
                    }
                    break;

                // Nothing to bind: the placeholder layout is static.
                case Profile.TYPE_LOAD_MORE:
                    LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int type) {
            // The stored context is replaced with the parent's context, which the binding helpers
            // and click listeners then use.
            context = parent.getContext();
            // Any view type other than TYPE_PROFILE gets the load-more layout.
            if (type == Profile.TYPE_PROFILE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false);
                ProfileViewHolder holder = new ProfileViewHolder(view);

                return holder;
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item_load_more, parent, false);
                LoadMoreViewHolder holder = new LoadMoreViewHolder(v);
                return holder;
            }
        }

        /**
         * Adds a new page of profiles to the end of the shared list after marking and formatting
         * them. The fragment removes its placeholder before calling this, so the list holds no
         * placeholder afterwards.
         */
        public void appendProfiles(ArrayList<Profile> profiles) {
            setItemTypes(profiles);
            Profile.formatHeight(context, profiles);
            SearchFragment.logProfileIds(profiles);

            AppLog.logInfo("SearchResult: ", "call: (adapter) underlying object:" + this.profiles.hashCode());


            this.profiles.addAll(profiles);
            notifyDataSetChanged();
        }


    }
}
