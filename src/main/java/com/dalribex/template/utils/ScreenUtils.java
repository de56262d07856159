/*
 * Returns the screen width and height in pixels. Both are read into one shared, cached
 * DisplayMetrics object that is refilled on every call.
 */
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
        if(metricsCache == null){
            metricsCache = new DisplayMetrics();
        }
        // An Activity reports the metrics of its window's default display; any other context
        // copies the resource metrics instead.
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metricsCache);
        }else{
            metricsCache.setTo(context.getResources().getDisplayMetrics());
        }
        // The same object is returned every time, so a later call overwrites values a caller may
        // still be holding.
        return metricsCache;
    }

    public static int getScreenWidth(Context context){
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context){
        return getDisplayMetrics(context).heightPixels;
    }


}
