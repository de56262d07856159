/*
 * Sets up the app, but only in its main process: it restores saved user preferences, builds the
 * image base URL, installs the crash handler and, once the user has agreed to the privacy policy,
 * starts the map SDK and preloads data on a background thread. Its static fields hold app-wide
 * session, user, location and screen state that other code reads and writes. The subclass in this
 * document sets its server values before calling onCreate here. initServices is empty and runs
 * only after the map SDK has started.
 */
package com.dalribex.template;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.data.DataPreloader;
import com.dalribex.template.prefs.ReturnAreaPrefs;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.AgreementUtils;
import com.zalleria.library.ConfigCallback;
import com.zalleria.library.tools.sharedata.ShareData;
import com.zalleria.library.util.StringEncoder;

import commonlibrary.application.BaseApplication;
import commonlibrary.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

public class MyApplication extends BaseApplication implements ConfigCallback {

    public static MyApplication instance2;
    // 屏幕宽度（像素）
    public static int screenWidth = 1080;
    // 屏幕高度（像素）
    public static int screenHeight = 1920;

    public static boolean isLoggedIn = false;
    public static String userToken = "";

    public static boolean isForeground = false;
    public static boolean isNetworkReady = false;
    public static String userId = "";
    public static String userName = "";
    public static String sessionId = "";
    public static String channelId;
    /**
     * volatile makes a new URL written on one thread visible to readers on other threads.
     */
    public static volatile String imageBaseUrl = "";
    public static LatLng myLocation;
    public static LatLng lastLocation;
    public static LatLng destLocation;
    public static LatLng cityLocation;
    public static String cityName;
    public static String cityCode = "0";
    public static int versionCode;// 当前应用的版本号

    public static boolean isMainProcess = false;
    /**
     * Created only in the main process, so it stays null in every other process.
     */
    public HashMap<String, Object> cache;

    public static List<String> historyKeywords;

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getProcessName(this, android.os.Process.myPid());
        Log.i("MyApplication", "onCreate. " + processName);

        // Set before the process check, so every process has this instance, even one that skips
        // the rest of setup.
        instance2 = this;

        // 只在主进程中初始化
        if (!TextUtils.isEmpty(processName) && !getPackageName().equalsIgnoreCase(processName)) {
            // Any process whose name differs from the package name stops here. A null or empty
            // name, meaning the pid was not found, is treated as the main process and setup
            // continues.
            return;
        }

        cache = new HashMap<String, Object>();

        // ShareData and UserPrefs must be initialized before the preference reads below.
        ShareData.init(getApplicationContext());

        UserPrefs.init(getApplicationContext());
        if (!TextUtils.isEmpty(UserPrefs.getUserImagePath())) {
            // The stored path is joined straight onto ApiRequest.baseUrl with no separator added,
            // so either the base or the path must supply the slash.
            imageBaseUrl = ApiRequest.baseUrl + UserPrefs.getUserImagePath();
        }
        encodedUserName = StringEncoder.encode(UserPrefs.getUserName());

        ReturnAreaPrefs.init(getApplicationContext());

        // 全局捕获异常类
        CrashHandler.getInstance().init(getApplicationContext());

        initMap();
    }

    public void initMap() {
        // Until the policy is agreed, the map SDK, services and preload are all skipped. initMap
        // is public, so it can be called again later.
        if (AgreementUtils.isAgreedToPolicy()) {
            // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
            SDKInitializer.initialize(this);
            // 使用BD09LL坐标类型
            SDKInitializer.setCoordType(CoordType.BD09LL);

            initServices(getApplicationContext());

            // The preload runs on a new thread so that onCreate does not wait for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataPreloader.preload(getApplicationContext());
                }
            }).start();
        }
    }

    /**
     * Finds the running process whose pid matches. It returns null when the system gives no list
     * or when no entry matches.
     */
    private String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public void initServices(Context context) {
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * System.gc is called only at the level for hidden UI. Every level, that one included, still
     * goes on to super.
     */
    @Override
    public void onTrimMemory(int level) {
        // 界面不可见时回收内存
        if (level == TRIM_MEMORY_UI_HIDDEN)
            System.gc();
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
