package app.profile.ui;

import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;

import j5.b_2;

class RejectErrorCallback implements b_2<Throwable> {
    final RejectClickListener listener ;

    RejectErrorCallback(RejectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(Throwable error) {
        ToastUtil.showResource(listener.card.context, R.string.dummy_error_try_again);
    }
}
