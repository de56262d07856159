/*
 * Resets a forgotten password by phone: the user enters a phone number, requests a verification
 * code, then submits the code with a new password typed twice. checkPhone reads and validates the
 * phone box into the shared phone field, and both sendVerifyCode and submitNewPassword call it
 * first. Each request model is given a view id, and loadNetData tells the two replies apart by
 * that id. The code reply may prefill the code box and start a resend countdown. The submit reply
 * shows the server message and, on code "10000", opens LoginActivity and closes this screen.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.model.FindlPasswordCodeNubModel;
import com.dalribex.template.model.SendValidateCodeModel;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.SendCodeCountDown;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.utils.ToastUtils;
import com.dalribex.template.widget.MaterialRippleLayout;
import com.zalleria.library.util.PhoneValidator;
import com.zalleria.library.view.ClearableEditText;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

/**
 * description：忘记密码
 */
public class FindPasswordActivity extends BaseActivity implements NetDataCallback {
    ClearableEditText phoneEdit;
    TextView sendCodeView;
    ClearableEditText codeEdit;
    ClearableEditText newPasswordEdit;
    ClearableEditText confirmPasswordEdit;
    MaterialRippleLayout confirmButton;
    /**
     * Set only by checkPhone, as the trimmed phone text; the request builders read it right after
     * a successful check.
     */
    private String phone;
    /**
     * Countdown started on the send-code view after a code reply with code "10000"; kept so
     * onDestroy can cancel it.
     */
    private SendCodeCountDown timer;
    private ImageView backButton;
    private TextView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_findpassword);
        setToolBarVisible(View.GONE);
        // Passes null because bindView looks views up on the activity's own content, so this call
        // must follow setContentView.
        bindView(null);
    }

    @Override
    public void bindView(View view) {
        phoneEdit = (ClearableEditText) findViewById(AppResources.IdRes2.et_findpwd_phone);
        sendCodeView = (TextView) findViewById(AppResources.IdRes2.tv_findpwd_sendmail);
        codeEdit = (ClearableEditText) findViewById(AppResources.IdRes2.et_findpwd_inputcode);
        confirmPasswordEdit = (ClearableEditText) findViewById(AppResources.IdRes2.et_findpwd_confrimpwd);
        newPasswordEdit = (ClearableEditText) findViewById(AppResources.IdRes2.et_findpwd_inputpwd);

        confirmButton = (MaterialRippleLayout) findViewById(AppResources.IdRes2.ripple_findpwd_confrim);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPassword();
            }
        });
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
        backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        titleView.setText("忘记密码");

    }


    /**
     * Checks run in order and stop at the first failure with a toast: phone, code, new password,
     * confirmation, then whether the two passwords match. A request is sent only when all of them
     * pass.
     */
    public void submitNewPassword() {

        boolean validatePhone = checkPhone();//验证手机号码

        if (validatePhone) {

            String verificationCode = codeEdit.getText().toString();
            if (TextUtils.isEmpty(verificationCode)) {
                toast("您还没有输入验证码");
                return;
            }

            String newPassword = newPasswordEdit.getText().toString();
            String confirmPassword = confirmPasswordEdit.getText().toString();

            if (TextUtils.isEmpty(newPassword)) {
                toast("请输入新密码");
                return;
            }

            if (TextUtils.isEmpty(confirmPassword)) {
                toast("请确认新密码");
                return;
            }

            if (!newPassword.equals(confirmPassword)) {
                toast("两次密码不一致");
                return;
            }
            RequestMap map = new RequestMap();
            map.setShowNetDialog(this);
            map.put("userName", phone);
            map.put("zipCode", verificationCode);
            map.put("newPassword", newPassword);
            // The token is computed from the path and the map as filled so far, so it is put after
            // the other three entries.
            map.put("token", SignUtils.generateSign("/customer/findVerifyPassword", map));
            // The confirm button's id goes with the request, and loadNetData matches on it to
            // route the reply.
            new FindlPasswordCodeNubModel(this, map, AppResources.IdRes2.ripple_findpwd_confrim);
        }
    }

    public void sendVerifyCode() {
        boolean validatePhone = checkPhone();
        if (validatePhone) {
            RequestMap map = new RequestMap();
            map.put("phone", phone);
            map.put("type", "2");
            map.put("isSend", "1");
            map.put("token", SignUtils.generateSign("/customer/sendValidateCode", map));
            new SendValidateCodeModel(this, map, AppResources.IdRes2.tv_findpwd_sendmail);
        }
    }

    /**
     * Returns false with a toast when the trimmed text is empty or fails DateUtils2.isPhoneNumber.
     * It overwrites phone even when the check fails.
     */
    private boolean checkPhone() {
        phone = phoneEdit.getText().toString().trim();
        if (PhoneValidator.isEmpty(phone)) {
            toast("请输入手机号");
            return false;
        }

        if (!DateUtils2.isPhoneNumber(phone)) {
            toast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    @Override
    public void loadNetData(Object object, int viewId) {
        if (viewId == AppResources.IdRes2.tv_findpwd_sendmail) {
            StatusBean bean = (StatusBean) object;
            // When the reply's date value is not empty, it is copied into the code box.
            String verifyCode = bean.getDate();
            if (!TextUtils.isEmpty(verifyCode)) {
                codeEdit.setText(verifyCode);
            }
            // The countdown starts only when the reply code is "10000"; otherwise timer keeps
            // whatever it held before.
            if (bean.getCode().equals("10000")) {
                timer = new SendCodeCountDown(sendCodeView).start();
            }
        } else if (viewId == AppResources.IdRes2.ripple_findpwd_confrim) {
            StatusBean statusBean = (StatusBean) object;
            if (statusBean != null) {
                String code = statusBean.getCode();
                // The server message is shown for every non-null submit reply, whether or not the
                // code matches.
                ToastUtils.showToast(this, statusBean.getMessage());
                // Only code "10000" leads to the login screen; finish after gotoActivity removes
                // this screen from the back stack.
                if ("10000".equals(code)) {
                    gotoActivity(LoginActivity.class);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null until a countdown has started, hence the check before cancelling.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
