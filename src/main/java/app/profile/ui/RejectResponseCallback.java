/*
 * Handles the server reply to a reject. Status code 1 marks the interest rejected locally, hides
 * the card and notifies its reject callback; any other code toasts the reply's errors field.
 */
package app.profile.ui;

import android.view.View;

import com.aldevex.app.JsonUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.ToastUtil;

import rx.functions.Action1;

class RejectResponseCallback implements Action1<String> {
    final RejectClickListener listener;

    RejectResponseCallback(RejectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(String res) {
        if(JsonUtil.getStatusCode(res) == 1) {
            ToastUtil.showText(listener.card.context," Rejected ");
            // Status 6 indexes InterestLabels.labels, so that array needs at least seven entries;
            // expint is non-null here because ProfileCard.bind attaches the listener only then.
            listener.profile.expint.status = 6;
            listener.profile.expint.text = Profile.InterestLabels.labels[listener.profile.expint.status];
            listener.card.view.setVisibility(View.GONE);

            if(listener.card.rejectCallback != null)
                listener.card.rejectCallback.call(listener.profile);
            return;
        }

        ToastUtil.showText(listener.card.context, JsonUtil.getOptionalString(res, "errors"));
    }
}
