/*
 * Shows the member's account balance, lets the user top it up and offers a deposit-return request
 * through the options menu. onCreate fills the channel list and reads an optional "entry" extra,
 * and each onResume reloads the user record from the server. The confirm button's label is the
 * selected channel: onItemClick sets it, and submitRecharge maps it to payment type 1, 2 or 4,
 * which is sent with the order request and comes back as the type in loadNetData. That callback
 * also handles the user record and the deposit-return reply, and it hands an order to the WeChat
 * or Alipay SDK.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.adapter.ChargeAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.ChargeBean;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.bean.MoneyBean;
import com.dalribex.template.bean.OrderPayMentBean;
import com.dalribex.template.bean.PayResult;
import com.dalribex.template.bean.ReturnPaymentBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.EventalSetMoneyModel;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.model.ReturnPaymentModel;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.CommonOrderDialog;
import com.dalribex.template.widget.MaterialRippleLayout;
import com.zalleria.library.util.Logger;
import com.zalleria.library.view.ClearableEditText;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EvAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener, NetDataCallback {
    TextView moneyText;
    RelativeLayout sumLayout;
    ClearableEditText rechargeInput;
    Button confirmButton;
    MaterialRippleLayout confirmRipple;
    ListView chargeWayList;
    /**
     * Assigned only in onOptionsItemSelected, the sole path that opens the confirm dialog leading
     * to requestReturnDeposit, so it is set before the return reply reaches loadNetData.
     */
    MenuItem returnMenuItem;

    /**
     * Looks views up in the activity's content, so it must run after setContentView; the view
     * argument is not read, and onCreate passes null.
     */
    @Override
    public void bindView(View view) {
        this.moneyText = this.findViewById(AppResources.IdRes2.tv_evaccount_money);
        this.sumLayout = this.findViewById(AppResources.IdRes2.rl_evaccount_sum);
        this.rechargeInput = this.findViewById(AppResources.IdRes2.et_accountrecharge_rechargesum);
        this.confirmButton = this.findViewById(AppResources.IdRes2.btn_accountrecharge_confrim);
        this.confirmRipple = this.findViewById(AppResources.IdRes2.ripple_accountrecharge_comfrim);
        this.chargeWayList = this.findViewById(AppResources.IdRes2.lv_charge_way);
        //把一个点击事件赋值给控件
        this.sumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvAccountActivity.this.openChargeDetail();
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EvAccountActivity.this.submitRecharge();
            }
        });
    }


    /**
     * Comes from the "entry" extra or from the findUser reply; onEvent changes its balance string
     * in place.
     */
    private MemberUserInfoBean.DataEntity memberInfo;
    private String remainMoney;

    private IWXAPI wxApi;
    private ChargeAdapter chargeAdapter;
    /**
     * submitRecharge compares the button text with these three labels exactly, so a label is both
     * what the user sees and the key for the payment type.
     */
    private String wechatLabel = "用微信充值";
    private String alipayLabel = "用支付宝充值";
    private String unionPayLabel = "用银联充值";


    private String rechargeAmount = "";

    /**
     * Being a final int with a constant value lets it serve as the case label in
     * onActivityResult's switch.
     */
    private final int payRequestCode = 10;      // 银联支付
    private final int defaultChannel = 1;

    /**
     * Parallel to channelIcons: initChannelList loops over channelIcons.length and reads this
     * array at the same index, so both need the same length. Position 0 is WeChat and 1 is Alipay,
     * matching the cases in onItemClick.
     */
    private String[] channelNames = {"微信", "支付宝"};
    private int[] channelIcons = {AppResources.DrawableRes.icon_charge_wechat, AppResources.DrawableRes.icon_charge_alipay};
    private int softInputMode;

    /**
     * Built when the activity is constructed, so messages are handled on that thread's looper;
     * startAlipayPay's worker thread posts the SDK result map here with what = 1.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Only the status "9000" is shown as success; any other status, including a
                // missing one, gives the failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    EvAccountActivity.this.toast("充值成功");
                } else {
                    EvAccountActivity.this.toast("充值失败");
                }
            }

        }
    };
    /**
     * Read by onCreateOptionsMenu to decide whether the return-payment menu is inflated. The
     * findUser reply recomputes it and calls invalidateOptionsMenu so the menu is rebuilt.
     */
    boolean canReturn = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (canReturn) {
            getMenuInflater().inflate(AppResources.MenuRes.return_payment, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.IdRes2.tv_return_payment) {
            returnMenuItem = item;
            // Disabled before the dialog opens so repeated taps do not stack dialogs; it is
            // enabled again by the dialog's right button or by a failed return reply.
            returnMenuItem.setEnabled(false);
            showReturnConfirm("确认退还保证金？\n提交申请后将于" + UserPrefs.getChannelField("cancelDepositDays") + "个工作日内退还,期间不能用车");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it and keeps the keyboard hidden when the screen
        // opens.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        getWindow().setSoftInputMode(softInputMode);
        setContentView(AppResources.LayoutRes.activity_ev_account);
        bindView(null);
        initChannelList();
        // Starting on the WeChat label means a press before any list tap recharges with type 1.
        this.confirmButton.setText(this.wechatLabel);
        this.rechargeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            memberInfo = (MemberUserInfoBean.DataEntity) extras.getSerializable("entry");
            if (memberInfo != null) {
                remainMoney = memberInfo.getRemainmoney();
                // An empty balance or one that does not parse as a double shows "--" instead of an
                // amount.
                if (!TextUtils.isEmpty(remainMoney)) {
                    try {
                        double dbRemainMoney = Double.parseDouble(remainMoney);
                        moneyText.setText("¥" + ImagePicker.formatPrice(dbRemainMoney));
                    } catch (Exception e) {
                        moneyText.setText("--");
                    }

                } else {
                    moneyText.setText("--");
                }
                // 是否能退还
                if (memberInfo.getIsCompany() == 1)
                    canReturn = false;
                else if (memberInfo.getMemberType() == 1)
                    canReturn = true;
                else
                    canReturn = false;
            }
        }
    }

    /**
     * Builds one ChargeBean per icon, in array order, so list positions line up with onItemClick's
     * cases.
     */
    private void initChannelList() {
        List<ChargeBean> chargeBeanList = new ArrayList<>();
        for (int i = 0; i < channelIcons.length; i++) {
            ChargeBean bean = new ChargeBean();
            bean.setIcon(channelIcons[i]);
            bean.setName(channelNames[i]);
            chargeBeanList.add(bean);
        }
        this.chargeAdapter = new ChargeAdapter(this);
        this.chargeWayList.setAdapter(chargeAdapter);
        this.chargeAdapter.setCharges(chargeBeanList);
        this.chargeWayList.setOnItemClickListener(this);
    }

    /**
     * EventBus handler that adds the posted amount to the balance, shows it and saves the
     * formatted value to UserPrefs. With balance "12.5" and an event amount of 100 the balance
     * becomes "112.5" and shows as "¥" plus formatPrice(112.5). It returns silently when
     * memberInfo is null or its balance is empty, and a balance that fails to parse is ignored.
     */
    public void onEvent(MoneyBean moneyBean) {
        double dbResult = moneyBean.getCountMoney();

        if (memberInfo != null) {
            String memberMoney = memberInfo.getRemainmoney();
            if (!isNotEmpty(memberMoney)) {
                return;
            } else {
                try {
                    dbResult = Double.valueOf(memberMoney) + dbResult;
                    memberInfo.setRemainmoney(String.valueOf(dbResult));

                    if (memberInfo != null) {
                        remainMoney = memberInfo.getRemainmoney();
                        if (!TextUtils.isEmpty(remainMoney)) {
                            try {
                                double dbRemainMoney = Double.parseDouble(remainMoney);
                                moneyText.setText("¥" + ImagePicker.formatPrice(dbRemainMoney));
                                UserPrefs.setUserRemainMoney(ImagePicker.formatPrice(dbRemainMoney));
                            } catch (Exception e) {
                                moneyText.setText("--");
                            }

                        } else {
                            moneyText.setText("--");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 提交充值
     */
    public void submitRecharge() {
        // Label to type: WeChat is 1, union pay is 2 and Alipay is 4. A label matching none of
        // them does nothing.
        String which = this.confirmButton.getText().toString();
        if (which.equals(this.wechatLabel))
            this.rechargeByType(1);
        else if (which.equals(this.unionPayLabel))
            this.rechargeByType(2);
        else if (which.equals(this.alipayLabel))
            this.rechargeByType(4);
    }


    /**
     * 打开充值详情
     */
    public void openChargeDetail() {
        this.gotoActivity(ChargeDetailActivity.class);
    }

    /**
     * 充值
     *
     * @param type 充值类型
     */
    public void rechargeByType(int type) {
        // A leading "¥" is removed first, so "¥50" is checked and sent as "50"; anything
        // DateUtils2.isNumeric rejects only shows a toast.
        this.rechargeAmount = this.rechargeInput.getText().toString();
        if (rechargeAmount.contains("¥"))
            rechargeAmount = rechargeAmount.replace("¥", "");

        if (!TextUtils.isEmpty(rechargeAmount)) {
            if (DateUtils2.isNumeric(rechargeAmount)) {
                this.requestRecharge(rechargeAmount, type);
            } else {
                toast("金额请输入如整数");
            }
        } else {
            toast("请输入充值金额");
        }
    }

    /**
     * 获取订单信息,支付宝或微信支付
     */

    protected void requestRecharge(String money, int type) {
        String userId = UserPrefs.getUserId();
        // A user id of "-1" means not logged in: the login screen is opened and nothing is sent.
        if (userId.equals("-1")) {
            gotoActivity(LoginActivity.class);
            return;
        }

        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("customerId", userId);
        requestMap.put("orderPrice", money);
        requestMap.put("paymentType", String.valueOf(type));
        // The token is put after the other three fields, so generateSign receives a map that
        // already holds them.
        requestMap.put("token", SignUtils.generateSign("/consumption/payBalance", requestMap));
        // The payment type is passed as the callback type, which the 1, 4 and 2 branches of
        // loadNetData expect.
        new EventalSetMoneyModel(this, requestMap, type);
    }

    @Override
    public void loadNetData(Object orderPayMentBean, int type) {
        if (type == 1) {
            OrderPayMentBean bean = (OrderPayMentBean) orderPayMentBean;
            if ("10000".equals(bean.getCode()))// 调用微信支付
                payWithWeChat(bean);
        } else if (type == 4) {
            OrderPayMentBean bean = (OrderPayMentBean) orderPayMentBean;
            if ("10000".equals(bean.getCode())) {
                OrderPayMentBean.DataEntity payData = bean.getData();
                // An order with no data returns without any message.
                if (payData == null) return;
                final String sign = payData.getSign();
                if (isNotEmpty(sign))
                    this.startAlipayPay(sign);
                else
                    this.toast("支付宝充值失败");
            }
        } else if (type == 2) {
            OrderPayMentBean bean = (OrderPayMentBean) orderPayMentBean;
            if ("10000".equals(bean.getCode())) {
                OrderPayMentBean.DataEntity payData = bean.getData();
                if (payData == null) return;
                String tn = payData.getTn();
                if (!TextUtils.isEmpty(tn))
                    this.startUnionPay(tn);
                else
                    this.toast("银联充值失败");
            }
        } else if (type == AppResources.LayoutRes.activity_ev_account) {
            MemberUserInfoBean memberUserInfoBean = (MemberUserInfoBean) orderPayMentBean;
            if (memberUserInfoBean.getCode().equals("10000")) {
                memberInfo = memberUserInfoBean.getData();
                // 是否能退还, by the same rule as for the "entry" extra, which no caller hands on
                canReturn = memberInfo.getIsCompany() != 1 && memberInfo.getMemberType() == 1;
                invalidateOptionsMenu();
                String strMoney = memberInfo.getRemainmoney();
                // The raw server string is saved here, while onEvent saves the formatted value.
                UserPrefs.setUserRemainMoney(strMoney);
                try {
                    double dbMoney = Double.parseDouble(strMoney);
                    moneyText.setText("¥" + ImagePicker.formatPrice(dbMoney));
                } catch (Exception e) {
                    moneyText.setText("--");
                }

            }
        } else if (type == 632678) {
            ReturnPaymentBean returnPaymentBean = (ReturnPaymentBean) orderPayMentBean;
            if (returnPaymentBean.getCode().equals("10000")) {
                showSubmittedNotice("您的申请已经收到,\n请耐心等待我们的确认");
                returnMenuItem.setEnabled(false);
                returnMenuItem.setVisible(false);
            } else {
                returnMenuItem.setEnabled(true);
                returnMenuItem.setVisible(true);
                showErrorNotice(returnPaymentBean.getMessage());
            }
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result
     * map goes back through payHandler to be read on the handler's thread.
     */
    private void startAlipayPay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {
            public void run() {
                PayTask payTask = new PayTask(EvAccountActivity.this);
                Map result = payTask.payV2(orderInfo, true);
                Message message = EvAccountActivity.this.payHandler.obtainMessage();
                message.what = 1;
                message.obj = result;
                EvAccountActivity.this.payHandler.sendMessage(message);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 银联支付
     *
     * @param tn
     */
    private void startUnionPay(String tn) {
    }

    /**
     * Only payRequestCode is handled. On "success" the stored rechargeAmount is posted as a
     * MoneyBean so onEvent adds it to the balance. A value Integer.valueOf rejects, such as
     * "10.5", posts 0.0 instead, which leaves the balance unchanged.
     */
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case payRequestCode:
                if (data == null)
                    return;
                String result = data.getExtras().getString("pay_result");
                if (result.equalsIgnoreCase("success")) {
                    MoneyBean moneyBean = new MoneyBean();
                    if (this.isNotEmpty(this.rechargeAmount)) {
                        try {
                            moneyBean
                                    .setCountMoney(Integer.valueOf(this.rechargeAmount));
                            EventBus.getDefault().post(moneyBean);
                        } catch (Exception igore) {
                            moneyBean.setCountMoney(0.0);
                            EventBus.getDefault().post(moneyBean);
                        }
                    }
                    this.toast(" 充值成功！ ");
                } else if (result.equalsIgnoreCase("fail")) {
                    this.toast(" 充值失败！ ");
                } else if (result.equalsIgnoreCase("cancel")) {
                    this.toast(" 你已取消了本次的充值！ ");
                }
        }
    }

    /**
     * Sends a WeChat pay request built from the order data and then finishes this screen; if the
     * installed WeChat reports a lower API level than the required one, only a toast is shown.
     */
    private void payWithWeChat(OrderPayMentBean orderPayMentBean) {
        MyApplication.isMainProcess = true;
        Logger.log("sssaaaasss3", "EvAccountActivity.java");

        OrderPayMentBean.DataEntity data = orderPayMentBean.getData();
        if (data == null) {
            return;
        }
        String appId = data.getAppid();
        if (this.wxApi == null) {
            // The API object is created once and registered with the appid of the first order;
            // later orders reuse it without registering again.
            this.wxApi = WXAPIFactory.createWXAPI(this, (String) null);
            this.wxApi.registerApp(appId);
        }

        boolean supportsPay = wxApi.getWXAppSupportAPI() >= 570425345;
        if (supportsPay) {
            String amount = data.getAmount();
            String nonceStr = data.getNoncestr();
            String orderId = data.getOrderId();
            String orderSn = data.getOrderSn();
            String partnerId = data.getPartnerid();
            String prepayId = data.getPrepayid();
            String sign = data.getSign();
            final String timeStamp = data.getTimestamp();
            String packageValue = "";
            //未返回包名时使用默认值
            if (!TextUtils.isEmpty(data.getWx_package())) {
                packageValue = data.getWx_package();
            } else {
                packageValue = "Sign=WXPay";
            }

            final PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            // Travels with the pay request so the WeChat result can be recognised as a recharge.
            req.extData = "recharge";

            req.packageValue = packageValue;
            req.sign = sign;
            this.wxApi.sendReq(req);
            finish();
        } else {
            this.toast("请您下载支持充值的微信版本");
        }

    }

    /**
     * Marks the tapped row in the adapter and swaps the button label that submitRecharge later
     * reads.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        chargeAdapter.setSelectedIndex(position);
        switch (position) {
            case 0:
                this.confirmButton.setText(this.wechatLabel);
                break;
            case 1:
                this.confirmButton.setText(this.alipayLabel);
                break;
            case 2:
                this.confirmButton.setText(this.unionPayLabel);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!UserPrefs.getUserId().equals("-1"))
            loadUserInfo();
        else
            gotoActivity(LoginActivity.class);
    }

    /**
     * The layout id is used as the callback type so the reply lands in the user-record branch of
     * loadNetData.
     */
    private void loadUserInfo() {
        RequestMap requestMap = new RequestMap();
        requestMap.put("id", UserPrefs.getUserIdStr());
        requestMap.put("token", SignUtils.generateSign("/customer/findUser", requestMap));
        new MemberManagermentModel(this, requestMap, AppResources.LayoutRes.activity_ev_account);
    }

    /**
     * 632678 is the callback type that the return branch of loadNetData matches.
     */
    private void requestReturnDeposit() {
        RequestMap requestMap = new RequestMap();
        requestMap.put("customerId", UserPrefs.getUserIdStr());
        requestMap.put("token", SignUtils.generateSign("/customer/requestCancelMember", requestMap));
        new ReturnPaymentModel(this, requestMap, 632678);
    }

    /**
     * The left button sends the return request; the right one only re-enables the menu item that
     * onOptionsItemSelected disabled.
     */
    private void showReturnConfirm(String notice) {
        final CommonOrderDialog dialog = new CommonOrderDialog(this);
        dialog.updateVisibility(false, true, AppResources.DrawableRes.icon_user_token_tips);
        dialog.setRightButtonTextColor(getResources().getColor(AppResources.ColorRes.main_color));
        dialog.setLeftButtonTextColor(getResources().getColor(AppResources.ColorRes.main_color));
        dialog.setLeftButtonText("申请退还");
        dialog.setRightButtonText("我再想想");

        dialog.setLeftClickListener(new CommonOrderDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                requestReturnDeposit();
            }
        });

        dialog.setRightClickListener(new CommonOrderDialog.OnRightClickListener() {
            @Override
            public void onRightClick() {
                EvAccountActivity.this.returnMenuItem.setEnabled(true);
            }
        });

        dialog.setContentText(notice);
        dialog.show();
    }

    /**
     * Only the left button is visible; it closes the dialog and the whole activity, since the
     * request has been submitted.
     */
    private void showSubmittedNotice(String notice) {
        final CommonOrderDialog dialog = new CommonOrderDialog(this);
        dialog.updateVisibility(false, true, AppResources.DrawableRes.icon_user_token_tips);
        dialog.setRightButtonTextColor(getResources().getColor(AppResources.ColorRes.main_color));
        dialog.setLeftButtonTextColor(getResources().getColor(AppResources.ColorRes.main_color));
        dialog.setLeftButtonText("我知道了");
        dialog.setRightButtonVisibility(View.GONE);

        dialog.setLeftClickListener(new CommonOrderDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setContentText(notice);
        dialog.show();
    }

    /**
     * Same one-button layout as showSubmittedNotice, but it only dismisses the dialog and the
     * screen stays open.
     */
    private void showErrorNotice(String notice) {
        final CommonOrderDialog dialog = new CommonOrderDialog(this);
        dialog.updateVisibility(false, true, AppResources.DrawableRes.icon_user_token_tips);
        dialog.setRightButtonTextColor(getResources().getColor(AppResources.ColorRes.main_color));
        dialog.setLeftButtonTextColor(getResources().getColor(AppResources.ColorRes.main_color));
        dialog.setLeftButtonText("我知道了");
        dialog.setRightButtonVisibility(View.GONE);

        dialog.setLeftClickListener(new CommonOrderDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }
        });
        dialog.setContentText(notice);
        dialog.show();
    }
}
