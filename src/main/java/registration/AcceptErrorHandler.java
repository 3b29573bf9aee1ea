/*
 * Runs on the main thread when the accept request errors. It closes the progress dialog opened by
 * AcceptClickListener and shows the accept-failed toast, ignoring the throwable.
 */
package registration;

import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;

import rx.functions.Action1;

class AcceptErrorHandler implements Action1<Throwable> {
    final AcceptClickListener listener;

    AcceptErrorHandler(AcceptClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void call(Throwable throwable) {
        listener.adapter.progressDialog.dismiss();
        ToastUtil.show(listener.adapter.context, R.string.search_result_list_item_accepting_interest_failed);
    }
}
