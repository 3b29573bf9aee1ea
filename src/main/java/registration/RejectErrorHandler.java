/*
 * Runs on the main thread when the reject request errors. It closes the progress dialog opened by
 * RejectClickListener and shows the reject-failed toast, ignoring the throwable.
 */
package registration;

import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;

import rx.functions.Action1;

class RejectErrorHandler implements Action1<Throwable> {
    final RejectClickListener listener;

    RejectErrorHandler(RejectClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void call(Throwable throwable) {
        listener.adapter.progressDialog.dismiss();
        ToastUtil.show(listener.adapter.context, R.string.search_result_list_item_rejecting_interest_failed);
    }
}
