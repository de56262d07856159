package com.zalleria.library.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The library's "please wait" dialog: a spinner with an optional message, in the given theme
 * (normally the library's iphone_progress_dialog style).
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
