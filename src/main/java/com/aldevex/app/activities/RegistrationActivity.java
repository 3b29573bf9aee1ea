/*
 * Runs a multi-step registration and profile-edit screen. onCreate reads the saved step and shows
 * either a first-step fragment with the step grid hidden, or one of three step fragments that can
 * be picked from the grid. Fragments submit their form through onSubmitClick, which posts to the
 * script mapped for that step. handleStepResponse then dispatches by step, and on status 1
 * goToStep records the step and refetches the profile. After the refetch it shows that step's
 * fragment, or opens the home screen at step 4. Fragments can also open a sliding search panel for
 * single or multiple selection; the chosen items go back to whichever fragment is in
 * currentFragment, cast to the matching listener interface.
 */
package com.aldevex.app.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import retrofit2.Retrofit;

import com.aldevex.app.AppLog;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;
import com.aldevex.app.restapis.StringConverterFactory;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import app.api.ProfileApi;

import scheduling.SchedulerProvider;

import callbacks.ResultCallback;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import okhttp3.logging.HttpLoggingInterceptor;

import adapters.SearchAdapter;
import adapters.RegistrationStepAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import session.SessionManager;

import registration.IndexListener;
import registration.MultiSelectListener;
import registration.ParsedResponse;
import registration.PartnerPreferenceFragment;
import registration.RegistrationFormFragment;
import registration.RegistrationFragment1;
import registration.RegistrationFragment3;
import registration.SearchFragment;
import registration.SearchListInitListener;
import registration.SearchListUpdateListener;
import registration.SingleSelectListener;
import registration.SubmitButtonClickListener;

