package commonlibrary.application;

import android.support.multidex.MultiDexApplication;

import commonlibrary.volley.RequestManager;

public class BaseApplication extends MultiDexApplication {
    /**
     * 是否开放debug模式
     */
    public static boolean debugMode = true;

    /**
     * Set only in onCreate, so getInstance returns null before the application has been created.
     */
    private static volatile BaseApplication instance = null;

    /** The signed-in user name as StringEncoder.encode gives it; null when signed out. */
    public String encodedUserName;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The request manager is initialised with the application context before any request can
        // go out.
        RequestManager.getInstance().init(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

}
