/*
 * Handles a failed accept request by toasting the generic try-again string resource in the card's
 * context; the error itself is not inspected.
 */
package app.profile.ui;

import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;

import rx.functions.Action1;

class AcceptErrorCallback implements Action1<Throwable> {
    final AcceptClickListener listener ;

    AcceptErrorCallback(AcceptClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(Throwable error) {
        ToastUtil.showResource(listener.card.context, R.string.dummy_error_try_again);
    }
}
