package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.prefs.UserPrefs;

/**
 * 绑定手机号: the mobile the account is bound to is the one the user logs in with; it is shown
 * masked. No request changes it, so the page names the hotline for a change.
 */
public class BindMobilePhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_bind_mobile_phone);
        setToolBarVisible(View.GONE);
        bindView(null);
    }

    @Override
    public void bindView(View view) {
        findViewById(AppResources.IdRes2.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String mobile = UserPrefs.getUserMobile();
        if (mobile != null && mobile.length() == 11) {
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        ((TextView) findViewById(AppResources.IdRes2.tv_bind_phone)).setText(mobile);
        String hotLine = UserPrefs.getChannelField("customerHotline");
        ((TextView) findViewById(AppResources.IdRes2.tv_bind_tip)).setText(TextUtils.isEmpty(hotLine)
                ? "登录手机号即为绑定手机号" : "登录手机号即为绑定手机号，如需更换请联系客服：" + hotLine);
    }
}
