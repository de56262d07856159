package com.zalleria.library.tools.sharedata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags and numbers kept in the "share_data" preferences; init must run before any get or
 * set.
 */
public class ShareData {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static void setShareBooleanData(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** False when the key was never set. */
    public static boolean getShareBooleanData(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void setShareIntData(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
