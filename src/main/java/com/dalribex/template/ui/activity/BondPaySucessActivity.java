/*
 * Shows a thank-you message after a deposit payment and closes when the user taps the confirm
 * view. It clears MyApplication.isNetworkReady, which BondPayActivity set when sending a WeChat
 * request, and keeps itself registered in ActivityRegistry from creation until destruction.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalribex.template.MyApplication;
import com.dalribex.template.AppResources;
import com.zalleria.library.util.ActivityRegistry;

public class BondPaySucessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView has to follow requestWindowFeature, because window features must be
        // requested before any content is added.
        setContentView(AppResources.LayoutRes.activity_member_pay_sucess);

        MyApplication.isNetworkReady = false;
        ActivityRegistry.getInstance().addActivity(this);

        TextView textViewTip = (TextView) findViewById(AppResources.IdRes.text_pay_success);
        textViewTip.setText(" 谢谢！您是" + getResources().getString(AppResources.StringRes.app_name_alias) + "的会员啦！\n" + "现在就下单租车使用我们的服务吧！");
        findViewById(AppResources.IdRes.tv_know).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call made in onCreate.
        ActivityRegistry.getInstance().popActivity();
    }
}
