/*
 * Shows the insurance screen with a customer-service hotline. Tapping the service row asks for
 * confirmation and then opens the phone dialer with the number filled in. The number shown on
 * screen comes from UserPrefs.getHotLine(), while the dialog and the dialer use
 * UserPrefs.getChannelField("customerHotline").
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.prefs.UserPrefs;
import com.zalleria.library.dialog.CommonDialog;

public class BaoXianActivity extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private LinearLayout serviceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxian);
        setToolBarVisible(View.GONE);
        // Called after setContentView so that the findViewById lookups in bindView find the
        // layout's views.
        bindView(null);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        backButton = (ImageView) findViewById(R.id.iv_back);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_baoxian_kefu);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText(getString(R.string.text_baoxian));

        hotlineView = (TextView) findViewById(R.id.tv_call);
        hotlineView.setText("客服热线：" + UserPrefs.getHotLine());


        serviceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callHotline();
            }
        });
    }


    @Override
    public void initData() {
        super.initData();
    }

    private void callHotline() {
        CommonDialog dialog = new CommonDialog(BaoXianActivity.this);
        dialog.setMessage("拨打客服热线 : " + UserPrefs.getChannelField("customerHotline"));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("拨打", () -> {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed. startActivity throws when no app
                // handles the intent, and the catch turns that into a prompt to dial by hand.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UserPrefs.getChannelField("customerHotline"))));
            } catch (Exception e) {
                toast("请手动拨打客服电话！");
            }
        });
        dialog.show();

    }

    private TextView hotlineView;
}
