/*
 * Handles a dialog click that rejects another user's interest for one search result. It shows the
 * adapter's progress dialog, then calls respondToInterest with the form folder name, the stored
 * user id and password, the target profile's user id and "reject". The request runs on an IO
 * thread and its reply comes back on the main thread. The reply goes to RejectSuccessHandler or
 * RejectErrorHandler, which read this listener's adapter, profile and position.
 */
package registration;

import android.content.DialogInterface;

import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.full.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class RejectClickListener implements DialogInterface.OnClickListener {
    final SearchResultFragment.SearchResultAdapter adapter;
    final Profile profile;
    final int position;

    RejectClickListener(SearchResultFragment.SearchResultAdapter adapter, Profile profile, int position) {
        this.adapter = adapter;
        this.profile = profile;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        // The message is set before show() so the dialog never appears with stale text; both
        // handlers dismiss it.
        adapter.progressDialog.setMessage(adapter.context.getString(R.string.search_result_list_item_progress_msg_rejecting_interest));
        adapter.progressDialog.show();
        SearchFragment.getApi().respondToInterest(
                PreferenceUtil.getInstance().getRegFormDataFolderName(),
                SearchFragment.getUserId(adapter.context),
                SearchFragment.getUserPassword(adapter.context),
                profile.user_id,
                "reject")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RejectSuccessHandler(this), new RejectErrorHandler(this));
    }
}
