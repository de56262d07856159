/*
 * Verification-code step of the login flow. Clicks on back, close, resend and the agreement text,
 * and a completed code from ValidateCodeView, are forwarded to loginEventListener as numeric
 * codes, with the code text in the last argument. setPhone prepares the screen for a number: it
 * shows the number grouped, clears old input and errors, restarts the resend countdown and makes
 * the view visible. setErrorMsg shows a failure message afterwards.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.zalleria.library.util.Logger;

/**
 * <p>
 * 验证码登录界面
 */

public class LoginVcView extends LoginBaseView implements View.OnClickListener, ValidateCodeView.InputCompleteListener {

    private EditText codeEdit;
    private TextView errorText;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView phoneText;
    private TextView agreementText;
    private CountdownButton sendAgainButton;
    private ValidateCodeView validateCodeView;
    private int lineGrayColor;
    private int mainColor;

    /**
     * Keeps the number exactly as passed to setPhone, without the display grouping.
     */
    private String phone;

    public LoginVcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(AppResources.LayoutRes.view_login_vc, this, true);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        lineGrayColor = getResources().getColor(AppResources.ColorRes.edittext_line_gray);
        mainColor = getResources().getColor(AppResources.ColorRes.main_color);
        initViews(root);
    }

    @Override
    public void initViews(View v) {
        backButton = (ImageView) v.findViewById(AppResources.IdRes2.iv_back);
        closeButton = (ImageView) v.findViewById(AppResources.IdRes2.iv_close);
        codeEdit = (EditText) v.findViewById(AppResources.IdRes2.et_vc);
        errorText = (TextView) v.findViewById(AppResources.IdRes2.tv_error);

        phoneText = (TextView) v.findViewById(AppResources.IdRes2.tv_phone);
        agreementText = (TextView) v.findViewById(AppResources.IdRes2.tv_user_agreement);
        sendAgainButton = (CountdownButton) v.findViewById(AppResources.IdRes2.tv_send_again);
        validateCodeView = (ValidateCodeView) v.findViewById(AppResources.IdRes2.vcv);
        // This view is the code input's listener, so that view calls onInputComplete and
        // onErrorReset here.
        validateCodeView.setInputCompleteListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendAgainButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        lineGrayColor = getResources().getColor(AppResources.ColorRes.edittext_line_gray);
        mainColor = getResources().getColor(AppResources.ColorRes.main_color);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.iv_back) {
            loginEventListener.onLoginEvent(20, 21, 0, null);
        } else if (id == AppResources.IdRes2.iv_close) {
            loginEventListener.onLoginEvent(30, 0, 0, null);
        } else if (id == AppResources.IdRes2.tv_send_again) {
            loginEventListener.onLoginEvent(20, 22, 0, null);
        } else if (id == AppResources.IdRes2.tv_user_agreement) {
            loginEventListener.onLoginEvent(20, 24, 0, null);
        }
    }

    /**
     * Sends the full entered code with the event as its last argument.
     */
    @Override
    public void onInputComplete() {
        String content = validateCodeView.getEditContent();
        loginEventListener.onLoginEvent(20, 23, 0, content);
    }

    /**
     * Any reset of the code input's error state clears the message here, whatever isError is.
     */
    @Override
    public void onErrorReset(boolean isError) {
        errorText.setText("");
    }

    /**
     * An 11-character number is shown in 3-4-4 groups, so "12345678901" displays as "123 4567
     * 8901"; numbers of other lengths appear as given.
     */
    public void setPhone(String phone) {
        this.phone = phone;

        StringBuilder sb = new StringBuilder();
        if (phone == null || phone.length() != 11) {
            sb.append(phone);
        } else {
            sb.append(phone.substring(0, 3));
            sb.append(" ");
            sb.append(phone.substring(3, 7));
            sb.append(" ");
            sb.append(phone.substring(7, 11));
        }
        phoneText.setText(sb);
        validateCodeView.reset();
        errorText.setText("");
        sendAgainButton.startCountdown();
        this.setVisibility(VISIBLE);
    }

    public void setErrorMsg(String msg) {
        Logger.log("ccc","setErrorMsg "+msg);
        // A null message clears the text instead of being shown.
        errorText.setText(msg == null ? "" : msg);
    }
}