public class RegistrationActivity extends AppCompatActivity implements SubmitButtonClickListener,
        SearchListInitListener, SearchListUpdateListener,IndexListener {

    /**
     * Slides in over the form; its position is driven by translationX, with screenWidth as the
     * off-screen value.
     */
    LinearLayout searchFrame;
    ListView searchList;
    EditText searchQuery;
    ImageView confirmImage;
    RegistrationStepAdapter stepAdapter;
    SearchAdapter searchAdapter;
    /**
     * Index is the one-based step minus one, so step 2 shows stepFragments[1].
     */
    Fragment[] stepFragments;
    /**
     * Updated by replaceFragment and addFragment; the search callbacks cast it to a listener, so
     * it must point at the fragment currently on screen.
     */
    Fragment currentFragment;
    GridView stepGrid;
    ProgressDialog progressDialog;
    /**
     * Read once in onCreate: 0 means not yet registered, 1 to 3 means registration is in progress,
     * and above 3 means it is finished and the screen edits the profile.
     */
    int registrationStep;
    int screenWidth;
    /**
     * Decides what the back button does; it is cleared at the start of the hide animation, not at
     * its end.
     */
    boolean searchOpen =false;

    // Step number to the server script that receives the step's form
    HashMap<Integer, String> stepScripts = new HashMap<>();

    private void showToast(String message) {
        Toast.makeText(RegistrationActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * finish() removes this screen, so back from home does not return here.
     */
    private void openHome() {
        startActivity(new Intent(this, HomeTabbedList.class));
        finish();
    }

    /**
     * Does not finish this activity; the logout handler calls finish() itself.
     */
    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Retrieves user details from the server, saves them in SessionManager class
     * and shows the fragment of the given step
     *
     * @param step one-based step whose fragment is shown afterwards
     */
    private void updateUserDetailsAndIncrementStep(int step) {
        AppLog.logInfo("matrimony:", "RegistrationActivity: updateUserDetailsAndIncrementStep");
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "both");
        params.put("user_id", PreferenceUtil.getInstance().getUserId());
        params.put("user_password", PreferenceUtil.getInstance().getUserPassword());
        // The request runs on the io scheduler and both callbacks run on the main thread, which
        // lets them touch the dialog, adapter and fragments.
        getApiService().getMyProfile(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        SessionManager.getInstance(getApplicationContext()).saveUserDetails(result);
                        progressDialog.dismiss();
                        stepAdapter.notifyDataSetChanged();
                        // step is one-based and must be 1 to 3, because the array has three
                        // entries; goToStep sends step 4 to updateUserDetails instead.
                        replaceFragment(stepFragments[step - 1]);
                        stepAdapter.setSelectedStep(step - 1);
                        AppLog.logInfo("matrimony:", "RegistrationActivity: getUserDetails result:" + result);

                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable result) {
                        // On failure the current fragment stays on screen; the error is only
                        // logged.
                        progressDialog.dismiss();
                        AppLog.logError("matrimony:", "RegistrationActivity: error:", result);
                    }
                });
    }

    /**
     * Makes the same profile fetch as updateUserDetailsAndIncrementStep, but on success leaves
     * registration for the home screen; goToStep uses it for step 4.
     */
    private void updateUserDetails() {
        AppLog.logInfo("matrimony:", "RegistrationActivity: updateUserDetails");
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "both");
        params.put("user_id", PreferenceUtil.getInstance().getUserId());
        params.put("user_password", PreferenceUtil.getInstance().getUserPassword());
        getApiService().getMyProfile(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        SessionManager.getInstance(getApplicationContext()).saveUserDetails(result);
                        progressDialog.dismiss();
                        openHome();
                        AppLog.logInfo("matrimony:", "RegistrationActivity: getUserDetails result:" + result);

                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable result) {
                        progressDialog.dismiss();
                        AppLog.logError("matrimony:", "RegistrationActivity: error:", result);
                    }
                });
    }

    private void hideSearchFrame() {
        searchOpen =false;
        // Slides the panel right by one screen width and only then sets it GONE, so it stays
        // visible during the animation.
        searchFrame.animate().translationX(screenWidth)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        searchFrame.setVisibility(View.GONE);
                    }
                });

    }


    /**
     * Starts the panel one screen width to the right and animates it to 0. Setting the listener
     * replaces any end listener left by hideSearchFrame, so a hide that is still running cannot
     * set the panel GONE after it reopens.
     */
    private void showSearchFrame() {
        searchOpen =true;
        // Clearing the query fires the text watchers; on the first open searchAdapter is still
        // null, and the watcher's null guard covers that.
        searchQuery.setText("");
        searchFrame.setVisibility(View.VISIBLE);
        searchFrame.setTranslationX(screenWidth);
        searchFrame.animate().translationX(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        searchFrame.setVisibility(View.VISIBLE);
                    }
                });
        // Kept hidden until the caller has set the new adapter and made the list visible.
        searchList.setVisibility(View.GONE);
    }

    /**
     * Built once per process on first use, so the base URL is read from preferences only at that
     * moment.
     */
    static Retrofit retrofit;

    public static Retrofit getRetrofit() {

        if (retrofit == null) {
            //Define the interceptor
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            //Define the client
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor);

            //Define and build retrofit instance
            retrofit = new Retrofit.Builder()
                    .baseUrl(PreferenceUtil.getInstance().getBaseUrl())
                    .client(client.build())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(new StringConverterFactory())
                    .build();

        }
        return retrofit;
    }

    /**
     * Asks ApiClient for a new ProfileApi proxy on each call.
     */
    public static ProfileApi getApiService() {
        return ApiClient.getInstance().create(ProfileApi.class);
    }

    /**
     * Returns the width of the default display in pixels, which serves as the search panel's
     * off-screen offset.
     */
    public static int getScreenWidth(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * The cast happens when the item is tapped, so the fragment shown at that time must implement
     * SingleSelectListener or a ClassCastException is thrown.
     */
    private ValueCallback<ListItem> createSelectionCallback() {
        return new ValueCallback<ListItem>() {
            @Override
            public void onResult(ListItem result) {
                SingleSelectListener singleSelectListener = (SingleSelectListener) currentFragment;
                singleSelectListener.onItemSelected(0, result);
                hideSearchFrame();
            }
        };
    }

    private void goToStep(int step) {
        // The step is stored before the profile request, so the preference advances even if that
        // fetch fails.
        PreferenceUtil.getInstance().setRegistrationStep(step);
        if (step == 4) {
            // The toast appears only on first completion; a user editing a finished profile
            // (registrationStep above 3) who submits step 4 does not see it.
            if (registrationStep < 4) {
                showToast("Registration completed");
            }
            updateUserDetails();
        } else {
            updateUserDetailsAndIncrementStep(step);
        }
    }

    /**
     * onCreate calls this before it assigns registrationStep, so the field is still 0 here and the
     * else branch sets "Updating..."; onCreate replaces the message afterwards based on the real
     * step.
     */
    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.registration_activity_progress_message));
        if (registrationStep > 3) {
            progressDialog.setMessage("Registering...");
        } else {
            progressDialog.setMessage("Updating...");
        }
    }

    /**
     * The order sets the step numbers: step 1 is the form fragment, step 2 is
     * RegistrationFragment3, and step 3 is the partner preference fragment.
     */
    private void createStepFragments() {
        stepFragments = new Fragment[]{
                new RegistrationFormFragment(),
                new RegistrationFragment3(),
                new PartnerPreferenceFragment()
        };
    }

    /**
     * Create a map of step number as key and step script as value.
     */
    private void fillStepScripts() {
        // Keys match ParsedResponse.step; a step without an entry makes get() return null as the
        // script name. The map is filled last in onCreate, so it is ready before any submit.
        stepScripts.put(1, "pst_step_one.php");
        stepScripts.put(2, "pst_step_two.php");
        stepScripts.put(3, "pst_step_three.php");
        stepScripts.put(4, "pst_step_four.php");
    }

    private void setupStepGrid() {
        stepAdapter = new RegistrationStepAdapter(this, stepFragments);
        // One grid column for each step fragment, so the grid shows the steps as a single row.
        stepGrid.setNumColumns(stepFragments.length);
        stepGrid.setAdapter(stepAdapter);
        // A tap switches fragments directly, with no server call; the tapped position is the
        // fragment index.
        stepGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stepAdapter.notifyDataSetChanged();
                replaceFragment(stepFragments[position]);
                stepAdapter.setSelectedStep(position);
            }
        });
    }

    private void computeScreenWidth() {
        screenWidth = RegistrationActivity.getScreenWidth(RegistrationActivity.this);
    }

    /**
     * Each call adds another watcher, and it is called in onCreate and on every list load, so
     * watchers pile up. Each one reads the searchAdapter field when the text changes, so they all
     * filter the adapter currently set.
     */
    private void addSearchTextWatcher() {
        searchQuery.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (searchAdapter == null) {
                    return;
                }
                searchAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void bindViews() {
        searchFrame = findViewById(R.id.linearLayoutSearchFrame);
        searchList = findViewById(R.id.listViewSearchList);
        ProgressBar progressBar = findViewById(R.id.progressBarLoading);
        searchQuery = findViewById(R.id.editTextSearchQuery);
        confirmImage = findViewById(R.id.imageViewSelectedInMultiSelect);
        stepGrid = findViewById(R.id.gridViewRegistrationStep);
    }

    /**
     * A network failure only closes the dialog and logs a warning; the user sees no message.
     */
    private void onRequestError(Throwable throwable) {
        progressDialog.dismiss();
        AppLog.logWarning("matrimony:",
                "RegistrationActivity: result failed ", throwable);
    }

    /**
     * Status 1 advances, status 0 shows the server's error, and any other status does nothing. A
     * missing "status" key throws JSONException and shows the retry toast.
     */
    private void handleStep4Response(String result, ParsedResponse parsedResponse) {
        try {
            JSONObject jObj = new JSONObject(result);
            int responseStatus = jObj.getInt("status");
            if (responseStatus == 1) {
                goToStep(parsedResponse.step);
            } else if (responseStatus == 0) {
                showErrors(getApplicationContext(), jObj);
            }
        } catch (JSONException e1) {
            // A malformed response is told as an error
            showToast(getString(R.string.dummy_error_try_again));
        }
    }

    /**
     * Status 1 stores the server-issued user_id and the password the user submitted; goToStep's
     * profile request reads both from preferences, so they must be saved first.
     */
    private void handleStep1Response(String result, ParsedResponse parsedResponse) {

        try {
            JSONObject jObj = new JSONObject(result);
            int responseStatus = jObj.getInt("status");
            if (responseStatus == 1) {
                String userId = jObj.getString("user_id");
                PreferenceUtil.getInstance().setUserId(userId);
                PreferenceUtil.getInstance().setUserPassword(parsedResponse.values.get("user_password"));
                goToStep(parsedResponse.step);
                // The grid was hidden while the stand-alone first fragment was shown, and it
                // appears once the account exists.
                stepGrid.setVisibility(View.VISIBLE);
            } else if (responseStatus == 0) {
                showErrors(getApplicationContext(), jObj);
            }
        } catch (JSONException e) {
            // A malformed response is told as an error
            showToast(getString(R.string.dummy_error_try_again));
        }
    }

    /**
     * Handles response for all the steps' request initiated by this class
     *
     * @param result, response came from the server
     * @param parsedResponse, parsed values from which user typed in the fragment
     */
    private void handleStepResponse(String result, ParsedResponse parsedResponse) {
        // The dialog is dismissed before dispatch, and goToStep shows it again for the profile
        // fetch. A step outside 1 to 4 only closes the dialog.
        progressDialog.dismiss();
        AppLog.logInfo("matrimony:", "RegistrationActivity: result  " + result);
        int step = parsedResponse.step;
        if (step == 1) {
            handleStep1Response(result, parsedResponse);
        } else if (step == 2) {
            handleStep2Response(result, parsedResponse);
        } else if (step == 3) {
            handleStep3Response(result, parsedResponse);
        } else if (step == 4) {
            handleStep4Response(result, parsedResponse);
        }
    }

    /**
     * Same status handling as step 4: 1 advances, 0 shows the errors, and anything else is
     * ignored.
     */
    private void handleStep3Response(String result, ParsedResponse parsedResponse) {
        try {
            JSONObject jObj = new JSONObject(result);
            int responseStatus = jObj.getInt("status");
            if (responseStatus == 1) {
                goToStep(parsedResponse.step);
            } else if (responseStatus == 0) {
                showErrors(getApplicationContext(), jObj);
            }
        } catch (JSONException e1) {
            // A malformed response is told as an error
            showToast(getString(R.string.dummy_error_try_again));
        }
    }

    /**
     * Same status handling as the other steps; only step 1 stores credentials.
     */
    private void handleStep2Response(String result, ParsedResponse parsedResponse) {
        try {
            JSONObject jObj = new JSONObject(result);
            int responseStatus = jObj.getInt("status");
            if (responseStatus == 1) {
                goToStep(parsedResponse.step);
            } else if (responseStatus == 0) {
                showErrors(getApplicationContext(), jObj);
            }
        } catch (JSONException e1) {
            // A malformed response is told as an error
            showToast(getString(R.string.dummy_error_try_again));
        }
    }

    /**
     * Replaces current fragment with this fragment
     *
     * @param fragment the fragment to show
     */
    private void replaceFragment(Fragment fragment) {
        // Recorded before the commit, so search callbacks target the new fragment even though
        // commit() runs the transaction later.
        currentFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameRegistration, fragment);
        transaction.commit();
    }

    /**
     * Add fragment to the frame container
     *
     * @param fragment the fragment to add
     */
    private void addFragment(Fragment fragment) {
        // Used only by onCreate, when the container is still empty, so adding gives the same
        // result as replacing.
        currentFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frameRegistration, fragment);
        transaction.commit();
    }

    private void setupSearchClose() {
        // A tap on the panel background, outside the list, closes the panel.
        searchFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSearchFrame();
            }
        });

    }

