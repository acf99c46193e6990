package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Stand-in for the RateThisApp library, which no registry serves: only the members that
 * DashboardActivity calls. It counts launches, keeps the first launch's time, and shows a rate
 * dialog once both the days since then and the launches reach the Config.
 */
public class RateThisApp {

    private static final String PREFS = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";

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

    public static boolean showRateDialogIfNeeded(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long days = (System.currentTimeMillis() - pref.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())) / (24L * 3600 * 1000);
        if (days < config.criteriaInstallDays || pref.getInt(KEY_LAUNCH_TIMES, 0) < config.criteriaLaunchTimes) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onYesClicked();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onNoClicked();
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onCancelClicked();
                    }
                })
                .show();
        return true;
    }
}
