package com.zalleria.library.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of open screens: each base activity adds itself, and the app finishes them all on logout,
 * on exit or after a crash.
 */
public class ActivityRegistry {

    public static Stack<Activity> activities;
    private static ActivityRegistry instance;

    private ActivityRegistry() {
    }

    public static synchronized ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    /** Adds the activity once; a second call for the same activity changes nothing. */
    public synchronized void addActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Takes the most recently added activity off the stack, without finishing it. */
    public synchronized Activity popActivity() {
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        return activities.pop();
    }

    /** Finishes every registered activity and empties the stack. */
    public synchronized void finishAll() {
        if (activities == null) {
            return;
        }
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Closes every screen and ends the app's process. */
    public void exitApp(Context context) {
        finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
