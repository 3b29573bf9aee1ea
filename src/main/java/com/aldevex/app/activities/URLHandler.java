/*
 * Opens a profile from a link. The id query parameter of the intent's data URI is looked up
 * through the search API, using the gender opposite to the current user's. A non-cancelable
 * progress dialog stays up until the search answers. If exactly one profile comes back,
 * ProfileViewer is started with it and this screen finishes. Any other result, or an error, shows
 * a retry toast and also finishes the screen.
 */
package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevex.app.AppLog;
import com.aldevex.app.MyApplication;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;

import registration.SearchFragment;

import java.util.ArrayList;
import java.util.HashMap;

import rx.schedulers.Schedulers;

public class URLHandler extends AppCompatActivity {
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_handler);
        setTitle("Loading profile");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        Intent intent=getIntent();
        AppLog.logInfo("URLHandler:","Intent:"+intent);
        AppLog.logInfo("URLHandler:","Intent action:"+intent.getAction());
        AppLog.logInfo("URLHandler:","Intent data:"+intent.getData());
        AppLog.logInfo("URLHandler:","Intent data:"+intent.getData().getQueryParameter("id"));
        try {
            // The id comes from the query string, so a URI ending in ?id=42 yields "42". A missing
            // parameter yields null, which is passed on as profile_id.
            String profileId=intent.getData().getQueryParameter("id");
            setTitle("Loading profile "+profileId);
            AppLog.logInfo("URLHandler:","Intent data:load id:"+profileId);
            searchProfile(profileId);
        }catch (NullPointerException ignored){}
    }

    private void searchProfile(String id){
        HashMap<String, String> formData = new HashMap<>();

        // The search asks for the gender opposite to the logged-in user's, which SearchFragment
        // reads from the saved session.
        String oppositeGender = getOppositeGender(SearchFragment.getUserGender(getApplicationContext()));
        formData.put("profile_id", id);
        formData.put("user_gender", oppositeGender);
        formData.put("submit", "Search");

        formData.put("user_id", SearchFragment.getUserId(getApplicationContext()));

        // The search call also takes a map of list-valued parameters; an id lookup needs none, so
        // the map stays empty.
        HashMap<String, java.util.List<String>> params = new HashMap<>();
        SearchFragment.getApi().search(PreferenceUtil.getInstance().getRegFormDataFolderName(), formData, params)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String s) {
                        AppLog.logInfo("aldevex:", "URLHandler:" + s);
                        ArrayList<Profile> profiles = SearchFragment.parseProfiles(s);
                        progressDialog.dismiss();
                        // Only a unique match opens the viewer; zero or several matches are
                        // handled like a failure.
                        if(profiles!=null && profiles.size()==1){
                            MyApplication.getInstance();
                            Intent profileViewer = new Intent(getApplicationContext(), ProfileViewer.class);
                            // The ArrayList goes through putExtra as a Serializable, so every
                            // Profile in it must be serializable. The viewer gets this one-element
                            // list with position 0.
                            profileViewer.putExtra("profiles", profiles);
                            profileViewer.putExtra("position", 0);
                            profileViewer.putExtra("showSingleProfile", false);
                            startActivity(profileViewer);
                            // Finishing removes this loading screen from the back stack, so Back
                            // from the viewer skips it.
                            URLHandler.this.finish();
                        }else{
                            ToastUtil.showToast(getApplicationContext(),R.string.dummy_error_try_again);
                            URLHandler.this.finish();
                        }
                    }
                },(rx.functions.Action1<Throwable>) t -> {
                    ToastUtil.showToast(getApplicationContext(),R.string.dummy_error_try_again);
                    progressDialog.dismiss();
                    URLHandler.this.finish();
                });
    }

    /**
     * Maps "male" to "female" and back, using exact, case-sensitive matches. Any other value gives
     * an empty string, and a null argument throws a NullPointerException.
     */
    public static String getOppositeGender(String userGender) {
        if (userGender.equals("male"))
            return "female";

        if (userGender.equals("female"))
            return "male";
        return "";
    }
}
