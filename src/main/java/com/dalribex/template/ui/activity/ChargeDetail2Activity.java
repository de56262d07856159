/*
 * Shows the details of one account record. The record id and payType arrive as intent extras,
 * loadDetail sends them with a signed token to AccountDetailsModel, and loadNetData fills the text
 * views from the reply. The layout resource id doubles as the request id, so a reply is only
 * handled when that same id comes back. Only code "10000" updates the screen; otherwise the fields
 * keep their layout text.
 */
package com.dalribex.template.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.AccountDtails2Bean;
import com.dalribex.template.model.AccountDetailsModel;
import com.dalribex.template.utils.SignUtils;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

/**
 * 账单明细
 */
public class ChargeDetail2Activity extends BaseActivity implements View.OnClickListener, NetDataCallback {
    private ImageView backImage;
    private TextView titleText;
    private String recordId;
    private String payTypeValue;

    private TextView amountText;
    private TextView typeText;
    private TextView dateText;
    private TextView numberText;
    private TextView userText;
    private TextView statusText;
    private TextView costTypeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_charge_details2);
        // Both extras are read once here and reused unchanged by loadDetail.
        recordId = getIntent().getStringExtra("id");
        payTypeValue = getIntent().getStringExtra("payType");
        setToolBarVisible(View.GONE);
        bindView(null);
        loadDetail();
    }

    private void loadDetail() {
        RequestMap param = new RequestMap();
        param.setShowNetDialog(this);
        param.put("id", recordId);
        param.put("payType", payTypeValue);

        // The token is computed after id and payType are put, so both entries are already in the
        // map given to generateSign together with the endpoint path.
        param.put("token", SignUtils.generateSign("/customer/billDetailContent", param));
        new AccountDetailsModel(this, param, AppResources.LayoutRes.activity_charge_details2);
    }

    @Override
    public void bindView(View v) {
        backImage = (ImageView) findViewById(AppResources.IdRes.iv_back);
        backImage.setOnClickListener(this);

        titleText = (TextView) findViewById(AppResources.IdRes.tv_title_top);
        titleText.setText("账户明细");
        amountText = (TextView) findViewById(AppResources.IdRes.txt_chongzhi_jine);
        typeText = (TextView) findViewById(AppResources.IdRes.txt_chongzhi_jine_type);
        dateText = (TextView) findViewById(AppResources.IdRes.txt_chongzhi_jine_date);
        numberText = (TextView) findViewById(AppResources.IdRes.txt_chongzhi_jine_number);
        userText = (TextView) findViewById(AppResources.IdRes.txt_chongzhi_jine_user);
        statusText = (TextView) findViewById(AppResources.IdRes.txt_chongzhi_jine_status);
        costTypeText = (TextView) findViewById(AppResources.IdRes.txt_cost_type);
    }

    @Override
    public void loadNetData(Object object, int id) {
        // The dialog is dismissed first, before the id and code checks, so it closes whatever
        // reply arrives.
        dismissDialog();
        if (id == AppResources.LayoutRes.activity_charge_details2) {
            AccountDtails2Bean bean = (AccountDtails2Bean) object;
            if (bean.getCode().equals("10000")) {
                amountText.setText(bean.getData().getPayMoney());
                // payType 1 is a recharge and 2 a purchase. Every other value is shown as a
                // recharge bonus, and the amount label changes to match.
                int payType = bean.getData().getPayType();
                if (payType == 1) {
                    typeText.setText("充值");
                    costTypeText.setText("充值金额");
                } else if (payType == 2) {
                    typeText.setText("消费");
                    costTypeText.setText("消费金额");
                } else {
                    typeText.setText("充值赠送");
                    costTypeText.setText("充值赠送金额");
                }
                dateText.setText(bean.getData().getPayDate());
                numberText.setText(bean.getData().getOrderId());
                int payMode = bean.getData().getPayMode();
                // payMode values 0 to 5 each get a fixed label; any other value leaves userText
                // unchanged.
                if (payMode == 0) {
                    userText.setText("余额");
                } else if (payMode == 1) {
                    userText.setText("微信");
                } else if (payMode == 2) {
                    userText.setText("银联");
                } else if (payMode == 3) {
                    userText.setText("手工");
                } else if (payMode == 4) {
                    userText.setText("支付宝");
                } else if (payMode == 5) {
                    userText.setText("企业账户");
                }
                // Only isSuccess 1 counts as paid and is shown in green; any other value shows
                // failure in red.
                if (bean.getData().getIsSuccess() == 1) {
                    statusText.setText("支付成功");
                    statusText.setTextColor(Color.parseColor("#00b678"));
                } else {
                    statusText.setText("支付失败");
                    statusText.setTextColor(Color.parseColor("#d0021b"));
                }


            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        }
    }


}
