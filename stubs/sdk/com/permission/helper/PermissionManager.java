package com.permission.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the permission helper library: asks the platform for runtime permissions. A
 * request whose permissions are all held is granted at once; otherwise the system asks the user,
 * and the activity hands the answer back through onRequestPermissionsResult.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 0x7E57;
    private static final PermissionManager INSTANCE = new PermissionManager();

    private PermissionListener pendingListener;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for every permission the app's manifest declares. */
    public void requestPermissions(Activity activity, PermissionListener listener) {
        String[] declared = new String[0];
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                declared = info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no manifest entry to read: nothing to ask for
        }
        requestPermissions(activity, declared, listener);
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            pendingListener = null;
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        pendingListener = listener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** The system's answer to the last request: calls its listener once. */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        PermissionListener listener = pendingListener;
        pendingListener = null;
        if (listener == null) {
            return;
        }
        if (permissions == null || grantResults == null || grantResults.length == 0) {
            listener.onDenied(permissions != null && permissions.length > 0 ? permissions[0] : null);
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                listener.onDenied(i < permissions.length ? permissions[i] : null);
                return;
            }
        }
        listener.onGranted();
    }
}
