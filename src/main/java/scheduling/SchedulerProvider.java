/*
 * Hands out RxJava's Android main-thread scheduler under two names, and both names return the same
 * scheduler.
 */
package scheduling;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class SchedulerProvider {

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler getMainThread() {
        return mainThread();
    }
}
