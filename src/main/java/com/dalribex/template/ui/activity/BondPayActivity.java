/*
 * Lets a logged-in user pay the deposit amount held in UserPrefs through either WeChat Pay or
 * Alipay, under a WebView showing a description page whose URL also comes from UserPrefs. Tapping
 * pay checks the network, then startPay checks the login and requestPay sends the order to
 * BondPayModel. The reply arrives in loadNetData under the chosen payType as its id. For WeChat
 * the reply's data fills a PayReq; for Alipay it drives a PayTask run on a worker thread, whose
 * result returns through the handler and, on success, opens BondPaySucessActivity and closes this
 * screen. payType is the shared state linking the selection icons, onResume and the request.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.OrderPayMentBean;
import com.dalribex.template.bean.PayResult;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.BondPayModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.Map;

public class BondPayActivity extends BaseActivity implements View.OnClickListener, NetDataCallback {
    private ImageView backImage;
    private TextView titleText;
    private TextView bondAmountText;
    private Button payButton;
    private WebView descriptionView;
    private ImageView weixinCheck;
    private IWXAPI wxApi;
    private ImageView alipayCheck;
    /**
     * Selected payment method: 1 means WeChat and 4 means Alipay. With any other value startPay
     * sends nothing and onResume leaves the icons as they are.
     */
    private int payType = 1;
    private final int defaultPayType = 1;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper.
     * payByAlipay's worker thread posts its result here so the UI work below runs on the main
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Alipay status "9000" counts as success: the success screen opens and this one
                // finishes, so going back does not return to the payment form. Every other status
                // only shows a failure toast and leaves the user here to retry.
                if (TextUtils.equals(resultStatus, "9000")) {
                    gotoActivity(BondPaySucessActivity.class);
                    finish();
                } else {
                    toast("付款失败");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_bond_pay);
        // The base toolbar is hidden; bindView wires the layout's own back image and title
        // instead, and must run before onResume touches the check icons.
        setToolBarVisible(View.GONE);
        bindView(null);
        initWebView();
        Log.e("BondPayActivity", "onCreate");
    }

    private void initWebView() {
        descriptionView = (WebView) findViewById(AppResources.IdRes.wv_bondpay_description);
        WebSettings settings = descriptionView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        descriptionView.setWebChromeClient(new WebChromeClient());
        // Returning true after loading the URL here keeps every link the page follows inside this
        // WebView.
        descriptionView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                descriptionView.loadUrl(url);
                return true;
            }
        });
        Log.e("TAG", "depositText=" + UserPrefs.getDepositText());
        descriptionView.loadUrl(UserPrefs.getDepositText());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("BondPayActivity", "onResume");
        // Reapplies the selection icons on each resume, so the check mark matches payType whenever
        // the user returns to this screen.
        if (payType == 1) {
            resetPayTypeIcons();
            weixinCheck.setImageResource(AppResources.DrawableRes.icon_selected);
        } else if (payType == 4) {
            resetPayTypeIcons();
            alipayCheck.setImageResource(AppResources.DrawableRes.icon_selected);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("BondPayActivity", "onRestart");
    }

    @Override
    public void bindView(View v) {
        backImage = (ImageView) findViewById(AppResources.IdRes.iv_back);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(AppResources.IdRes.tv_title_top);
        titleText.setText(getString(AppResources.StringRes.text_user_boud));
        bondAmountText = (TextView) findViewById(AppResources.IdRes.txt_bond_bg);
        // The amount shown is the raw "deposit" channel field prefixed with ¥. requestPay sends
        // the same field as orderPrice, so the displayed and charged amounts come from one value.
        bondAmountText.setText("¥" + UserPrefs.getChannelField("deposit"));
        payButton = (Button) findViewById(AppResources.IdRes.tv_pay_boud);
        payButton.setOnClickListener(this);
        weixinCheck = (ImageView) findViewById(AppResources.IdRes.img_pay_type_weixin);
        weixinCheck.setOnClickListener(this);
        alipayCheck = (ImageView) findViewById(AppResources.IdRes.img_pay_type_zhifubao);
        alipayCheck.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        } else if (v == payButton) {
            // The network check comes before startPay, so no login redirect or order request is
            // attempted while offline.
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(AppResources.StringRes.comm_net_unavailable);
                return;
            }
            startPay();
        } else if (v == weixinCheck) {
            // Both icons are reset before one is marked, so exactly one method shows as selected.
            resetPayTypeIcons();
            payType = 1;
            weixinCheck.setImageResource(AppResources.DrawableRes.icon_selected);
        } else if (v == alipayCheck) {
            resetPayTypeIcons();
            // Tapping the Alipay icon stores 4, the value startPay and loadNetData use for Alipay.
            payType = 4;
            alipayCheck.setImageResource(AppResources.DrawableRes.icon_selected);
        }
    }

    private void resetPayTypeIcons() {
        weixinCheck.setImageResource(AppResources.DrawableRes.icon_unselected);
        alipayCheck.setImageResource(AppResources.DrawableRes.icon_unselected);
    }

    /**
     * 开始支付
     */
    public void startPay() {
        String customerId = UserPrefs.getUserId();
        // Without a login the user is sent to LoginActivity and no order is created; payment has
        // to be started again after logging in.
        if (TextUtils.equals(customerId, "-1")) {// 没有登录
            gotoActivity(LoginActivity.class);
            return;
        }
        if (payType == 1) {// 微信
            requestPay(1, customerId);
        } else if (payType == 4) {// 支付宝
            requestPay(4, customerId);
        }
    }

    private void requestPay(int type, String customerId) {// type=1微信支付，type=4支付宝支付
        Log.i("sssaaaasss2", "type-" + type + "-customerId-" + customerId);
        String payMoney = UserPrefs.getChannelField("deposit");
        // A deposit of "0" means nothing to charge, so no request is made. The comparison is an
        // exact string match, so a value such as "0.00" is still sent.
        if (payMoney.equals("0")) {
            return;
        }
        RequestMap param = new RequestMap();// 获取网络请求的参数列表
        param.setShowNetDialog(this);
        param.put("customerId", customerId);
        param.put("orderPrice", payMoney);
        param.put("paymentType", String.valueOf(type));
        // The model object is not stored. The type passed here is the id that the switch in
        // loadNetData expects back: 1 for WeChat, 4 for Alipay.
        new BondPayModel(this, param, type);

    }

    @Override
    public void loadNetData(Object object, int id) {
        // Both cases treat code "10000" as an order created and "10001" as a server message to
        // show. Any other code is ignored without feedback.
        switch (id) {
            case 1:
                OrderPayMentBean bean = (OrderPayMentBean) object;
                if (TextUtils.equals(bean.getCode(), "10000")) {
                    Log.i("sssaaaasss2", "loadNetData-success");
                    OrderPayMentBean.DataEntity data = bean.getData();
                    if (data == null) {
                        toast("数据错误");
                        return;
                    }
                    Log.i("sssaaaasss2", "loadNetData-payByWechat(data);");
                    // The DataEntity carries the fields payByWechat2 copies into a PayReq.
                    payByWechat2(data);
                } else if (TextUtils.equals(bean.getCode(), "10001")) {
                    toast(bean.getMessage());
                }

                break;
            case 4:
                OrderPayMentBean bean2 = (OrderPayMentBean) object;
                if (TextUtils.equals(bean2.getCode(), "10000")) {
                    OrderPayMentBean.DataEntity data2 = bean2.getData();
                    if (data2 == null) {
                        toast("数据错误");
                        return;
                    }
                    payByAlipay(data2);
                } else if (TextUtils.equals(bean2.getCode(), "10001")) {
                    toast(bean2.getMessage());
                }
                break;
        }
    }

    private void payByWechat2(OrderPayMentBean.DataEntity data) {
        String appId = data.getAppid();
        // The API object is created and registered only once, with the appid from the first
        // successful reply. Later payments in this activity reuse it without registering again.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, null);
            wxApi.registerApp(appId);
            Log.i("sssaaaasss2", "payByWechat-api.registerApp(appid);--" + appId);
        }
        // minimum WeChat API level that supports payment
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345 ? true : false;
        // When the installed WeChat reports a lower support level, no request is sent and the user
        // is asked to install a version that supports payment.
        if (isPaySupported) {
            String amount = data.getAmount();
            String noncestr = data.getNoncestr();
            String orderId = data.getOrderId();
            String orderSn = data.getOrderSn();
            String partnerid = data.getPartnerid();
            String prepayid = data.getPrepayid();
            String sign = data.getSign();
            String timestamp = data.getTimestamp();
            String packageStr = "Sign=WXPay";
            // packageValue defaults to "Sign=WXPay" and is replaced only when the reply supplies a
            // non-empty wx_package.
            if (!TextUtils.isEmpty(data.getWx_package())) {
                packageStr = data.getWx_package();
            }

            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.extData = "recharge";
            req.packageValue = packageStr;
            req.sign = sign;
            // sendReq hands the request to the WeChat app. The handler in this class only acts on
            // Alipay results, so no WeChat outcome is processed here.
            wxApi.sendReq(req);
            Log.i("sssaaaasss2",
                    "payByWechat-req.appId-" + appId + "-req.partnerId-" + req.partnerId + "-req.prepayId-" + req.prepayId + "-req.nonceStr-"
                            + req.nonceStr + "-req.timeStamp-" + req.timeStamp + "-packageStr-" + packageStr + "-sign-" + sign);
            // Sets the shared static flag that BondPaySucessActivity clears again when it opens.
            MyApplication.isNetworkReady = true;
        } else {
            toast("请您下载支持充值的微信版本");
        }
    }

    private void payByAlipay(OrderPayMentBean.DataEntity data) {
        final String sign = data.getSign();
        // The reply's sign field is passed whole to payV2 as the order string. If it is empty, the
        // payment is reported as failed at once.
        if (TextUtils.isEmpty(sign)) {
            toast("付款失败");
            return;
        }
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
        // sent to handler as message 1, the only what value the handler acts on.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BondPayActivity.this);
                Map<String, String> result = alipay.payV2(sign, true);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


}
