/*
 * Reports whether the device has an active network that is available.
 */
package commonlibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 网络检测工具类
 */
public class NetworkUtils {
    /**
     * 是否有网络
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false.
        if (cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }
}
