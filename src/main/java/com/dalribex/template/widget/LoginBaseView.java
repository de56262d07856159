package com.dalribex.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of the login pages (phone number and SMS code); each page reports its actions to the
 * host through one listener as (group, action, arg, data).
 */
public abstract class LoginBaseView extends LinearLayout {

    public interface OnLoginEventListener {
        void onLoginEvent(int group, int action, int arg, Object data);
    }

    protected OnLoginEventListener loginEventListener;

    public LoginBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLoginEventListener(OnLoginEventListener loginEventListener) {
        this.loginEventListener = loginEventListener;
    }

    public abstract void initViews(View v);
}
