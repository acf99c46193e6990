package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the RateThisApp library, which no registry serves: only the members that
 * DashboardActivity calls. It counts launches, keeps the first launch's time, and shows a rate
 * dialog once both the days since then and the launches reach the Config. "Rate now" opens the
 * store page and "No, thanks" ends the asking; "Later" starts the count again.
 */
public class RateThisApp {

    private static final String PREFS = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";

    private static Config config = new Config(7, 10);
    private static Callback callback = null;

    public static class Config {
        final int criteriaInstallDays;
        final int criteriaLaunchTimes;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            this.criteriaInstallDays = criteriaInstallDays;
            this.criteriaLaunchTimes = criteriaLaunchTimes;
        }
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void setCallback(Callback callback) {
        RateThisApp.callback = callback;
    }

    /** Records one launch, and the first launch's time. */
    public static void onCreate(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (pref.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    public static boolean showRateDialogIfNeeded(final Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (pref.getBoolean(KEY_OPT_OUT, false)) {
            return false;
        }
        long days = (System.currentTimeMillis() - pref.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())) / (24L * 3600 * 1000);
        if (days < config.criteriaInstallDays || pref.getInt(KEY_LAUNCH_TIMES, 0) < config.criteriaLaunchTimes) {
            return false;
        }
        // This stub's dialog uses fixed English text, whereas the RateThisApp library takes its
        // title, message and button labels from string resources.
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String page = "details?id=" + context.getPackageName();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + page)));
                        }
                        if (callback != null) callback.onYesClicked();
                        pref.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onNoClicked();
                        pref.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onCancelClicked();
                        pref.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).putInt(KEY_LAUNCH_TIMES, 0).apply();
                    }
                })
                .show();
        return true;
    }
}
