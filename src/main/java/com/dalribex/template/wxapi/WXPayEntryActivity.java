package com.dalribex.template.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.ui.activity.BondPaySucessActivity;
import com.dalribex.template.ui.activity.EvAccountActivity;
import com.dalribex.template.ui.activity.EvrentalPaySucceedActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalleria.library.ApiConfig;

/**
 * WeChat hands the result of a payment to this screen. What was paid is told by the flags the
 * paying screen set before it opened WeChat: MyApplication.isNetworkReady for the deposit
 * (BondPayActivity), isMainProcess for a recharge (EvAccountActivity), otherwise an order
 * (OrderPayActivity, OrderDetailActivity) whose id is in MyApplication.userToken.
 * errCode 0 is paid, -1 failed, -2 cancelled by the user.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithFlag(AppResources.LayoutRes.activity_wxpay_entry, false);
        wxApi = WXAPIFactory.createWXAPI(this, ApiConfig.WX_APP_ID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }
        boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
        boolean cancelled = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL;
        if (MyApplication.isNetworkReady) {
            // 保证金
            if (paid) {
                gotoActivity(BondPaySucessActivity.class);
            } else {
                MyApplication.isNetworkReady = false;
                toast(cancelled ? "你已取消了本次的支付！" : "付款失败");
            }
        } else if (MyApplication.isMainProcess) {
            // 充值
            if (paid) {
                toast(" 充值成功！ ");
                gotoActivity(EvAccountActivity.class);
            } else {
                toast(cancelled ? " 你已取消了本次的充值！ " : " 充值失败！ ");
            }
        } else if (cancelled) {
            // 订单: the pay screen is still open, so the user can pay another way.
            toast(" 你已取消了本次订单的支付！ ");
        } else {
            EvrentalPaySucceedActivity.skipToSuccessPayActivity(this, paid, MyApplication.userToken);
        }
        finish();
    }
}
