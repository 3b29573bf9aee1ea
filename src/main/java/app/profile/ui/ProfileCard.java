package app.profile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.full.R;

import j5.b_2;
import registration.SearchFragment;

import rx.schedulers.Schedulers;

public class ProfileCard {
    View view;
    TextView acceptView;
    TextView rejectView;
    Context context;
    b_2<Profile> acceptCallback;
    b_2<Profile> rejectCallback;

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

    public static void respond(Context context, Profile profile, String status, b_2<String> success, b_2<Throwable> error) {
        SearchFragment.getApi().respondToInterest(
                PreferenceUtil.getInstance().getRegFormDataFolderName(),
                SearchFragment.getUserId(context),
                SearchFragment.getUserPassword(context),
                profile.user_id, status
        )
        .n(Schedulers.io())
        .f(h5.a_2.b())
        .m(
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

    public void setAcceptListener(b_2<Profile> callback) {
        this.acceptCallback = callback;
    }

    public void setRejectListener(b_2<Profile> callback) {
        this.rejectCallback = callback;
    }

}
