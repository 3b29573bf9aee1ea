package badge;

import android.content.Context;

import com.aldevex.app.PreferenceUtil;

public class BadgeCounter {

    /**
     * The launcher-badge count is the app's unread notification count, kept under
     * "notificationCount"; the home screen shows it and clears it once read.
     */
    public static void updateCount(Context context, int count) {
        PreferenceUtil.getInstance().putIntPref("notificationCount", count);
    }
}
