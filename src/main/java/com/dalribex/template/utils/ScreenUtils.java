package com.dalribex.template.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕操作相关
 */
public class ScreenUtils {

    private static DisplayMetrics metricsCache;

    /**
     * 获取ScreenMetrics
     * @param context Context
     * @return ScreenMetrics
     */
    private static DisplayMetrics getDisplayMetrics(Context context){
        if(metricsCache != null){
            return metricsCache;
        }
        metricsCache = new DisplayMetrics();
        Activity activity = (Activity)context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metricsCache);
        return metricsCache;
    }

    public static int getScreenWidth(Context context){
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context){
        return getDisplayMetrics(context).heightPixels;
    }


}
