/*
 * Handles the server reply to an accept. Status code 1 marks the interest accepted locally, hides
 * the card and notifies its accept callback; any other code toasts the reply's errors field.
 */
package app.profile.ui;

import android.view.View;

import com.aldevex.app.JsonUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.ToastUtil;

import rx.functions.Action1;

class AcceptResponseCallback implements Action1<String> {
    final AcceptClickListener listener;

    AcceptResponseCallback(AcceptClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(String res) {
        if(JsonUtil.getStatusCode(res) == 1) {
            ToastUtil.showText(listener.card.context," Accepted ");
            // Status 5 indexes InterestLabels.labels, so that array needs at least six entries;
            // expint is non-null here because ProfileCard.bind attaches the listener only then.
            listener.profile.expint.status = 5;
            listener.profile.expint.text = Profile.InterestLabels.labels[listener.profile.expint.status];
            listener.card.view.setVisibility(View.GONE);

            if(listener.card.acceptCallback != null)
                listener.card.acceptCallback.call(listener.profile);
            return;
        }

        ToastUtil.showText(listener.card.context, JsonUtil.getOptionalString(res, "errors"));
    }
}
