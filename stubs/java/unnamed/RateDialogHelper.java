// Stand-in for the rating-prompt library, which no registry here serves. It counts launches and
// days since the first one in SharedPreferences and asks for a rating once either is due: OK opens
// the store page and No stop it for good, the cancel button starts the count again.
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateDialogHelper {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static Config config;

    public static class Config {

        private final int installDays;
        private final int launchTimes;
        private int noButtonText = AppResourceIds.StringIds.rta_dialog_no;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public void setNoButtonText(int noButtonText) {
            this.noButtonText = noButtonText;
        }
    }

    public static void init(Config options) {
        config = options;
    }

    public static void recordLaunch(Context context) {
        SharedPreferences prefs = preferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("install_date")) {
            editor.putLong("install_date", System.currentTimeMillis());
        }
        editor.putInt("launch_times", prefs.getInt("launch_times", 0) + 1).apply();
    }

    public static void showIfNeeded(final Activity activity) {
        final SharedPreferences prefs = preferences(activity);
        boolean due = prefs.getInt("launch_times", 0) >= config.launchTimes
                || System.currentTimeMillis() - prefs.getLong("install_date", System.currentTimeMillis())
                >= config.installDays * DAY_MILLIS;
        if (prefs.getBoolean("opt_out", false) || !due) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(AppResourceIds.StringIds.rta_dialog_title)
                .setMessage(AppResourceIds.StringIds.rta_dialog_message)
                .setPositiveButton(AppResourceIds.StringIds.rta_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                        prefs.edit().putBoolean("opt_out", true).apply();
                    }
                })
                .setNeutralButton(AppResourceIds.StringIds.rta_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong("install_date", System.currentTimeMillis())
                                .putInt("launch_times", 0).apply();
                    }
                })
                .setNegativeButton(config.noButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("opt_out", true).apply();
                    }
                })
                .show();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
    }
}
