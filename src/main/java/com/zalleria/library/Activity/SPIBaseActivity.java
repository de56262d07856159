package com.zalleria.library.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zalleria.library.R;
import com.zalleria.library.dialog.LoadingDialog;
import com.zalleria.library.util.PhoneValidator;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import commonlibrary.util.NetworkUtils;
import de.greenrobot.event.EventBus;

/**
 * Base of every screen: toasts, navigation, the loading dialog, status bar colour, and hiding the
 * keyboard when the user taps outside a text field. A screen with EventBus handlers (public
 * onEvent... methods) is registered while it exists.
 */
public class SPIBaseActivity extends AppCompatActivity {

    /** The screen's resources, filled in by the base screens' onCreate. */
    protected Resources pRes;
    private LoadingDialog loadingDialog;
    private boolean autoHideKeyboard = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasEventHandlers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** True when this screen's class declares an EventBus 2 handler: public onEvent... with one argument. */
    private boolean hasEventHandlers() {
        for (Class<?> c = getClass(); c != SPIBaseActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().startsWith("onEvent") && Modifier.isPublic(method.getModifiers())
                        && !Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void gotoActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public void showDialog(Context context, boolean cancelable) {
        showDialog(context, cancelable, null);
    }

    /** Shows the loading dialog with msg, or updates the message when it is already showing. */
    public void showDialog(Context context, boolean cancelable, String msg) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(context, R.style.iphone_progress_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /** Colours the status bar with the theme's colorPrimaryDark. */
    public void SetStatusBarColor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimaryDark, value, true)) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(value.data);
        }
    }

    /** Stretches a shown dialog over the whole screen. */
    public void setFullScreenDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Whether a tap outside the focused text field hides the keyboard (on by default). */
    public void setAutoHidAvailable(boolean available) {
        autoHideKeyboard = available;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoHideKeyboard && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isNull(String text) {
        return PhoneValidator.isEmpty(text);
    }

    /** The field's text without surrounding blanks. */
    public String getEditTextString(EditText editText) {
        return editText.getText().toString().trim();
    }
}
