package com.elrero.quotescreater.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Preference keys and timing settings shared by the screens.
 */
public class config {
    public static final String selecteddlan = "selecteddlan";
    public static final String selectedcat = "selectedcat";
    public static final String selectedBGResponse = "selectedBGResponse";
    public static final String selectedCatResponse = "selectedCatResponse";
    public static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    /** Milliseconds that must pass after an AdMob load before AdMob is tried again. */
    public static final long catAdLoadTime = 60 * 1000;

    public static void setDefaults(String key, long value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static long getDefaults(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }
}
