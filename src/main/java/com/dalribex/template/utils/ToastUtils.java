/*
 * Shows messages through a single reused Toast, replacing its text on each call, and cancels it 3
 * seconds after the latest call.
 */
package com.dalribex.template.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 系统Toast实例复用
 *
 */
public class ToastUtils {

    private static Toast toast;
    /**
     * The handler is created on the thread that initialises this class and posts its cancel task
     * to that thread's looper.
     */
    private static Handler handler = new Handler();
    private static Runnable cancelToastTask = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    public static void showToast(Context context, String message){
        // Removing the pending cancel restarts the 3-second window, so calls at 0s and 2s lead to
        // a cancel at 5s.
        handler.removeCallbacks(cancelToastTask);
        if(toast != null){
            toast.setText(message);
        }else{
            toast = Toast.makeText(context.getApplicationContext(),message,Toast.LENGTH_SHORT);
        }
        handler.postDelayed(cancelToastTask, 3000);
        toast.show();
    }

    public static void showToast(Context context, int messageID){
        showToast(context,context.getResources().getString(messageID));
    }
}
