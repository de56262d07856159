package com.permission.helper;

/** Stand-in for the permission helper library's listener: the answer to one request. */
public interface PermissionListener {
    void onGranted();

    /** The first permission that was refused. */
    void onDenied(String permission);
}
