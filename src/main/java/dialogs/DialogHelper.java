package dialogs;

import android.app.Activity;

public class DialogHelper {

    /**
     * Called by NotificationActivity before its list loads. Nothing in the code tells what this
     * dialog holds (the screen shows its own progress bar), so it shows nothing.
     */
    public static void showCustomDialog(Activity activity) {
    }
}
