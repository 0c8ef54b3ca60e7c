package com.obtatec.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of one account: init opens the file named after the account's user id.
 */
public class AccountPreferenceManager {

    private static final String PREF_NAME_PREFIX = "game_sdk_account_";
    private static SharedPreferences sPreferences;

    public static void init(String uuid, Context context) {
        sPreferences = context.getSharedPreferences(PREF_NAME_PREFIX + uuid, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).commit();
    }
}
