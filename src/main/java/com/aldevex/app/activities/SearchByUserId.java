package com.aldevex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.ResultCallback;

import com.aldevex.app.MyApplication;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;

import registration.SearchFragment;
import scheduling.SchedulerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Looks a member up by profile id and opens the profile when exactly one matches.
 */
public class SearchByUserId extends AppCompatActivity {
    EditText profileIdInput;
    Button searchButton;
    ProgressBar progressBar;

    /**
     * Profiles are searched among the gender opposite the user's own.
     */
    public static String oppositeGender(String userGender) {
        return URLHandler.getOppositeGender(userGender);
    }

    public static String toSearchGender(String userGender) {
        return URLHandler.getOppositeGender(userGender);
    }

    private void searchProfile(String profileId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("profile_id", profileId);
        params.put("user_gender", oppositeGender(SearchFragment.getUserGender(this)));
        params.put("submit", "Search");
        params.put("user_id", SearchFragment.getUserId(this));

        progressBar.setVisibility(View.VISIBLE);
        searchButton.setEnabled(false);
        SearchFragment.getApi().search(PreferenceUtil.getInstance().getRegFormDataFolderName(), params, new HashMap<String, List<String>>())
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        progressBar.setVisibility(View.GONE);
                        searchButton.setEnabled(true);
                        ArrayList<Profile> profiles = SearchFragment.parseProfiles(result);
                        if (profiles != null && profiles.size() == 1) {
                            MyApplication.onProfileOpen();
                            Intent intent = new Intent(SearchByUserId.this, ProfileViewer.class);
                            intent.putExtra("profiles", profiles);
                            intent.putExtra("position", 0);
                            intent.putExtra("showSingleProfile", false);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), R.string.search_by_id_not_found);
                        }
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        searchButton.setEnabled(true);
                        ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_user_id);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        profileIdInput = findViewById(R.id.editTextProfileId);
        searchButton = findViewById(R.id.buttonSearchById);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String profileId = profileIdInput.getText().toString().trim();
                if (profileId.isEmpty()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.search_by_id_empty);
                    return;
                }
                searchProfile(profileId);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