//region Callbacks

    @Override
    public void onSearchListLoaded(int listType, ArrayList<ListItem> allItems) {
        AppLog.logInfo("matrimony:", "RegistrationActivity: list type:" + listType);
        showSearchFrame();
        searchAdapter = new SearchAdapter(allItems, this);
        searchAdapter.setSelectionCallback(createSelectionCallback());
        searchAdapter.setMultiSelectEnabled(false);
        addSearchTextWatcher();
        searchList.setVisibility(View.VISIBLE);
        searchList.setChoiceMode(listType);
        confirmImage.setVisibility(View.GONE);
        searchList.setAdapter(searchAdapter);
    }

    @Override
    public void onSearchListUpdated(int listType, ArrayList<ListItem> allItems, ArrayList<ListItem> selectedItems) {
        AppLog.logInfo("matrimony:", "RegistrationActivity: onSearchMultipleInitClicked all:" + allItems);
        AppLog.logInfo("matrimony:", "RegistrationActivity: onSearchMultipleInitClicked selected:" + selectedItems);
        showSearchFrame();
        searchAdapter = new SearchAdapter(allItems, this);
        searchAdapter.setSelectedItems(selectedItems);
        searchAdapter.setMultiSelectEnabled(true);
        addSearchTextWatcher();
        searchList.setVisibility(View.VISIBLE);
        searchList.setChoiceMode(listType);
        confirmImage.setVisibility(View.VISIBLE);
        // The click listener is replaced on every call, so it always reads the adapter from the
        // latest call.
        confirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ListItem> selectedItems = searchAdapter.getSelectedItems();
                AppLog.logInfo("matrimony:", "RegistrationActivity: onClick:" + selectedItems);
                MultiSelectListener listener = (MultiSelectListener)currentFragment;
                listener.onItemsLoaded(0,selectedItems);
                hideSearchFrame();
            }
        });
        searchList.setAdapter(searchAdapter);
    }

    @Override
    public void onIndexSelected(int index) {

    }

    @Override
    public void onSubmitClick(final ParsedResponse parsedResponse) {
        progressDialog.show();
        //No list values to send
        if (parsedResponse.listValues == null) {
            getApiService().postPage(stepScripts.get(parsedResponse.step),
                    PreferenceUtil.getInstance().getRegFormDataFolderName(), parsedResponse.values)
                    .subscribeOn(Schedulers.io())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {
                            handleStepResponse(result, parsedResponse);
                        }
                    }, new ResultCallback<Throwable>() {
                        @Override
                        public void onResult(Throwable result) {
                            onRequestError(result);
                        }
                    });
        } else {
            getApiService().postPageWithLists(stepScripts.get(parsedResponse.step),
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),
                    parsedResponse.values, parsedResponse.listValues)
                    .subscribeOn(Schedulers.io())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {
                            handleStepResponse(result, parsedResponse);
                        }
                    }, new ResultCallback<Throwable>() {
                        @Override
                        public void onResult(Throwable result) {
                            onRequestError(result);
                        }
                    });
        }

    }
