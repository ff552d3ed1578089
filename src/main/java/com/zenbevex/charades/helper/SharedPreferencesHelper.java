/*
 * Gives typed get and put calls over one private preferences file named by PREF_NAME, through a
 * single instance made on first use. No context is kept: every call opens the file from the
 * context passed in, so any context of the app reaches the same data. Writes go through apply,
 * which updates the values held in memory at once and writes to disk in the background, so a read
 * right after a put sees the new value. The KEY constants are the names callers store under, for
 * example the locale code read by LocaleHelper.
 */
package com.zenbevex.charades.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This is a singleton that reads and writes from and to shared preference
 */
public class SharedPreferencesHelper {
    public static final String KEY_LOCALE = "DEF_LOCALE";
    public static final String KEY_DEF_PKG = "DEF_PKG";
    public static final String KEY_USERNAME = "USERNAME";
    public static final String KEY_TOKEN = "TOKEN";
    public static final String KEY_EXPIRY = "EXPIRY";
    public static final String KEY_DISPLAY_NAME = "DISPLAY_NAME";
    public static final String KEY_USER_EMAIL = "USER_EMAIL";
    public static final String KEY_USER_UUID = "USER_UUID";
    public static final String KEY_USER_PWD = "USER_PWD";


    private static final String PREF_NAME = "TV_PREF";

    private static SharedPreferencesHelper sInstance;

    private SharedPreferencesHelper() {

    }

    /**
     * Created on the first call and reused after that.
     */
    public static SharedPreferencesHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesHelper();
        }

        return sInstance;
    }

    private SharedPreferences getPref(Context context) {
        // Every call with the same name and mode opens the same file, whichever context is passed.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context ctx, String key, String defValue) {
        SharedPreferences pref = getPref(ctx);
        // Returns defValue when the key is absent; a value stored under another type makes the
        // getter throw ClassCastException.
        return pref.getString(key, defValue);
    }

    public boolean getBoolean(Context ctx, String key, boolean defValue) {
        SharedPreferences pref = getPref(ctx);
        return pref.getBoolean(key, defValue);
    }

    public int getInt(Context ctx, String key, int defValue) {
        SharedPreferences pref = getPref(ctx);
        return pref.getInt(key, defValue);
    }

    public void putString(Context ctx, String key, String value) {
        SharedPreferences pref = getPref(ctx);
        SharedPreferences.Editor e = pref.edit();
        e.putString(key, value);
        // apply returns without waiting for the disk write and reports no write failure.
        e.apply();
    }

    public void putBoolean(Context ctx, String key, boolean value) {
        SharedPreferences pref = getPref(ctx);
        SharedPreferences.Editor e = pref.edit();
        e.putBoolean(key, value);
        e.apply();
    }

    public void putInt(Context ctx, String key, int value) {
        SharedPreferences pref = getPref(ctx);
        SharedPreferences.Editor e = pref.edit();
        e.putInt(key, value);
        e.apply();
    }
}
