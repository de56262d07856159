/*
 * Helpers tied to the application's resources: dp and pixel conversion at the display density,
 * navigation bar detection and height, and paths under an images folder in the app cache
 * directory.
 */
package com.dalribex.template.camera;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dalribex.template.MyApplication;

import java.io.File;

public class DisplayUtils {

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds non-negative values to nearest; at density 3.0, 48
        // dp gives 144.5, which truncates to 144.
        return (int) (dp * MyApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(float px) {
        return (int) (px / MyApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean hasNavigationBar() {
        // Below API 17 getRealMetrics is unavailable, so a bar is assumed present.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }
        WindowManager windowManager = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        // Real metrics include system decorations while the usable metrics exclude them, so any
        // difference in width or height counts as a bar.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;

    }

    public static int getNavigationBarHeight() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Fixed 48 dp on older versions, matching the assumption in hasNavigationBar.
            return DisplayUtils.dpToPx(48);
        }
        int height = 0;
        Resources resources = MyApplication.getInstance().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        // Height stays 0 when the system dimension is missing or no bar is detected.
        if (resourceId > 0) {
            if (DisplayUtils.hasNavigationBar()) {
                height = resources.getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    public static File getCacheFile(final String fileName) {
        final File externalFilesDir = new File(MyApplication.getInstance().getCacheDir(), "images");

        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }

        // Only the path is built; the file itself is not created here.
        return new File(externalFilesDir, fileName);
    }
}
