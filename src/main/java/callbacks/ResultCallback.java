package callbacks;

import rx.functions.Action1;

/**
 * An rx Action1 whose call hands the value on to onResult. A subclass may override either
 * method.
 */
public abstract class ResultCallback<T> implements Action1<T> {

    @Override
    public void call(T result) {
        onResult(result);
    }

    public void onResult(T result) {
    }
}