//endregion

    @Override
    public void onBackPressed() {
        // Back first closes an open search panel. Otherwise it asks for confirmation, and super is
        // never called, so back alone never finishes the screen.
        if(searchOpen){
            hideSearchFrame();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        bindViews();
        createStepFragments();
        setupStepGrid();
        setupProgressDialog();
        registrationStep = SearchFragment.getRegStep(this);
        AppLog.logInfo("matrimony:", "onCreate: registrationStepInServer:" + registrationStep);
        // A new user gets the stand-alone first fragment with the grid hidden; handleStep1Response
        // shows the grid after the account is created.
        if (registrationStep == 0) {
            currentFragment = new RegistrationFragment1();
            addFragment(currentFragment);
            stepGrid.setVisibility(View.GONE);
            setTitle("Register");
            progressDialog.setMessage("Registering...");
        } else {
            stepGrid.setVisibility(View.VISIBLE);
            int fragmentIndex;
            //Edit
            if (registrationStep > 3) {
                setTitle("Edit");
                progressDialog.setMessage("Updating...");
            } else {
                setTitle("Register");
                progressDialog.setMessage("Registering...");
            }
            // The "regStep" extra is one-based and 0 means it is absent; when present it must be 1
            // to 3, so extra 3 opens stepFragments[2].
            int startIndexFromIntent = getIntent().getIntExtra("regStep", 0);
            if (startIndexFromIntent != 0) {
                fragmentIndex = startIndexFromIntent - 1;
            } else {
                // Without the extra, registrationStep 2 opens index 1, while 4 or higher goes to
                // index 0, the first step of an edit.
                fragmentIndex = registrationStep;
                if (registrationStep < 4) {
                    //Navigate to current step
                    fragmentIndex = fragmentIndex - 1;
                } else {
                    //Navigate to first step if registration completed
                    fragmentIndex = 0;
                }
            }
            addFragment(stepFragments[fragmentIndex]);
            stepAdapter.setSelectedStep(fragmentIndex);
        }

        // The width is known only after this line, so the search panel needs it before it first
        // opens.
        computeScreenWidth();
        addSearchTextWatcher();
        setupSearchClose();
        fillStepScripts();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(
                0, R.id.reg_activity_options_menu_logout,
                0, R.string.registration_activity_option_menu_logout_label
        );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.reg_activity_options_menu_logout) {
            // Logout clears the stored credentials, the step and the cached profile, then closes
            // this screen and opens the main activity.
            PreferenceUtil.getInstance().setUserId(null);
            PreferenceUtil.getInstance().setUserPassword(null);
            PreferenceUtil.getInstance().setRegistrationStep(0);
            SessionManager.getInstance(getApplicationContext()).saveUserDetails(null);
            finish();
            openMain();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Equality compares key only, so contains or indexOf on lists of these treat items with the
     * same key but different values as the same item.
     */
    public static class ListItem {

        public String key;
        public String value;

        public ListItem(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof ListItem) {
                return ((ListItem) o).key.equals(key);
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return " " + key + ":" + value + " ";
        }
    }


    public interface ValueCallback<T> {

        /**
         * Receives a single value.
         *
         * @param result The value passed to the callback.
         */
        void onResult(T result);
    }

    /**
     * Parses the raw response and passes it to showErrors; text that does not parse shows nothing.
     */
    public static void showErrorsFromString(Context context, String result) {
        try {
            showErrors(context, new JSONObject(result));
        } catch (JSONException e) {
            // Malformed response is ignored
        }
    }

    public static void showErrors(Context context, JSONObject jObj) {
        try {
            // "errors" may be an object of messages, in which case only the message under the
            // first name from names() is shown, or a plain string, which is shown as is.
            JSONObject errorsObject = jObj.optJSONObject("errors");
            if (errorsObject != null) {
                String firstKey = errorsObject.names().getString(0);
                String errorMessage = errorsObject.getString(firstKey);
                ToastUtil.showMessage(context, errorMessage);
            } else {
                String errorMessageString = jObj.getString("errors");
                ToastUtil.showMessage(context, errorMessageString);
            }
        } catch (JSONException e) {
            // A response with no "errors" key ends here and is only logged, with no toast.
            AppLog.logError("matrimony:", "error", e);
        }
    }

}
