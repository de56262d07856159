/*
 * Shows the bill for one vehicle order and pays it by account balance, enterprise account, WeChat
 * or Alipay. onCreate starts several signed network requests: two forms of the order detail, the
 * price breakdown, the coupon list, and optionally the balance and a pending Bluetooth log upload.
 * Their replies come back into loadNetData, which branches on the request code given when each
 * model was created. Amounts pass between the fields payableAmount, orderPrice and
 * enterpriseOrderPrice, the on-screen amount texts, and UserPrefs cache entries that the coupon
 * callbacks and refreshPriceDisplay read back. pay() reads payType and the displayed amount, then
 * sends a payment request; that reply, or the Alipay result posted to messageHandler, opens the
 * success or failure screen.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.bean.OrderBean;
import com.dalribex.template.bean.OrderDetailBean;
import com.dalribex.template.bean.OrderDetailNewBean;
import com.dalribex.template.bean.OrderPayMentBean;
import com.dalribex.template.bean.PayResult;
import com.dalribex.template.bean.PriceDetailBean;
import com.dalribex.template.bean.RechargeBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.fragment.CouponListDialogFragment;
import com.dalribex.template.navigation.BackNavigator;
import com.dalribex.template.manager.CouponManager;
import com.dalribex.template.listener.CouponSelectListener;
import com.dalribex.template.model.AccountInfoModel;
import com.dalribex.template.model.CouponCountListModel;
import com.dalribex.template.model.DoOpBleModel;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.model.OrderDetailModel;
import com.dalribex.template.model.OrderPayMentModel;
import com.dalribex.template.model.PayCompanyModel;
import com.dalribex.template.model.PriceDetailModel;
import com.dalribex.template.model.SetOrderDetailNewModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.utils.ToastUtils;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.util.ActivityRegistry;
import com.zalleria.library.util.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the coupon row, the four payment icons and the confirm button. It
 * is also the CouponSelectListener registered with CouponManager in onCreate, and the
 * NetDataCallback passed to every model it creates.
 */
public class OrderPayActivity extends HomeBaseActivity implements View.OnClickListener, CouponSelectListener, NetDataCallback {
    /**
     * Set from the detailed order reply; the value 40 makes fillOrderDetail show zero for the
     * insurance rows, the duration and the duration cost.
     */
    private int orderStatus;
    private LinearLayout couponLayout;
    /**
     * Created and registered with the app id of the first WeChat payment reply, then reused for
     * later attempts on this screen.
     */
    private IWXAPI wxApi;

    private TextView couponText;

    private LinearLayout enterpriseLayout;
    private ImageView enterpriseImage;
    private ImageView balanceImage;
    private ImageView wechatImage;
    private ImageView alipayImage;

    private TextView costMoneyText;
    private Button confirmButton;

    /**
     * Drives the navigation menu opened by the toolbar home button. The back key closes the menu
     * when it is open, and onDestroy releases it.
     */
    private BackNavigator backHelper;
    /**
     * Comes from the launching Intent, then is replaced by the id in the order detail reply. It is
     * sent with the order, coupon and payment requests and is the key of the per-order Bluetooth
     * log flag in UserPrefs.
     */
    private String orderId;

    private TextView mileageText;
    private TextView mileageItemText;

    private TextView durationText;//时长

    private TextView mileageCostText;
    private TextView durationCostText;
    private TextView minCostText;
    private RelativeLayout minCostLayout;

    private TextView consumptionTypeText;//消费类型：起步价或者最低消费

    private LinearLayout priceDetailLayout;
    private LinearLayout insuranceLayout;
    private Toolbar toolbar;

    //金额值
    private TextView totalText;
    private TextView discountText;
    private TextView actualPayText;

