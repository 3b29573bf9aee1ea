/*
 * Shows the user's own profile. The activity only hosts ProfileViewFragment. The fragment inflates
 * the layout, wires four headings to open RegistrationActivity at a given step, and then requests
 * the user's details through MainActivity.fetchUserDetails. On success the response goes through
 * parseSelfProfile, is bound into a ProfileDetailsHolder and the image is rendered. A failure or
 * an unreadable response shows a retry toast.
 */
package com.aldevex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.aldevex.app.activities.MainActivity;
import com.aldevex.app.activities.ProfileViewer;
import com.aldevex.app.activities.RegistrationActivity;
import com.aldevex.app.full.R;

import callbacks.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);

        // Adding the fragment only on a fresh start avoids a second copy after recreation, when
        // the fragment manager restores the first one itself.
        if (savedInstanceState == null)
            this.getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutContent, ProfileViewFragment.newInstance()).commit();
    }

    /**
     * Expects a JSON object whose user_data member holds the profile. A response that is not JSON
     * or lacks user_data gives null, which the caller turns into an error toast. Only
     * JSONException is caught, so a Gson parsing error still propagates.
     */
    public static Profile parseSelfProfile(String response) {
        String userDataStr = null;
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(response);
            userDataStr = jsonObject.getString("user_data");
            AppLog.logInfo("aldevex:","ViewProfileActivity:  self profile:"+userDataStr);

            Gson gson =new Gson();
            return gson.fromJson(userDataStr, Profile.class);
        } catch (JSONException e) {
            return null;
        }
    }
    public static class ProfileViewFragment extends Fragment {
            /**
             * Created in onCreateView before loadProfile runs, because the success callback binds
             * into it.
             */
            private ProfileViewer.ProfileDetailsHolder profileDetails;
        ImageView profileImage;

        TextView heading1, heading2, heading3, heading4;

            public static ProfileViewFragment newInstance() {
                return new ProfileViewFragment();
            }

            /**
             * Sends one request per view creation, so recreating the view fetches again.
             */
            private void loadProfile() {

                ResultCallback<String> onSuccess = new ResultCallback<String>() {
                    @Override
                    public void onResult(String response) {

                        Profile profile = parseSelfProfile(response);

                        // Null means parseSelfProfile could not read the response; nothing is
                        // bound and the view keeps its earlier content.
                        if (profile == null) {
                            ToastUtil.show(getActivity(), R.string.dummy_error_try_again);
                            return;
                        }

                        profileDetails.bindProfile(profile, Boolean.TRUE);

                        Profile.renderProfileImage(getActivity(), profile, profileImage);

                    }
                };

                ResultCallback<Throwable> onError = new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable result) {
                        AppLog.logError("aldevex:","ERROR",result);
                        ToastUtil.show(getActivity(), R.string.dummy_error_try_again);
                    }
                };

                // Both callbacks use getActivity(), so a response arriving after the fragment detaches may
                // get no usable context.
                MainActivity.fetchUserDetails(getActivity(), onSuccess, onError);
            }

            /**
             * Starts registration at the given step, passed as the int extra regStep.
             */
            public static void openRegistration(Context context, int step) {
                Intent intent = new Intent(context, RegistrationActivity.class);
                intent.putExtra("regStep", step);
                context.startActivity(intent);
            }

            /**
             * Finds the heading by id in the inflated view and makes a click open registration at
             * step; step is final so the listener can capture it.
             */
            public void bindEditClick(View fragmentView, TextView headingView, int headingViewId, final int step) {
                headingView = (TextView)fragmentView.findViewById(headingViewId);
                headingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLog.logInfo("aldevex:","ProfileViewFragment:  clicked to edit ");
                        openRegistration(getActivity(),step);
                    }
                });
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // Inflated without a parent because the fragment manager attaches the returned
                // view itself.
                View fragmentView = inflater.inflate(R.layout.profile_viewer_item_self, null);

                FrameLayout frameLayout = (FrameLayout)fragmentView.findViewById(R.id.frameLayoutFrame);

                // The first three headings open step 2 and the fourth opens step 3.
                bindEditClick(fragmentView,heading1, R.id.textViewHeading1, 2);
                bindEditClick(fragmentView,heading2, R.id.textViewHeading2, 2);
                bindEditClick(fragmentView,heading3, R.id.textViewHeading3, 2);
                bindEditClick(fragmentView,heading4, R.id.textViewHeading4, 3);

                profileDetails = new ProfileViewer.ProfileDetailsHolder(getActivity(), fragmentView);

                profileImage = (ImageView)fragmentView.findViewById(R.id.imageViewProfileImage);

                // Runs last, so profileDetails and profileImage are set before any callback can
                // use them.
                loadProfile();

                return fragmentView;
            }
        }
}
