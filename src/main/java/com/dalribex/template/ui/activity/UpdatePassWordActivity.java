/*
 * Lets a signed-in user change their password. The confirm button calls submit, which validates
 * the three password fields and, if they pass, sends the user name, old and new password and a
 * signature to the modify-password request. The reply comes back through loadNetData, matched by
 * the confirm button's id used as the request code. On success code "10000" it finishes the
 * registered activities, clears the stored user and opens the login screen.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.UpdatePassWorldModel;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.MaterialRippleLayout;
import com.dalribex.template.widget.PwdVisibleLayout;
import com.zalleria.library.util.ActivityRegistry;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

public class UpdatePassWordActivity extends BaseActivity implements NetDataCallback {

    /**
     * Trimmed field values, refreshed by validateInputs on each submit; submit reads oldPassword
     * and newPassword only after validation has succeeded.
     */
    private String oldPassword, newPassword, repeatPassword;

    PwdVisibleLayout oldPwdLayout, newPwdLayout, repeatPwdLayout;
    MaterialRippleLayout confirmRipple;
    private ImageView backButton;
    private TextView titleText;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(AppResources.LayoutRes.activity_update_password);
        bindView(null);
        setToolBarVisible(View.GONE);
    }

    @Override
    public void bindView(View view) {
        backButton = findViewById(AppResources.IdRes2.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = findViewById(AppResources.IdRes2.tv_title_top);
        titleText.setText("修改登录密码");

        confirmRipple = findViewById(AppResources.IdRes2.ripple_findpwd_confrim);
        oldPwdLayout = findViewById(AppResources.IdRes2.et_ond_pas);
        newPwdLayout = findViewById(AppResources.IdRes2.et_new_pas);
        repeatPwdLayout = findViewById(AppResources.IdRes2.et_update_pas_again);

        confirmRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

    }

    /**
     * Validation must run first because it fills the password fields read below. The token is
     * computed from the map after the other three entries are put, so the signing call sees
     * userName, password and newPassword together with the request path.
     */
    public void submit() {
        if (validateInputs()) {
            RequestMap requestMap = new RequestMap();
            requestMap.setShowNetDialog(this);
            requestMap.put("userName", UserPrefs.getUserName());
            requestMap.put("password", oldPassword.trim());
            requestMap.put("newPassword", newPassword.trim());
            requestMap.put("token", SignUtils.generateSign("/customer/modifyPassword", requestMap));
            // The confirm button's id doubles as the request code, which loadNetData checks to
            // pick out this reply.
            new UpdatePassWorldModel(this, requestMap, AppResources.IdRes2.ripple_findpwd_confrim);
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast for it: old password
     * empty or failing the length check, then the same two checks on the new password, then the
     * repeat being empty or unequal to the new password. The repeat is compared after both values
     * are trimmed, so "abc123 " matches "abc123".
     */
    private boolean validateInputs() {
        oldPassword = oldPwdLayout.getPwd().trim();
        newPassword = newPwdLayout.getPwd().trim();
        repeatPassword = repeatPwdLayout.getPwd().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            toast("请输入登录密码");
        } else if (!DateUtils2.isValidPasswordLength(oldPassword)) {
            toast("密码长度为6-8位");
        } else if (TextUtils.isEmpty(newPassword)) {
            toast("请输入新密码");
        } else if (!DateUtils2.isValidPasswordLength(newPassword)) {
            toast("密码长度为6-8位");
        } else if (TextUtils.isEmpty(repeatPassword)) {
            toast("请再次输入新密码");
        } else if (!repeatPassword.equals(newPassword)) {
            toast("两次输入的密码不一致");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void loadNetData(Object responseData, int requestCode) {
        // Replies with any other request code are ignored; a null bean or a code other than
        // "10000" leaves this screen open with no message from this method.
        if (requestCode == AppResources.IdRes2.ripple_findpwd_confrim) {
            StatusBean bean = (StatusBean) responseData;
            if (bean != null) {
                if (bean.getCode().equals("10000")) {
                    // 弹出是否修改成功的Toast
                    toast("修改密码成功");
                    // 结束所有的Activity,跳到登录界面
                    ActivityRegistry.getInstance().finishAll();
                    // The stored user is cleared only on success, then LoginActivity is started
                    // and this activity finishes.
                    UserPrefs.clearUser();
                    Intent intent = new Intent(UpdatePassWordActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }

        }

    }
}
