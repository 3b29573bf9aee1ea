/*
 * Handles the server reply to a reject request on the main thread. It always dismisses the
 * progress dialog first, then reads the status code from the JSON string. A code of 1 updates the
 * profile's interest state, refreshes it in the session and redraws the list; any other code shows
 * the failure toast.
 */
package registration;

import com.aldevex.app.Expint;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;

import rx.functions.Action1;

import session.SessionManager;

class RejectSuccessHandler implements Action1<String> {
    final RejectClickListener listener;

    RejectSuccessHandler(RejectClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void call(String s) {
        listener.adapter.progressDialog.dismiss();
        int statusCode = JsonUtil.getStatusCode(s);
        if (statusCode == 1) {
            // A fresh Expint with status 6 and the text "You Rejected" replaces whatever interest
            // state the profile held.
            Expint expint = new Expint();
            expint.status = 6;
            expint.text = "You Rejected";
            Profile profile = listener.profile;
            profile.expint = expint;
            // The same profile object is stored back at the clicked position, so position must
            // still index that row when the reply arrives.
            listener.adapter.profiles.set(listener.position, profile);
            SessionManager.getInstance(listener.adapter.context).refreshProfile(listener.profile.user_id);
            listener.adapter.notifyDataSetChanged();
        } else {
            ToastUtil.show(listener.adapter.context, R.string.search_result_list_item_rejecting_interest_failed);
        }
    }
}
