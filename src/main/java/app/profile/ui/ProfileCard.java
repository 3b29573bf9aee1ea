/*
 * Builds an accept/reject bar for a profile's expressed interest and sends the chosen response to
 * the server. bind shows the bar and attaches fresh Accept and Reject click listeners when the
 * interest is in status 4; otherwise it hides the bar and clears them. A click calls respond on an
 * IO thread. The response callbacks run on the main thread, update the profile, hide the bar and
 * invoke the optional accept or reject hook stored here.
 */
package app.profile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.full.R;

import rx.functions.Action1;
import registration.SearchFragment;

import rx.schedulers.Schedulers;

public class ProfileCard {
    View view;
    TextView acceptView;
    TextView rejectView;
    Context context;
    /**
     * Optional hooks run after a successful accept or reject; when null, nothing is notified.
     */
    Action1<Profile> acceptCallback;
    Action1<Profile> rejectCallback;

    public ProfileCard(Context context, Profile profile) {
        this.context = context;
        bindViews();
    }

    private void bindViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.exp_int_respond_bar, null);

        acceptView = view.findViewById(R.id.textViewAcceptExpInt);
        rejectView = view.findViewById(R.id.textViewRejectExpInt);
    }

    /**
     * Posts the response with the stored user id and password. It subscribes on the IO scheduler
     * and delivers success or error on the Android main thread, so the callbacks may touch views.
     */
    public static void respond(Context context, Profile profile, String status, Action1<String> success, Action1<Throwable> error) {
        SearchFragment.getApi().respondToInterest(
                PreferenceUtil.getInstance().getRegFormDataFolderName(),
                SearchFragment.getUserId(context),
                SearchFragment.getUserPassword(context),
                profile.user_id, status
        )
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
                success,
                error
        );
    }

    public View getView() {
        return this.view;
    }

    public void bind(Profile profile) {
        // The respond bar is only shown for interests in status 4
        if(
            profile.expint == null ||
            profile.expint.status != 4
        )
        {
            this.view.setVisibility(View.GONE);
            this.acceptView.setOnClickListener(null);
            this.rejectView.setOnClickListener(null);
            return;
        }

        this.view.setVisibility(View.VISIBLE);
        this.acceptView.setOnClickListener(new AcceptClickListener(this, profile));
        this.rejectView.setOnClickListener(new RejectClickListener(this, profile));
    }

    public void setOnAcceptCallback(Action1<Profile> callback) {
        this.acceptCallback = callback;
    }

    public void setOnRejectCallback(Action1<Profile> callback) {
        this.rejectCallback = callback;
    }

}
