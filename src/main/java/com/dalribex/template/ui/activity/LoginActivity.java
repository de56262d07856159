package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.SmsLoginedBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.model.SendValidateCodeModel;
import com.dalribex.template.model.SmsLoginModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.LoginBaseView;
import com.dalribex.template.widget.LoginPhoneView;
import com.dalribex.template.widget.LoginVcView;
import com.zalleria.library.util.ActivityRegistry;

import commonlibrary.model.AbstractModel;
import commonlibrary.request.NetRequestListener;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

/**
 * 短信验证码登录: the phone page asks for the number and sends the code, the code page logs in
 * with it. On success the user is stored and the screen returns to the one that opened it, or to
 * the map when nothing is left under it.
 */
public class LoginActivity extends BaseActivity implements LoginBaseView.OnLoginEventListener,
        NetDataCallback, NetRequestListener, View.OnClickListener {

    private LoginPhoneView phoneView;
    private LoginVcView vcView;
    private TextView registText;
    private TextView findPasswordText;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_login);
        setToolBarVisible(View.GONE);
        bindView(null);
    }

    @Override
    public void bindView(View view) {
        phoneView = (LoginPhoneView) findViewById(AppResources.IdRes2.login_phone_view);
        vcView = (LoginVcView) findViewById(AppResources.IdRes2.login_vc_view);
        phoneView.setLoginEventListener(this);
        vcView.setLoginEventListener(this);
        registText = (TextView) findViewById(AppResources.IdRes2.tv_login_regist);
        findPasswordText = (TextView) findViewById(AppResources.IdRes2.tv_login_find_password);
        registText.setOnClickListener(this);
        findPasswordText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back here from a register that logged the user in: nothing is left to do on this screen.
        if (!"-1".equals(UserPrefs.getUserId())) {
            leave();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes2.tv_login_regist) {
            gotoActivity(RegistActivity.class);
        } else if (v.getId() == AppResources.IdRes2.tv_login_find_password) {
            gotoActivity(FindPasswordActivity.class);
        }
    }

    @Override
    public void onLoginEvent(int group, int action, int arg, Object data) {
        if (group == 30) {
            // 关闭
            leave();
        } else if (group == 10 && action == 11) {
            // 下一步: send the code to the number typed in
            phone = phoneView.getPhone();
            sendValidateCode(AppResources.IdRes2.btn_next);
        } else if (group == 20 && action == 21) {
            showPhonePage();
        } else if (group == 20 && action == 22) {
            // 重新发送
            sendValidateCode(AppResources.IdRes2.tv_send_again);
        } else if (group == 20 && action == 23) {
            login((String) data);
        } else if (group == 20 && action == 24) {
            WebActivity.start(this, UserPrefs.getChannelField("customerProtocol"));
        }
    }

    private void sendValidateCode(int requestCode) {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("phone", phone);
        // 1 is register and 2 is find password; a login code is asked for with neither.
        map.put("type", "3");
        map.put("isSend", "1");
        map.put("token", SignUtils.generateSign("/customer/sendValidateCode", map));
        new SendValidateCodeModel(this, map, requestCode);
    }

    private void login(String code) {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("phone", phone);
        map.put("zipCode", code);
        map.put("token", SignUtils.generateSign("/customer/smsLogin", map));
        new SmsLoginModel(this, map, AppResources.IdRes2.vcv);
    }

    private void showPhonePage() {
        vcView.setVisibility(View.GONE);
        phoneView.setVisibility(View.VISIBLE);
        registText.setVisibility(View.VISIBLE);
        findPasswordText.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadNetData(Object data, int viewId) {
        if (viewId == AppResources.IdRes2.btn_next || viewId == AppResources.IdRes2.tv_send_again) {
            StatusBean bean = (StatusBean) data;
            if ("10000".equals(bean.getCode())) {
                phoneView.setVisibility(View.GONE);
                registText.setVisibility(View.GONE);
                findPasswordText.setVisibility(View.GONE);
                // shows the code page, clears it and starts the resend countdown
                vcView.setPhone(phone);
            } else if (viewId == AppResources.IdRes2.btn_next) {
                phoneView.showToast(bean.getMessage());
            } else {
                vcView.setErrorMsg(bean.getMessage());
            }
        } else if (viewId == AppResources.IdRes2.vcv) {
            SmsLoginedBean bean = (SmsLoginedBean) data;
            if ("10000".equals(bean.getCode()) && bean.getData() != null) {
                UserPrefs.saveSmsLoginedUser(bean);
                toast("登录成功");
                leave();
            } else {
                vcView.setErrorMsg(bean.getMessage());
            }
        }
    }

    @Override
    public void onErrorCallBack(AbstractModel.HttpError error, String msg, String code, int viewId) {
        toast(msg);
    }

    @Override
    public void onBackPressed() {
        if (vcView.getVisibility() == View.VISIBLE) {
            showPhonePage();
        } else {
            leave();
        }
    }

    /**
     * Back to the screen that opened login; when none is left (after a password change every
     * screen is finished first), the map is opened so the app does not close.
     */
    private void leave() {
        if (!hasScreenBelow()) {
            startActivity(new Intent(this, MainActivity2.class));
        }
        finish();
    }

    private boolean hasScreenBelow() {
        if (ActivityRegistry.activities == null) {
            return false;
        }
        for (Activity screen : ActivityRegistry.activities) {
            if (screen != this && !screen.isFinishing() && !screen.isDestroyed()) {
                return true;
            }
        }
        return false;
    }
}