    private TextView serialNameText;
    private TextView modelPlateText;
    private TextView orderTimeText;
    private TextView pickupTimeText;
    private TextView returnTimeText;
    /**
     * Insurance items of the detailed order reply; each one becomes a row in insuranceLayout.
     */
    private List<OrderDetailNewBean.DataBean.Orderinsurance0Bean> insuranceList;
    /**
     * Null until the coupon list reply arrives; the coupon row only opens the selection screen
     * after that.
     */
    private CouponListBean couponList;//优惠券列表
    /**
     * Raw price string from the order detail reply (code 101), passed unchanged to the coupon
     * selection screen.
     */
    private String orderPrice;//订单金额
    /**
     * Price charged to the enterprise account. When it is empty, the enterprise branch of onClick
     * falls back to the cached company amount in UserPrefs.
     */
    private String enterpriseOrderPrice;
    /**
     * Formatted amount before any coupon. It is set from orderPrice, or to "0.00" when that is
     * empty or fails to format. refreshPriceDisplay and the enterprise branch use it as the base
     * for the discount.
     */
    private String payableAmount;//应付金额
    private final int memberRequestCode = 10001;//更新账户余额
    /**
     * True for two seconds after the first back press; a second press in that window exits the
     * app.
     */
    private boolean backPressed;
    private String vehicleId = "";
    private boolean isNegativePrice = false;
    //1微信，2支付宝，3银联，4账户余额，5企业账户
    private int payType = 4;
    /**
     * The what value for the Alipay result message, kept apart from 101, which the same handler
     * uses to clear backPressed.
     */
    private final int alipayMessageWhat = 227;//alipay
    /**
     * Read only in the coupon list reply. There it lets the id and amount of each usable coupon be
     * written into couponText.
     */
    private boolean couponAutoSelect = true;//是否自动选中可用优惠券

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is only changed on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SetStatusBarColor();
        }
        setContentView(R.layout.activity_order_pay);
        // Views must be bound before any request is sent, because the replies and the balance text
        // below write into them.
        bindView(null);
        // Registers for the coupon selection callbacks, which arrive through onCouponValue,
        // onCouponText and onCouponIdChanged.
        CouponManager.getInstance().register(this);
        orderId = getIntent().getStringExtra("orderId");

        backHelper = new BackNavigator(this);
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DateUtils2.getMenuIcon());
        //当蓝牙保存日志存在时,上传日志
        String opLogs = UserPrefs.getSaveOpBleLogs();
        String value = UserPrefs.getValue(orderId);
        // The upload runs only when stored logs exist, are not the literal [{},{}], and no success
        // flag is saved for this order. The 16847960 reply writes that flag, so the logs of an
        // order are not sent again after a successful upload.
        if (!TextUtils.isEmpty(opLogs) && !"[{},{}]".equals(opLogs) && TextUtils.isEmpty(value)) {
            saveBluetoothLog(orderId);
        }
        // These requests start together, and their replies can arrive in any order. Each reply is
        // handled by its own branch of loadNetData.
        loadOrderDetailNew();
        loadPriceDetail();
        loadCouponList();
        loadOrderDetail(true);
        String userRemainMoney = UserPrefs.getUserRemainMoney();
        // A cached balance string skips the network call. A cached value that does not parse as a
        // number shows ¥0.
        if (userRemainMoney.equals("")) {
            loadAccountInfo();
        } else {
            try {
                balanceText.setText("¥" + ImagePicker.formatPrice(Double.valueOf(UserPrefs.getUserRemainMoney())));
            } catch (Exception e) {
                balanceText.setText("¥0");
            }
        }

    }

    private void saveBluetoothLog(String orderId) {
        // Sends the stored Bluetooth operation logs for this order. The token is signed over
        // orderId and opLogs, and the reply is handled under request code 16847960.
        RequestMap requestMap = new RequestMap();
        requestMap.put("orderId", orderId);
        requestMap.put("opLogs", UserPrefs.getSaveOpBleLogs());
        Logger.d("wwwwwwcccccc", "json串====" + UserPrefs.getSaveOpBleLogs());
        requestMap.put("token", SignUtils.generateSign("/order/saveBluetoothVehicleLog", requestMap));
        new DoOpBleModel(this, requestMap, 16847960);
    }

    public static void start(Context context, String orderId) {
        // Static entry point. FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
        // instance of this screen in the task.
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void bindView(View view) {
        // Looks up the views. It attaches this activity as the click listener of the coupon row,
        // the four payment icons and the confirm button.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mileageText = (TextView) findViewById(R.id.tv_gongli_num);
        durationText = (TextView) findViewById(R.id.tv_time_num);
        mileageCostText = (TextView) findViewById(R.id.tv_licheng_cost);
        durationCostText = (TextView) findViewById(R.id.tv_shichang_cost);
        minCostText = (TextView) findViewById(R.id.tv_zuidi_cost);
        minCostLayout = (RelativeLayout) findViewById(R.id.rl_zuidi);
        priceDetailLayout = (LinearLayout) findViewById(R.id.ll_price_detail);
        mileageItemText = (TextView) findViewById(R.id.tv_item_gongli);
        consumptionTypeText = (TextView) findViewById(R.id.tv_xiaofei_type);
        insuranceLayout = (LinearLayout) findViewById(R.id.ll_orderinsurance);

        totalText = (TextView) findViewById(R.id.tv_zongji);
        discountText = (TextView) findViewById(R.id.tv_youhui);
        actualPayText = (TextView) findViewById(R.id.tv_shifu);

        serialNameText = (TextView) findViewById(R.id.tv_serialName);
        modelPlateText = (TextView) findViewById(R.id.tv_model_plate);
        orderTimeText = (TextView) findViewById(R.id.tv_xiadan_time);
        pickupTimeText = (TextView) findViewById(R.id.tv_quche_time);
        returnTimeText = (TextView) findViewById(R.id.tv_huanche_time);

        couponLayout = (LinearLayout) findViewById(R.id.ll_pay_use_youhui);
        couponText = (TextView) findViewById(R.id.txt_pay_use_youhui);
        couponLayout.setOnClickListener(this);
        enterpriseLayout = (LinearLayout) findViewById(R.id.ll_pay_use_qiye_huiyuan);
        // The enterprise payment row is shown only when the cached company flag is "1".
        if (UserPrefs.getIsCompany().equals("1")) {
            enterpriseLayout.setVisibility(View.VISIBLE);
        } else {
            enterpriseLayout.setVisibility(View.GONE);
        }
        enterpriseImage = (ImageView) findViewById(R.id.img_pay_use_qiye_huiyuan);
        balanceImage = (ImageView) findViewById(R.id.img_pay_use_zhanghu);
        wechatImage = (ImageView) findViewById(R.id.img_pay_use_wexin);
        alipayImage = (ImageView) findViewById(R.id.img_pay_use_zhifubao);
        enterpriseImage.setOnClickListener(this);
        balanceImage.setOnClickListener(this);
        wechatImage.setOnClickListener(this);
        alipayImage.setOnClickListener(this);

        costMoneyText = (TextView) findViewById(R.id.txt_cost_money);
        confirmButton = (Button) findViewById(R.id.btn_cofirm_pay);
        confirmButton.setOnClickListener(this);

        balanceText = (TextView) findViewById(R.id.txt_account_shengyue_moner);
    }

    private TextView balanceText;
    /**
     * Balance reply data. Once it is set, pay() uses its remaining money instead of the cached
     * balance.
     */
    private RechargeBean.DataBean balanceData;

    private void loadAccountInfo() {
        // Fetches the recharge info for the logged-in username with a progress dialog. The reply
        // is keyed by R.layout.activity_account and fills balanceText and balanceData.
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("username", UserPrefs.getUserName());
        requestMap.put("token", SignUtils.generateSign("/sysSetting/rechargeInfo", requestMap));
        new AccountInfoModel(this, requestMap, R.layout.activity_account);
    }

    private void loadPriceDetail() {
        // Requests the price breakdown for this order. When the reply arrives, rows whose type is
        // "0" are added to priceDetailLayout.
        RequestMap requestMap = new RequestMap();
        requestMap.put("orderId", orderId);
        requestMap.put("token", SignUtils.generateSign("/order/getPriceDetail", requestMap));
        new PriceDetailModel(this, requestMap, R.layout.activity_total_consumption_list);
    }

    @Override
    public void onClick(View view) {

        // Each payment icon clears all four icons, marks itself and sets payType. Only the
        // enterprise choice disables and greys the coupon row; the enterprise payment request
        // sends no coupon id.
        if (view == couponLayout) {//优惠券
            // The row does nothing until the coupon list reply has set couponList.
            if (couponList != null) {
                Intent intent = new Intent();
                intent.putExtra("orderId", orderId);
                // The raw orderPrice, not the coupon-adjusted amount, goes to the selection
                // screen.
                intent.putExtra("strActualPayPrice", orderPrice);
                intent.setClass(this, CouponSelectActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (view == enterpriseImage) {
            resetPayIcons();
            payType = 5;
            enterpriseImage.setImageResource(R.drawable.icon_selected);
            couponLayout.setClickable(false);
            couponText.setTextColor(Color.parseColor("#CCCCCC"));
            // The base amount is payableAmount, else the cached original amount, else 0 when both
            // are empty.
            double dEstimateFee = 0;
            if (TextUtils.isEmpty(payableAmount)) {
                String userOriginPayMoney = UserPrefs.getUserOriginPayMoney();
                dEstimateFee = Double.parseDouble(TextUtils.isEmpty(userOriginPayMoney) ? "0" : userOriginPayMoney);
            } else {
                dEstimateFee = Double.parseDouble(payableAmount);
            }
            double dEstimateFee2 = 0;
            // The enterprise amount comes from the order reply, else from the cached company
            // amount. costMoneyText shows it as stored, without formatting.
            if (TextUtils.isEmpty(enterpriseOrderPrice)) {
                costMoneyText.setText("¥" + UserPrefs.getUserCompanyPayMoney());
                String userCompanyPayMoney = UserPrefs.getUserCompanyPayMoney();
                dEstimateFee2 = Double.parseDouble(TextUtils.isEmpty(userCompanyPayMoney) ? "0" : userCompanyPayMoney);
            } else {
                costMoneyText.setText("¥" + enterpriseOrderPrice);
                dEstimateFee2 = Double.parseDouble(enterpriseOrderPrice);
            }
            actualPayText.setText(costMoneyText.getText().toString());

            // The discount shown is the ordinary payable amount minus the enterprise price. For
            // example, payable 50.00 and enterprise 40.00 show a formatted 10.
            discountText.setText("¥" + DateUtils2.formatPrice(dEstimateFee - dEstimateFee2));
        } else if (view == balanceImage) {
            // Balance, WeChat and Alipay each re-enable the coupon row and recompute the amounts
            // from the cached coupon result.
            resetPayIcons();
            payType = 4;
            balanceImage.setImageResource(R.drawable.icon_selected);
            couponLayout.setClickable(true);
            couponText.setTextColor(getResources().getColor(R.color.black));
            refreshPriceDisplay();
        } else if (view == wechatImage) {
            resetPayIcons();
            payType = 1;
            wechatImage.setImageResource(R.drawable.icon_selected);
            couponLayout.setClickable(true);
            couponText.setTextColor(getResources().getColor(R.color.black));
            refreshPriceDisplay();
        } else if (view == alipayImage) {
            resetPayIcons();
            payType = 2;
            alipayImage.setImageResource(R.drawable.icon_selected);
            couponLayout.setClickable(true);
            couponText.setTextColor(getResources().getColor(R.color.black));
            refreshPriceDisplay();
        } else if (view == confirmButton) {
            // The network is checked here and again inside pay().
            boolean networkAvailable = isNetworkAvailable(getApplicationContext());
            if (!networkAvailable) {
                toast(R.string.comm_net_unavailable);
            } else {
                pay();
            }
        }
    }

    /**
     * 刷新支付金额显示
     */
    private void refreshPriceDisplay() {
        // The base amount is payableAmount, else the cached original amount, else 0. A stored
        // value that is not numeric makes parseDouble throw NumberFormatException out of this
        // method.
        double dEstimateFee = 0;
        if (TextUtils.isEmpty(payableAmount)) {
            if (TextUtils.isEmpty(UserPrefs.getUserOriginPayMoney())) {
            } else {
                dEstimateFee = Double.parseDouble(UserPrefs.getUserOriginPayMoney());
            }
        } else {
            dEstimateFee = Double.parseDouble(payableAmount);
        }

        // The cached coupon-adjusted amount decides the result. onCouponValue writes it, and the
        // coupon list reply clears it. With it, that amount is to be paid and the difference shows
        // as the discount: base 30 and coupon amount 25 give a formatted 25 to pay and 5 off.
        // Without it, the base is to be paid with ¥0.00 off.
        String userOriginYouhuiPayMoney = UserPrefs.getUserOriginYouhuiPayMoney();
        if (!TextUtils.isEmpty(userOriginYouhuiPayMoney)) {
            double dEstimateFee1 = Double.parseDouble(userOriginYouhuiPayMoney);
            actualPayText.setText("¥" + DateUtils2.formatPrice(dEstimateFee1));
            costMoneyText.setText(actualPayText.getText().toString());
            discountText.setText("¥" + DateUtils2.formatPrice(dEstimateFee - dEstimateFee1));
        } else {
            discountText.setText("¥0.00");
            actualPayText.setText("¥" + DateUtils2.formatPrice(dEstimateFee));
            costMoneyText.setText(actualPayText.getText().toString());
        }
    }

    private void resetPayIcons() {
        // Only one payment icon should appear selected, so every icon click first resets all four.
        enterpriseImage.setImageResource(R.drawable.icon_unselected);
        balanceImage.setImageResource(R.drawable.icon_unselected);
        wechatImage.setImageResource(R.drawable.icon_unselected);
        alipayImage.setImageResource(R.drawable.icon_unselected);
    }

    @Override
    public void onCouponValue(String couponValue) {
        // Receives either the text 不使用优惠券 or the amount to pay after the chosen coupon. It first
        // re-requests the order detail without a dialog; that reply later refreshes payableAmount.
        // Then it updates the cached coupon amount and the amount texts.
        Logger.d("getMessageValue====", couponValue);
        loadOrderDetail(false);
        if (couponValue.equals("不使用优惠券")) {
            couponText.setText("不使用优惠券");
            // Dropping the coupon sets the cached coupon amount to the original amount, so a later
            // refreshPriceDisplay shows no discount.
            String userOriginPayMoney = UserPrefs.getUserOriginPayMoney();
            payableAmount = userOriginPayMoney;
            UserPrefs.setUserOriginYouhuiPayMoney(userOriginPayMoney);

            if (!TextUtils.isEmpty(payableAmount) && payableAmount.equals(userOriginPayMoney)) {
                UserPrefs.setUserOriginPayMoney(userOriginPayMoney);
            }

            actualPayText.setText("¥" + userOriginPayMoney);
            costMoneyText.setText(actualPayText.getText().toString());
            discountText.setText("¥0");

        } else {
            Logger.d("wwwwwww", "SendMessageValue为：" + couponValue);
            // Stored so that refreshPriceDisplay, and later taps on a payment icon, use it as the
            // amount to pay.
            UserPrefs.setUserOriginYouhuiPayMoney(couponValue);

            if (!TextUtils.isEmpty(payableAmount) && payableAmount.equals(couponValue)) {
                UserPrefs.setUserOriginPayMoney(couponValue);
            }
            refreshPriceDisplay();
        }
    }

    @Override
    public void onCouponText(String couponText) {
        // Shows the label from the selection screen in the coupon row.
        this.couponText.setText(couponText);
    }

    /**
     * Null until a coupon is chosen. pay() adds it to the payment request only when it is
     * non-empty.
     */
    private String couponId = null;

    @Override
    public void onCouponIdChanged(String couponId) {
        Logger.d("Ceshi", couponId + "====getCouponId");
        this.couponId = couponId;
    }

    private void loadCouponList() {
        // Does nothing without an order id. The token is generated before orderId is added, so it
        // is computed over customerId alone. The reply comes back under R.id.layout_coupon.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("customerId", UserPrefs.getUserIdStr());
        Log.e("TAG", "customerId" + UserPrefs.getUserIdStr());
        requestMap.put("token", SignUtils.generateSign("/coupon/listV230", requestMap));
        requestMap.put("orderId", orderId);
        Log.e("TAG", "orderId" + orderId);
        new CouponCountListModel(this, requestMap, R.id.layout_coupon);
    }

    CouponListDialogFragment couponDialog = null;

    private void loadOrderDetail(boolean showDialog) {
        // A user id of "-1" sends the user to LoginActivity instead. With no order id, nothing is
        // sent. The reply, code 101, sets orderPrice, payableAmount and the cached amounts.
        if (!UserPrefs.getUserId().equals("-1")) {
            RequestMap requestMap = new RequestMap();
            // Calls after a coupon change pass false, so that refresh runs without a progress
            // dialog.
            if (showDialog) {
                requestMap.setShowNetDialog(this);
            }
            if (isNotEmpty(orderId)) {
                requestMap.put("orderId", orderId);
                requestMap.put("token", SignUtils.generateSign("/order/getOrderDetail", requestMap));
                new OrderDetailModel(this, requestMap, 101);
            }
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    /**
     * Created on the main thread while the activity is constructed. Messages from the Alipay
     * worker thread and from the delayed back-press runnable are therefore handled on the UI
     * thread.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // Ends the two-second back-press window started by handleBackPress.
                    backPressed = false;
                    break;
                case alipayMessageWhat:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        toast("支付成功");
                        EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderPayActivity.this, true, orderId);
                        finish();
                    } else {
                        // Any other status opens the failure screen and leaves this screen open.
                        EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderPayActivity.this, false, orderId);
                    }
                    break;
            }
        }

        ;
    };

    @Override
    public void loadNetData(Object obj, int requestCode) {
        // Single reply entry for every model started here. The request code chosen when each model
        // was created picks the branch, and each branch casts obj to the bean type of that
        // request. Most branches act only when the code field is "10000".
        if (requestCode == 101) {
            OrderDetailBean dataBean = (OrderDetailBean) obj;
            if ("10000".equals(dataBean.getCode())) {
                OrderDetailBean.DataEntity data = dataBean.getData();
                if (data == null) {
                    return;
                }
                // Nothing is taken from the reply unless it carries an order status.
                if (isNotEmpty(data.getOrderstatus())) {
                    orderPrice = data.getOrderprice();
                    enterpriseOrderPrice = data.getEnterpriseOrderprice();
                    if (!TextUtils.isEmpty(enterpriseOrderPrice)) {
                        UserPrefs.setUserCompanyPayMoney(enterpriseOrderPrice);
                    }
                    // The server's id replaces the id from the Intent. It is cached together with
                    // the vehicle id.
                    orderId = data.getId();
                    if (!TextUtils.isEmpty(orderId)) {
                        UserPrefs.setOrderId(orderId);
                    }
                    vehicleId = data.getVehicleid();
                    if (!TextUtils.isEmpty(vehicleId)) {
                        UserPrefs.setVehicleId(vehicleId);
                    }
                    try {
                        if (isNotEmpty(orderPrice)) {
                            // A minus sign anywhere in the price string sets isNegativePrice.
                            if (orderPrice.contains("-")) {
                                isNegativePrice = true;
                            } else {
                                isNegativePrice = false;
                            }
                            // The formatted amount becomes the base for refreshPriceDisplay and is
                            // cached as the original amount. A price that fails to format leaves
                            // payableAmount at "0.00" and the cache unchanged.
                            payableAmount = ImagePicker.formatPrice(orderPrice);//应付金额处理
                            UserPrefs.setUserOriginPayMoney(payableAmount);
                        } else {
                            payableAmount = "0.00";
                        }
                    } catch (Exception e) {
                        payableAmount = "0.00";
                        e.printStackTrace();
                    }
                }
            }

        } else if (requestCode == 407) {
            // WeChat reply: success hands the signed order data to payWechat; otherwise the server
            // message, if any, is shown.
            OrderPayMentBean orderPayMentBean = (OrderPayMentBean) obj;
            if (orderPayMentBean.getCode().equals("10000")) {
                payWechat(orderPayMentBean);
            } else if (!TextUtils.isEmpty(orderPayMentBean.getMessage())) {
                toast(orderPayMentBean.getMessage());
            }
        } else if (requestCode == 409) {//支付宝
            // Stays false unless a non-empty sign arrived. In that case the Alipay result in
            // messageHandler decides between the success and failure screens.
            boolean aliPaySuccess = false;//支付宝是否成功
            OrderPayMentBean orderPayMentBean = (OrderPayMentBean) obj;
            if ("10000".equals(orderPayMentBean.getCode())) {
                OrderPayMentBean.DataEntity data = orderPayMentBean.getData();
                if (data == null) {
                    toast("支付失败");
                } else {
                    String sign = data.getSign();
                    if (isNotEmpty(sign)) {
                        aliPaySuccess = true;
                        payAlipay(sign);
                    } else {
                        toast("支付失败");
                    }
                }
            } else {
                toast(orderPayMentBean.getMessage());
            }
            // Any failure before the Alipay SDK is called opens the failure screen here.
            if (!aliPaySuccess) {
                EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderPayActivity.this, false, orderId);
            }
        } else if (requestCode == 408) {//银联
            OrderPayMentBean orderPayMentBean = (OrderPayMentBean) obj;
            // Only a non-empty trade number reaches payUnionPay; a code other than "10000" shows
            // no message.
            if (orderPayMentBean.getCode().equals("10000")) {
                String tn = orderPayMentBean.getData().getTn();
                if (!TextUtils.isEmpty(tn)) {
                    payUnionPay(tn);
                } else {
                    toast("银联支付失败");
                }
            }
        } else if (requestCode == 406) {//账户余额
            OrderPayMentBean orderPayMentBean = (OrderPayMentBean) obj;
            // Balance payment reply. Success opens the success screen, refreshes the cached
            // balance through the member request and closes this screen. Any other code opens the
            // failure screen and keeps this one open.
            if (orderPayMentBean.getCode().equals("10000")) {
                EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderPayActivity.this, true, orderId);
                String userId = UserPrefs.getUserId();
                if (!"-1".equals(userId)) {
                    loadMemberUser(memberRequestCode, userId);
                }
                OrderPayActivity.this.finish();
            } else {
                EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderPayActivity.this, false, orderId);
            }
        } else if (requestCode == 1052945) {//企业支付
            // Handles the enterprise payment reply from payEnterprise with the same outcomes as
            // balance payment.
            OrderPayMentBean orderPayMentBean = (OrderPayMentBean) obj;
            if (orderPayMentBean.getCode().equals("10000")) {
                EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderPayActivity.this, true, orderId);
                String userId = UserPrefs.getUserId();
                if (!"-1".equals(userId)) {
                    loadMemberUser(memberRequestCode, userId);
                }
                OrderPayActivity.this.finish();
            } else {
                EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderPayActivity.this, false, orderId);
            }
        } else if (requestCode == memberRequestCode) {
            // Caches the remaining money from the member reply, so onCreate can show the balance
            // without a network call.
            MemberUserInfoBean memberBean = (MemberUserInfoBean) obj;

            if ("10000".equals(memberBean.getCode())) {
                MemberUserInfoBean.DataEntity data = memberBean.getData();
                if (data != null) {
                    UserPrefs.setUserRemainMoney(data.getRemainmoney());
                }
            }
        } else if (requestCode == R.id.layout_coupon) {
            // The field is set even when the code is not "10000", and the coupon row's click check
            // only tests it for null.
            couponList = (CouponListBean) obj;
            if ("10000".equals(couponList.getCode())) {
                List<CouponListBean.DataEntity.ListEntity> dataList = couponList.getData().getList();
                if (dataList != null) {
                    // For each usable coupon (isUse "1"), the id goes into the tag of couponText
                    // and the amount into its text. The last usable coupon in the list is the one
                    // left there.
                    for (CouponListBean.DataEntity.ListEntity listEntity : dataList) {
                        String isUse = listEntity.getIsUse();
                        String couponMoney = listEntity.getCouponMoney();
                        String id = listEntity.getId();
                        if (isNotEmpty(isUse) && isUse.equals("1")) {
                            if (couponAutoSelect) {
                                couponText.setTag(id);
                                couponText.setText("¥" + couponMoney);
                                couponText.setTextColor(getResources().getColor(R.color.black));
                            }
                        }
                    }
                }
                // A non-empty list replaces that text with the count of all listed coupons. It
                // also clears the cached coupon amount and resets the stored selection position to
                // -1, so prices fall back to the original amount until a coupon is chosen.
                if (dataList != null && dataList.size() > 0) {
                    couponText.setText("可用" + dataList.size() + "张");
                    UserPrefs.setUserOriginYouhuiPayMoney("");
                    int couponSelectPosition = -1;
                    UserPrefs.setCouponSelectPosition(couponSelectPosition);
                    couponLayout.setClickable(true);
                    couponText.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    // An empty or missing list greys out the row and disables it.
                    couponText.setText("暂无可用");
                    couponLayout.setClickable(false);
                    couponText.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }
        } else if (requestCode == R.layout.activity_order_detail_new) {
            OrderDetailNewBean orderDetailNewBean = (OrderDetailNewBean) obj;
            String code = String.valueOf(orderDetailNewBean.getCode());
            if (code.equals("10000")) {
                //获取明细
                OrderDetailNewBean.DataBean orderDetailData = orderDetailNewBean.getData();
                // fillOrderDetail writes the vehicle, times, insurance rows and amounts from this
                // reply.
                fillOrderDetail(orderDetailData);
            } else {
                toast(orderDetailNewBean.getMessage());
            }
        } else if (requestCode == R.layout.activity_account) {
            //获取用户余额信息
            RechargeBean rechargeBean = (RechargeBean) obj;
            if (rechargeBean.getCode().equals("10000")) {
                balanceData = rechargeBean.getData();
                if (balanceData != null) {
                    try {
                        // A remaining money value that fails to parse shows ¥0.
                        balanceText.setText("¥" + ImagePicker.formatPrice(Double.valueOf(balanceData.getRemainMoney())));
                    } catch (Exception e) {
                        balanceText.setText("¥0");
                    }
                }
            }
        } else if (requestCode == 16847960) {
            //蓝牙上传日志
            StatusBean modelBaseBean = (StatusBean) obj;
            if ("10000".equals(modelBaseBean.getCode())) {
                // Marks this order's logs as uploaded; onCreate checks this key before uploading
                // again.
                UserPrefs.putValue(orderId, modelBaseBean.getCode());
            }
        } else if (requestCode == R.layout.activity_total_consumption_list) {
            PriceDetailBean priceDetailBean = (PriceDetailBean) obj;
            if ("10000".equals(priceDetailBean.getCode())) {
                if (priceDetailBean != null) {
                    List<OrderBean.DataEntity.ListEntity.PriceLogEntity> priceLogEntityList = priceDetailBean.getData();
                    if (priceLogEntityList != null && priceLogEntityList.size() > 0) {
                        // Only entries of type "0" get a row. Each reply appends rows, and nothing
                        // clears priceDetailLayout first.
                        for (OrderBean.DataEntity.ListEntity.PriceLogEntity entity : priceLogEntityList) {
                            //type:0含起步价，1不含
                            if (entity != null && "0".equals(entity.getType())) {
                                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_price_item, null);
                                TextView tv_typeText = (TextView) view.findViewById(R.id.tv_typeText);
                                TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
                                tv_typeText.setText(entity.getTypeText());
                                String money = entity.getMoney();
                                double serverPrice = 0;
                                if (!TextUtils.isEmpty(money)) {
                                    try {
                                        // Money that cannot be parsed stays 0, so the row shows a
                                        // formatted zero.
                                        serverPrice = Double.parseDouble(money);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                tv_money.setText("¥" + DateUtils2.formatPrice(serverPrice));
                                priceDetailLayout.addView(view);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 按所选支付方式发起支付
     */
    private void pay() {
        // The checks run in this order: network, login (a user id of "-1" goes to LoginActivity),
        // order id, then a non-zero amount for WeChat and Alipay.
        if (!isNetworkAvailable(getApplication())) {
            toast(R.string.toast_net_error);
            return;
        }
        if (UserPrefs.getUserId().equals("-1")) {
            gotoActivity(LoginActivity.class);
        } else {

            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            if ((payType == 1
                    || payType == 2)) {//微信、支付宝支付时，金额为0不请求支付
                // The amount is read back from costMoneyText, without the ¥ sign. It is whatever
                // refreshPriceDisplay, onCouponValue, onClick or fillOrderDetail last wrote there.
                String couponMoneyText = costMoneyText.getText().toString().replace("¥", "");
                if (TextUtils.isEmpty(couponMoneyText)) {
                    return;
                }
                if (Double.parseDouble(couponMoneyText) == 0) {
                    toast(R.string.pay_no_money_tip);
                    return;
                }
            }
            // Captured now for WeChat, Alipay and union pay. The balance case reads the field
            // couponId later, when its dialog is confirmed.
            String finalCouponId = couponId;
            // Final so that the balance dialog's listener can add fields to it on confirm.
            final RequestMap requestMap = new RequestMap();
            requestMap.setShowNetDialog(this);
            Logger.d("orderpay", orderId + "前开始支付后" + UserPrefs.getOrderId());
            requestMap.put("orderId", orderId);
            String token;
            switch (payType) {
                case 1:

                    // The paymentType sent differs from payType: WeChat sends "1", Alipay "4",
                    // union pay "2" and balance "0".
                    requestMap.put("paymentType", "1");
                    // The token is generated before couponId is added, so couponId is not among
                    // the signed fields.
                    token = SignUtils.generateSign("/consumption/doPayment", requestMap);
                    requestMap.put("token", token);
                    if (!TextUtils.isEmpty(finalCouponId)) {
                        requestMap.put("couponId", finalCouponId);
                    }
                    // The WeChat, Alipay and union pay replies arrive under 407, 409 and 408.
                    new OrderPayMentModel(this, requestMap, 407);
                    break;
                case 2:
                    requestMap.put("paymentType", "4");
                    token = SignUtils.generateSign("/consumption/doPayment", requestMap);
                    requestMap.put("token", token);
                    if (!TextUtils.isEmpty(finalCouponId)) {
                        requestMap.put("couponId", finalCouponId);
                    }
                    new OrderPayMentModel(this, requestMap, 409);
                    break;
                case 3:
                    requestMap.put("paymentType", "2");
                    token = SignUtils.generateSign("/consumption/doPayment", requestMap);
                    requestMap.put("token", token);
                    if (!TextUtils.isEmpty(finalCouponId)) {
                        requestMap.put("couponId", finalCouponId);
                    }
                    new OrderPayMentModel(this, requestMap, 408);
                    break;
                case 4:
                    // The balance loaded on this screen, else the cached one. A balance lower than
                    // the shown amount opens the insufficient-balance dialog instead of sending
                    // the payment.
                    String remainMoneyText = balanceData != null ? balanceData.getRemainMoney() : UserPrefs.getUserRemainMoney();
                    // An empty balance text counts as 0; a non-numeric one makes Double.valueOf
                    // throw.
                    double userRemainMoney = TextUtils.isEmpty(remainMoneyText) ? 0 : Double.valueOf(remainMoneyText);
                    String recharegeText4 = costMoneyText.getText().toString().replace("¥", "");
                    if (TextUtils.isEmpty(recharegeText4)) {
                        return;
                    }
                    // Example: a balance of 20.00 against a shown ¥25.00 opens the
                    // insufficient-balance dialog and sends nothing.
                    if (userRemainMoney < Double.parseDouble(recharegeText4)) {
                        showInsufficientBalanceDialog();
                    } else {
                        CommonDialog dialog = new CommonDialog(this);
                        dialog.setMessage("确定用" + getResources().getString(R.string.app_name_alias) + "账户支付吗？");
                        dialog.setNegativeButton("取消", null);
                        dialog.setPositiveButton("确定", new CommonDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The payment type, token and coupon id are added only when the
                                // user confirms, so cancelling sends no request.
                                requestMap.put("paymentType", "0");
                                String token = SignUtils.generateSign("/consumption/doPayment", requestMap);
                                requestMap.put("token", token);
                                if (!TextUtils.isEmpty(couponId)) {
                                    requestMap.put("couponId", couponId);
                                }
                                new OrderPayMentModel(OrderPayActivity.this, requestMap, 406);
                            }
                        });
                        dialog.show();
                    }

                    break;
                case 5:
                    // Enterprise payment asks for confirmation, then calls payEnterprise. That
                    // request carries neither a coupon id nor a payment type.
                    CommonDialog dialog5 = new CommonDialog(this);
                    dialog5.setMessage("确定用企业账户支付吗？");
                    dialog5.setNegativeButton("取消", null);
                    dialog5.setPositiveButton("确定", new CommonDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            payEnterprise(orderId);
                        }
                    });
                    dialog5.show();

                    break;
            }
        }

    }

    /**
     * 显示余额不足弹出框
     */
    private void showInsufficientBalanceDialog() {
        // The dialog has only a dismiss button; no payment is sent, and payType stays as chosen.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage( "您当前的账户余额不足，请选择其他方式进行支付");
        dialog.setNegativeButton("知道了", R.color.main_color_tip_green, null);
        dialog.show();
    }

    /**
     * 加载用户信息
     */
    private void loadMemberUser(int requestCode, String userId) {
        // The reply comes back under the given request code. Pay replies pass memberRequestCode,
        // whose branch caches the remaining money.
        RequestMap requestMap = new RequestMap();
        requestMap.put("id", userId);
        String token = SignUtils.generateSign("/customer/findUser", requestMap);
        requestMap.put("token", token);
        new MemberManagermentModel(this, requestMap, requestCode);
    }

    /**
     * 微信支付
     *
     * @param orderPayMentBean 微信加签
     */
    private void payWechat(OrderPayMentBean orderPayMentBean) {
        // The statics on MyApplication are written before the null check, so they change even when
        // the reply has no data.
        boolean isPaySupported = false;
        MyApplication.isMainProcess = false;
        MyApplication.userToken = orderId;
        OrderPayMentBean.DataEntity data = orderPayMentBean.getData();
        if (data == null) {
            return;
        }
        String appId = data.getAppid();
        // The API object is created once per activity instance and registered with the app id from
        // the first reply.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, null);
            wxApi.registerApp(appId);
        }
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        // Payment is tried only when the installed WeChat reports a supported API level at or
        // above this fixed threshold; otherwise a toast asks for a newer version.
        if (wxSdkVersion >= 570425345) {
            isPaySupported = true;
        }
        if (isPaySupported) {
            data.getAmount();
            String noncestr = data.getNoncestr();
            data.getOrderId();
            data.getOrderSn();
            String partnerid = data.getPartnerid();
            String prepayid = data.getPrepayid();
            String sign = data.getSign();
            String timestamp = data.getTimestamp();
            String wx_package;
            // An empty package value from the server falls back to "Sign=WXPay".
            if (TextUtils.isEmpty(data.getWx_package())) {
                wx_package = "Sign=WXPay";
            } else {
                wx_package = data.getWx_package();
            }
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.extData = "recharge";
            req.packageValue = wx_package;
            req.sign = sign;
            // sendReq only hands the request to the WeChat app; no payment result is read in this
            // activity.
            wxApi.sendReq(req);
        } else {
            toast("请您下载支持支付的微信版本");
        }
    }

    /**
     * 支付宝支付
     *
     * @param sign 签名
     */
    private void payAlipay(final String sign) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result
        // map to messageHandler. The second argument asks the SDK to show its loading view.
        final String payInfo = sign;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderPayActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = messageHandler.obtainMessage();
                msg.what = alipayMessageWhat;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payUnionPay(String tnString) {//银联支付
    }

    /**
     * 企业账户支付
     */
    private void payEnterprise(String orderId) {
        // Uses a separate enterprise endpoint with a token signed over orderId only. The reply is
        // handled under 1052945.
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("orderId", orderId);
        String token = SignUtils.generateSign("/consumption/doPayment4Ent", requestMap);
        requestMap.put("token", token);
        new PayCompanyModel(this, requestMap, 1052945);
    }

    private void loadOrderDetailNew() {
        // Signs the same endpoint path as loadOrderDetail, but through SetOrderDetailNewModel. It
        // is keyed by R.layout.activity_order_detail_new, whose branch calls fillOrderDetail.
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("orderId", orderId);
        String token = SignUtils.generateSign("/order/getOrderDetail", requestMap);
        requestMap.put("token", token);
        new SetOrderDetailNewModel(this, requestMap, R.layout.activity_order_detail_new);
    }

    /**
     * 填充详细信息
     *
     * @param orderDetailData
     */
    private void fillOrderDetail(OrderDetailNewBean.DataBean orderDetailData) {
        // Fills the screen from the detailed order reply. An orderStatus of 40 zeroes the
        // insurance, duration and duration cost texts.
        String modelName = orderDetailData.getModelname();
        String platenumber = orderDetailData.getPlatenumber();
        int milesDiscountCost = orderDetailData.getMilesDiscountCost();//减免几公里
        int mileage = orderDetailData.getMileage();//总公里数
        boolean isExist = isNotEmpty(String.valueOf(milesDiscountCost));
        // A non-zero count of reduced kilometres is appended to the mileage label. For example, 5
        // gives the total-mileage label followed by the reduced-by-5 string.
        if (isExist && milesDiscountCost != 0) {
            mileageItemText.setText(getResources().getString(R.string.total_mileage_km) + " " + getResources().getString(R.string.reduced_by_x_km, String.valueOf(milesDiscountCost)));
        } else {
            mileageItemText.setText(getResources().getString(R.string.total_mileage_km));
        }
        if (isNotEmpty(String.valueOf(mileage))) {
            mileageText.setText(mileage + "");
        }

        orderStatus = orderDetailData.getOrderstatus();

        // The night prices and times are only logged; nothing on screen uses them.
        double discountnightprice = orderDetailData.getDiscountNightPrice();//夜晚优惠
        double nightprice = orderDetailData.getNightPrice();//夜晚加价
        if (isNotEmpty(String.valueOf(discountnightprice)) && discountnightprice != 0
                && nightprice != 0) {
            String nightstartdate = String.valueOf(orderDetailData.getNightStartTime());
            Logger.d("ORD", "startdata==================" + orderDetailData.getNightStartTime());
            Logger.d("ORD", "enddata===============" + String.valueOf(orderDetailData.getNightEndTime()));
        }
        insuranceList = orderDetailData.getOrderinsurance_0();
        // Rows are appended on each call. The detail icon of each row opens that row's insurance
        // URL in WebActivity.
        if (insuranceList != null) {
            for (int i = 0; i < insuranceList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_orderinsurance, null);
                TextView tv_libao = (TextView) view.findViewById(R.id.tv_libao);
                ImageView iv_libao_pro = (ImageView) view.findViewById(R.id.iv_libao_pro);
                TextView tv_libao_cost = (TextView) view.findViewById(R.id.tv_libao_cost);
                String insurancename = insuranceList.get(i).getInsurancename();
                double insuranceMoney = insuranceList.get(i).getInsurancemoney();
                final String insuranceUrl = insuranceList.get(i).getInsuranceUrl();
                tv_libao.setText(insurancename);
                if (orderStatus == 40) {
                    tv_libao_cost.setText("¥0.00");
                } else {
                    tv_libao_cost.setText("¥" + DateUtils2.formatPrice(insuranceMoney));
                }
                iv_libao_pro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//保险详情
                        WebActivity.start(OrderPayActivity.this, insuranceUrl);
                    }
                });
                insuranceLayout.addView(view);
            }
        }
        double mileageCost = orderDetailData.getMileageCost();//（原价）里程费
        if (isNotEmpty(String.valueOf(mileageCost))) {
            mileageCostText.setText("¥" + DateUtils2.formatPrice(mileageCost));
        }

        String serialName = orderDetailData.getSerialName();//车系
        if (isNotEmpty(serialName)) {
            serialNameText.setText(serialName);
        }

        long createdate = orderDetailData.getCreatedate();//下单时间
        if (isNotEmpty(String.valueOf(createdate))) {
            // The timestamp is turned into a string before it is formatted with the pattern.
            String strDate = DateUtils2.formatDateWithPattern(String.valueOf(createdate), "yyyy-MM-dd HH:mm:ss");
            orderTimeText.setText(strDate);
        }

        long chargingstartdate = orderDetailData.getChargingstartdate();//取车时间
        if (isNotEmpty(String.valueOf(chargingstartdate))) {
            String strDate = DateUtils2.formatDateWithPattern(String.valueOf(chargingstartdate), "yyyy-MM-dd HH:mm:ss");
            pickupTimeText.setText(strDate);
        }

        long returnvehicledate = orderDetailData.getReturnvehicledate();//还车时间
        if (isNotEmpty(String.valueOf(returnvehicledate))) {
            String strDate = DateUtils2.formatDateWithPattern(String.valueOf(returnvehicledate), "yyyy-MM-dd HH:mm:ss");
            returnTimeText.setText(strDate);
        }

        double orderPrice = orderDetailData.getOrderprice();//（原价）总计费用
        if (isNotEmpty(String.valueOf(orderPrice))) {
            totalText.setText("¥" + DateUtils2.formatPrice(orderPrice));
        }

        double orderCostPrice = orderDetailData.getOrdercostprice();//优惠金额
        // The amount to pay is the total minus the discount amount. For example, 100 minus 20
        // writes a formatted 80 into both the actual pay text and costMoneyText, which pay() later
        // reads.
        double youhuiPirce = orderPrice - orderCostPrice;
        if (isNotEmpty(String.valueOf(orderCostPrice))) {
            actualPayText.setText("¥" + DateUtils2.formatPrice(youhuiPirce));
            costMoneyText.setText("¥" + DateUtils2.formatPrice(youhuiPirce));
        }
        discountText.setText("¥" + DateUtils2.formatPrice(orderCostPrice));

        modelPlateText.setText(modelName + "/" + platenumber);

        int ordertime = orderDetailData.getOrdertime();
        if (orderStatus == 40) {
            durationText.setText("0");
        } else if (isNotEmpty(String.valueOf(ordertime))) {
            durationText.setText(ordertime + "");
        }

        int minConsumptionType = orderDetailData.getMinConsumptionType();
        // Types 1 and 2 only change the label; this method does not change the row's visibility
        // for them.
        if (0 == minConsumptionType) {//0 没有起步价或者最低消费
            minCostLayout.setVisibility(View.GONE);
        } else if (1 == minConsumptionType) {//1 起步价
            consumptionTypeText.setText("起步价");
        } else if (2 == minConsumptionType) {//2  最低消费
            consumptionTypeText.setText("最低消费");
        }
        double ordertimepricetime = orderDetailData.getOrdertimeprice();//时长的总车费
        double MinConsumption = orderDetailData.getMinConsumption();//起步价

        if (orderStatus == 40) {
            durationCostText.setText("¥0.00");
        } else {
            durationCostText.setText("¥" + DateUtils2.formatPrice(ordertimepricetime));
        }
        // The minimum cost text is set even when its row is hidden.
        minCostText.setText("¥" + DateUtils2.formatPrice(MinConsumption));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the navigation menu instead of going back.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            backHelper.openMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // backHelper is released before the base class teardown.
        backHelper.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled. It closes an open menu, or else
        // starts or completes the double-press exit, and returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (backHelper.isMenuOpen()) {
                backHelper.closeMenu();
            } else {
                handleBackPress();
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void handleBackPress() {
        // A second press while backPressed is true exits the app through ActivityRegistry.
        if (backPressed) {
            ActivityRegistry.getInstance().exitApp((Context) this);
        } else {
            ToastUtils.showToast(getApplication(), "再按一次返回键退出");
            backPressed = true;
            // After 2000 ms the runnable sends message 101, and the handler then clears
            // backPressed. Presses more than two seconds apart therefore only show the toast
            // again.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageHandler.sendEmptyMessage(101);
                }
            }, 2000);
        }
    }
}
