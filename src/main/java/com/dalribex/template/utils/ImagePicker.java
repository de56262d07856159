package com.dalribex.template.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zalleria.library.view.wheel.JudgeDate;

import commonlibrary.util.PhotoFileUtils;

import java.io.File;

/**
 * Photo taking and picking for the screens (camera = request 2, gallery = request 1), plus the
 * small helpers the screens share: the repeated-tap guard, price and duration text, and folders.
 */
public class ImagePicker {

    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CAMERA = 2;

    private static final long FAST_CLICK_INTERVAL = 1000;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static int lastClickId;
    private static long lastClickTime;

    /** Called by every screen as it is created: a new screen starts with no recent tap. */
    public static void register(Activity activity) {
        lastClickId = 0;
        lastClickTime = 0;
    }

    /**
     * True for a second tap on the same view within a second of the first. The tap is recorded
     * once the current click has been handled, so checking it twice in one handler passes.
     */
    public static boolean isFastClick(final int viewId) {
        final long now = SystemClock.elapsedRealtime();
        if (viewId == lastClickId && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                lastClickId = viewId;
                lastClickTime = now;
            }
        });
        return false;
    }

    /** Whether the activity can still show things (not finishing or destroyed). */
    public static boolean isAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** An amount with two decimals, e.g. "3.5" gives "3.50"; the text must be a number. */
    public static String formatPrice(String price) {
        return DateUtils2.formatPrice(Double.parseDouble(price.trim()));
    }

    public static String formatPrice(double price) {
        return DateUtils2.formatPrice(price);
    }

    /** A duration in minutes as text, e.g. 45 gives "45分钟" and 90 gives "1小时30分钟". */
    public static String formatMinutes(int minutes) {
        return JudgeDate.getDuration(minutes);
    }

    /** A folder under the app's storage folder, e.g. "/apk"; it is created if needed. */
    public static File getDir(String name) {
        File dir = new File(PhotoFileUtils.basePath + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Opens the camera; the shot is written to PhotoFileUtils.getPhotoPath(). */
    public static void takePhoto(Activity activity) {
        startCamera(activity, new File(PhotoFileUtils.getPhotoPath()));
    }

    /** Opens the camera; the shot is written to PhotoFileUtils.getPhotoPath(fileName). */
    public static void takePhoto(Activity activity, String fileName) {
        startCamera(activity, new File(PhotoFileUtils.getPhotoPath(fileName)));
    }

    public static void pickFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Lets the user choose between the camera and the gallery. */
    public static void showPickDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto(activity);
                        } else {
                            pickFromGallery(activity);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void startCamera(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }
}
