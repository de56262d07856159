package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.prefs.UserPrefs;

/**
 * 绑定银行卡: the account holds no bank card (recharge and payment go through WeChat or Alipay),
 * and no request binds one, so the page shows that and names the hotline.
 */
public class BindCardStepOneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_bind_card_step_one);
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
        ((TextView) findViewById(AppResources.IdRes2.tv_bind_card)).setText("未绑定");
        String hotLine = UserPrefs.getChannelField("customerHotline");
        ((TextView) findViewById(AppResources.IdRes2.tv_bind_tip)).setText(TextUtils.isEmpty(hotLine)
                ? "充值和付款请使用微信或支付宝" : "充值和付款请使用微信或支付宝，如需绑定银行卡请联系客服：" + hotLine);
    }
}
