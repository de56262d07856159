package com.dalribex.template.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The library's network check plus the Wi-Fi check the app needs before a large download.
 */
public class NetworkUtils extends commonlibrary.util.NetworkUtils {

    /** True when the active network is Wi-Fi and connected. */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
