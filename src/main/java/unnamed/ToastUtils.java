/*
 * Shows short toasts throttled by one static timestamp shared by every caller; showToast uses a
 * 2500 ms window.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Starts at 0, so the first call is outside any window and shows its toast.
     */
    private static long lastToastTime;

    public static void showToast(Activity activity, @StringRes int res) {
        showThrottledToast(activity, activity.getString(res), 2500L);
    }

    // A second call within the given duration finishes the activity instead of showing the toast again.
    public static void showThrottledToast(Activity activity, String message, long duration) {
        // A null activity, an empty message or a zero duration does nothing and leaves the
        // timestamp unchanged.
        if (activity != null && !message.isEmpty() && duration != 0L) {
            // For example, with a toast at 10000 ms and a 2500 ms window, a call at 11000 finishes
            // the activity (12500 > 11000), while a call at 13000 shows a toast.
            if (lastToastTime + duration > System.currentTimeMillis()) {
                activity.finish();
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                // Updated only when a toast is shown, so finishing the activity does not restart
                // the window.
                lastToastTime = System.currentTimeMillis();
            }
        }
    }

}
