/*
 * Shows another user's photos in a swipeable pager and asks for a photo password when the server
 * says they are protected. onCreate hides both frames and calls loadPhotos with no password. The
 * reply's protected_status either fills the pager through PhotoPagerAdapter and PhotoFragment or
 * opens the password frame. That frame checks whether a photo request was already sent, retries
 * loadPhotos with a typed password, or sends a request through requestPhotoAction. The profile
 * from the Intent sets the toolbar title and a ProfileActions bar, and the possibly updated
 * profile is returned to the caller on back press.
 */
package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.api.CredentialsBuilder;
import api.PhotoApi;

import callbacks.ResultCallback;

import com.aldevex.app.AppLog;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import imaging.ImageLoader;
import app.profile.ProfileActions;
import registration.SearchFragment;
import scheduling.SchedulerProvider;
import session.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PhotoCarousel extends AppCompatActivity {
    ViewPager viewPager;
    TextView pageCountView, requestView, alreadySentView;
    String toUserId;
    ProgressBar progressBar;
    Profile profile;

    LinearLayout photoFrame, passwordFrame, actionsBar;
    // the requests still pending; cleared when the screen is destroyed
    final CompositeSubscription subscriptions = new CompositeSubscription();

    private PhotoApi getPhotoApi() {
        return ApiClient.getInstance().create(PhotoApi.class);
    }


    /**
     * Runs each time the server reports protected photos. It starts a status check, so either the
     * already-sent note or the request link appears. An empty entry is rejected with a toast
     * before any request; otherwise the typed password goes to loadPhotos.
     */
    private void initPasswordInputView() {
        AppLog.logInfo("PhotoCarousel: ", "initPasswordInputView: ");
        final EditText editText = findViewById(R.id.editTextPhotoPassword);
        progressBar = findViewById(R.id.progressPhotoPasswordRequest);
        alreadySentView = findViewById(R.id.textViewPhotoPasswordAlreadySent);
        requestView = findViewById(R.id.textViewPhotoPasswordRequest);
        Button buttonOk = findViewById(R.id.buttonOK);

        checkSendStatus();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(editText.getText().toString().isEmpty()){
                   ToastUtil.showToast(getApplicationContext(), "Not a valid password");
               }else {
                   loadPhotos(editText.getText().toString());
               }

            }
        });

        requestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPhotoRequest();
            }
        });
    }

    /**
     * Builds a new adapter over the image names and sets the counter to page 1, since a fresh
     * adapter starts at the first page.
     */
    private void showPhotos(final JSONArray imageNames){
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getSupportFragmentManager(), imageNames);
        viewPager.setAdapter(adapter);
        updatePageCount(1, imageNames.length());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions are zero-based and the counter is one-based, so position 0
                // of 5 images shows as page 1 of 5.
                int oneBased = position + 1;
                updatePageCount(oneBased, imageNames.length());
            }
        });
    }

    /**
     * password is null on the first call from onCreate, so photo_pwd is left out and the server
     * answers with the protection status. A later call with the typed password adds photo_pwd.
     */
    private void loadPhotos(String password) {
        String myUserId = SearchFragment.getUserId(this);
        String myPassword = SearchFragment.getUserPassword(this);
        Map<String, String> options = new HashMap<>();
        options.put("user_id", myUserId);
        options.put("user_password", myPassword);
        options.put("to_user_id", toUserId);

        if (password != null) {
            options.put("photo_pwd", password);
        }

        // passwords are kept out of the log
        Map<String, String> loggedOptions = new HashMap<>(options);
        // Removing the passwords from a copy leaves both of them in options for the request
        // itself.
        loggedOptions.remove("user_password");
        loggedOptions.remove("photo_pwd");
        AppLog.logInfo("aldevex:", "PhotoCarousel:  options:" + loggedOptions);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.photo_carousel_progress_image_loading));
        progressDialog.show();

        // The request is added to subscriptions so onDestroy can drop it if the screen closes
        // before the reply arrives. Its callbacks run on the main thread.
        subscriptions.add(getPhotoApi().fetchPhotos(PreferenceUtil.getInstance().getRegFormDataFolderName(), options)
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onResult(String data) {
                        // The dialog is dismissed first in both callbacks, so it closes whatever
                        // the outcome.
                        progressDialog.dismiss();
                        AppLog.logInfo("aldevex:", "PhotoCarousel:  result:" + data);

                        try {
                            JSONObject json = new JSONObject(data);

                            //protected_status = 0 : no password will be accessed
                            //protected_status = 1 : enter password
                            int protected_status = json.getInt("protected_status");
                            AppLog.logInfo("aldevex:", "PhotoCarousel: protectionStatus :"+protected_status);

                            // getInt throws JSONException when the key is missing or not a number,
                            // and that leads to the retry toast below. Any value other than 0 or 1
                            // leaves both frames hidden.
                            if(protected_status == 0){
                                JSONArray imageNames = json.getJSONArray("img");
                                passwordFrame.setVisibility(View.GONE);
                                photoFrame.setVisibility(View.VISIBLE);
                                showPhotos(imageNames);
                            }else if(protected_status == 1){
                                // Each reply with status 1 runs initPasswordInputView again, which
                                // repeats the status check and sets both click listeners anew.
                                passwordFrame.setVisibility(View.VISIBLE);
                                initPasswordInputView();
                            }

                        } catch (JSONException e) {
                            ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                            AppLog.logError("aldevex:", "PhotoCarousel: ", e);
                        }
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable data) {
                        progressDialog.dismiss();
                        AppLog.logError("aldevex:", "PhotoCarousel: ", data);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Clears the tracked subscriptions before teardown so their callbacks do not reach views
        // of a destroyed activity.
        subscriptions.clear();
        super.onDestroy();
    }

    /**
     * Hides the spinner on any reply or error. With status code 1, send_status "1" shows the
     * already-sent note and "0" shows the request link. Any other value, or another status code,
     * leaves both hidden.
     */
    private void checkSendStatus() {
        requestPhotoAction("status", new ResultCallback<String>() {
                    @Override
                    public void onResult(String data) {
                        progressBar.setVisibility(View.GONE);
                        if (JsonUtil.getStatusCode(data) == 1) {
                            if (JsonUtil.getOptionalString(data, "send_status").equals("1")) {
                                alreadySentView.setVisibility(View.VISIBLE);
                            } else if (JsonUtil.getOptionalString(data, "send_status").equals("0")) {
                                requestView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                },
                new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable data) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shared by the status check ("status") and the send request ("send"). It adds the target user
     * and the action type to the stored credentials, posts them on an IO thread, and delivers the
     * reply or error to the given callbacks on the main thread.
     */
    private void requestPhotoAction(String type, ResultCallback<String> onSuccess, ResultCallback<Throwable> onError) {
        HashMap<String, String> params = CredentialsBuilder.buildCredentials(getApplicationContext());
        params.put("to_user_id", toUserId);
        params.put("type", type);
        getPhotoApi().sendPhotoAction(PreferenceUtil.getInstance().getRegFormDataFolderName(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(onSuccess, onError);
    }

    /**
     * The server's "errors" text is shown whatever the status. With status code 1 the request link
     * is also hidden, so it cannot be tapped again on this screen.
     */
    private void sendPhotoRequest() {
        requestPhotoAction("send", new ResultCallback<String>() {
                    @Override
                    public void onResult(String data) {
                        if (JsonUtil.getStatusCode(data) == 1) {
                            ToastUtil.showToast(getApplicationContext(), JsonUtil.getOptionalString(data, "errors"));
                            requestView.setVisibility(View.GONE);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), JsonUtil.getOptionalString(data, "errors"));
                        }
                    }
                },
                new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable data) {
                        ToastUtil.showToast(getApplicationContext(), data.getMessage());
                    }
                });
    }

    /**
     * Profile actions bar
     */
    private void setupProfileActions(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ProfileActions profileActions = new ProfileActions(PhotoCarousel.this, profile);
        actionsBar.addView(profileActions.getView(), layoutParams);
        profileActions.updateProfile(profile);

        // After each action the returned profile replaces the field, so onBackPressed hands back
        // the updated copy. Action code 1 with result 1 also records the user as shortlisted in
        // the session.
        profileActions.setListener(new ProfileActions.ActionListener() {
            @Override
            public void onProfileUpdated(Profile p, int actionCode, int result) {
                if (actionCode == 1 && result == 1) {
                    SessionManager sessionManager = SessionManager.getInstance(getApplicationContext());
                    sessionManager.shortlistUser(p.user_id);
                }

                //store modified profile
                profile = p;

                AppLog.logInfo("PhotoCarousel: ", "onActionComplete: shortlist:"+p.shortlist);
            }
        });
    }

    /**
     * Fills the photo_carousel_page_count format with the one-based page number and then the
     * total.
     */
    private void updatePageCount(int pageNumber, int pageCount) {
        pageCountView.setText(
                String.format(
                        getString(R.string.photo_carousel_page_count), pageNumber, pageCount));
    }

    @Override
    public void onBackPressed() {
        // Returns the profile, as changed by any profile action, to the launching activity under
        // the "profile" key with RESULT_OK. setResult must come before super.onBackPressed, which
        // finishes the activity.
        Bundle bundle = new Bundle();
        bundle.putParcelable("profile", profile);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);


        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_carousel);

        photoFrame = findViewById(R.id.linearLayoutPhotoFrame);
        passwordFrame = findViewById(R.id.linearLayoutPasswordRequestFrame);

        photoFrame.setVisibility(View.GONE);
        passwordFrame.setVisibility(View.GONE);

        toUserId = getIntent().getStringExtra("to_user_id");
        profile = getIntent().getParcelableExtra("profile");
        // The reply arrives through the main thread after onCreate returns, so viewPager and
        // pageCountView, found below, are set before showPhotos can use them.
        loadPhotos(null);

        viewPager = findViewById(R.id.viewPager);
        pageCountView = findViewById(R.id.textViewPhotoCount);
        TextView textViewUserId = findViewById(R.id.textViewUserId);

        actionsBar = findViewById(R.id.linearLayoutProfileActionsBar);

        // Without a profile extra there is no title and no actions bar.
        if(profile != null){
            setTitle(profile.user_id); //show in toolbar
            setupProfileActions();
        }


    }

    /**
     * Creates one PhotoFragment per image name. FragmentPagerAdapter keeps created fragments in
     * the FragmentManager and reuses them when their pages come back.
     */
    public static class PhotoPagerAdapter extends FragmentPagerAdapter {
        JSONArray photoNames;

        public PhotoPagerAdapter(FragmentManager fm, JSONArray photoNames) {
            super(fm);
            this.photoNames = photoNames;
        }

        @Override
        public int getCount() {
            return photoNames.length();
        }

        @Override
        public Fragment getItem(int position) {
            // optString gives an empty string when the position has no value, rather than
            // throwing.
            String fileName = photoNames.optString(position);
            return PhotoFragment.newInstance(fileName);
        }
    }

    public static class PhotoFragment extends Fragment {
        /**
         * The file name travels in the fragment arguments, so a fragment recreated by the system
         * still knows which photo to show.
         */
        public static PhotoFragment newInstance(String fileName) {
            PhotoFragment f = new PhotoFragment();
            Bundle b = new Bundle();
            b.putString("fileName", fileName);
            f.setArguments(b);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            String fileName = getArguments().getString("fileName");
            View view = inflater.inflate(R.layout.photo_carousel_item, null);
            ImageView imageView = view.findViewById(R.id.imageView);

            // The photo URL is baseUrl + "/admin/large/" + fileName, and the placeholder shows
            // until the loader sets the image.
            String photoUrl = PreferenceUtil.getInstance().getBaseUrl() + "/admin/large/" + fileName;
            ImageLoader.with(getActivity())
                    .load(photoUrl)
                    .placeholder(R.drawable.photo_warnng)
                    .into(imageView);

            return view;
        }
    }
}
