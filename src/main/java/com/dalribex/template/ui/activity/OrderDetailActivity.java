/*
 * Drives the detail screen of one car-rental order: it fetches the order from the server, keeps
 * polling it, and forwards the user to another screen whenever the order status calls for it.
 * In-use orders can send car commands (whistle, unlock, lock, return) either as server requests
 * or, when a Bluetooth lock name is configured and Bluetooth is on, as BLE messages after a scan
 * for the named device. Orders awaiting payment offer account, WeChat, Alipay, card and enterprise
 * payment, with an optional coupon id. Every server reply comes back through loadNetData or
 * onErrorCallBack, keyed by the request code given to each model. The order status lives in
 * btnSubmit's tag, and click handlers branch on it. The static MyApplication.versionCode and
 * cityCode fields carry the current operation and the BLE-or-server choice between the click
 * handlers, the handler messages, the scan callback and the BLE response callback.
 */
package com.dalribex.template.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.AppResources;
import com.dalribex.template.AppResources.AnimRes;
import com.dalribex.template.AppResources.ColorRes;
import com.dalribex.template.AppResources.DrawableRes;
import com.dalribex.template.AppResources.IdRes;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.AppResources.MenuRes;
import com.dalribex.template.AppResources.StringRes;
import com.dalribex.template.MyApplication;
import com.dalribex.template.bluetooth.BluetoothGattClient;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.CancelOrderBean;
import com.dalribex.template.bean.ControlOrderCarBean;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.bean.OpBleLogsBean;
import com.dalribex.template.bean.OrderDetailBean;
import com.dalribex.template.bean.OrderPayMentBean;
import com.dalribex.template.bean.PayResult;
import com.dalribex.template.bean.ReletWeekOrderBean;
import com.dalribex.template.navigation.BackNavigator;
import com.dalribex.template.fragment.CouponListDialogFragment;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.CancelOrderModel;
import com.dalribex.template.model.ControlOrderCarModel;
import com.dalribex.template.model.CouponCountListModel;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.model.OrderDetailModel;
import com.dalribex.template.model.OrderPayMentModel;
import com.dalribex.template.model.PayCompanyModel;
import com.dalribex.template.model.ReletWeekOrderModel;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.utils.ToastUtils;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.UnlockPopup;
import com.dalribex.template.widget.CommonOrderDialog;
import com.dalribex.template.widget.RightMenuPanelView;
import com.bumptech.glide.Glide;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.util.ActivityRegistry;
import com.zalleria.library.util.JsonUtils;
import com.zalleria.library.util.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import commonlibrary.model.AbstractModel;
import commonlibrary.request.ApiRequest;
import commonlibrary.request.NetRequestListener;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The lint target is the API level that added BluetoothAdapter.startLeScan and LeScanCallback,
 * which the scan code below calls directly.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class OrderDetailActivity extends HomeBaseActivity implements CouponListDialogFragment.CouponSelectListener,
    UnlockPopup.UnlockListener, RightMenuPanelView.OnMenuItemSelectedListener, NetRequestListener, NetDataCallback {

    /**
     * Tag for the verbose log written when the right-hand menu icon is tapped.
     */
    private static final String logTag = "OrderDetailActivity";

    /**
     * Handler message code for the map that Alipay's PayTask returns on the background pay thread;
     * handleMessage reads its result status on the main thread.
     */
    private static final int payResultWhat = 0xe3;
    /**
     * Sent by the scan callback once the configured device name is found; the handler then sends
     * the lock or unlock command, depending on versionCode.
     */
    private static final int bleUnlockWhat = 0x22b;
    /**
     * Posted with a delay by scheduleScanTimeout and removed by the scan callback when the device
     * is found, so it fires only when no match arrived in time.
     */
    private final int bleScanTimeoutWhat = 0x22c;
    /**
     * Scan timeout in milliseconds: a scan that finds nothing is stopped 6000 ms after
     * startBleScan.
     */
    private final int bleScanTimeout = 6000;

    /**
     * Request code of the member-info request sent after a successful account or enterprise
     * payment; its reply refreshes the stored remaining balance.
     */
    private static final int memberInfoWhat = 10001;

    private final int defaultState = 1;
    private boolean goOrderVisible = false;
    /**
     * Car coordinates from the latest order detail. They are passed to the return-area and
     * confirm-return screens, and only when orderId, carLat and carLon are all non-empty do
     * coordinates get passed at all.
     */
    private String carLat;
    private String carLon;

    /**
     * Views bound in bindView. They are null until bindView runs, so anything that touches them
     * must come after that call in onCreate.
     */
    TextView tvTiming;
    ImageView ivCar;
    ImageView ivCarStatus;
    TextView tvCarModel;
    TextView tvOrderTime;
    TextView tvGetCarTime;
    TextView tvReturnTime;
    TextView tvInterval;
    TextView tvRentalMoney;
    TextView tvChargingStatus;
    TextView tvMinPrice;
    TextView tvTotalCost;
    ImageButton btnWhistle;
    ImageView ivDetailCost;
    ScrollView scrollMain;
    ImageButton btnOpen;
    ImageButton btnClose;
    ImageButton btnGiveBack;
    LinearLayout carControlLayoutOne;
    LinearLayout carControlLayoutTwo;
    LinearLayout payOptionLayout;
    LinearLayout couponLayout;
    LinearLayout payWeixinLayout;
    LinearLayout payAlipayLayout;
    TextView tvCouponMoney;
    LinearLayout payCardLayout;
    TextView tvCarAddress;
    RelativeLayout priceLayout;
    LinearLayout passwordLayout;
    TextView tvPassword;
    /**
     * Seeded from the application's last known location in onCreate and replaced by
     * onEventMainThread; when non-null, its latitude and longitude go into every control request.
     */
    LatLng currentLocation;
    ImageView ivSelected;
    TextView tvWhistleText;
    TextView tvOpenLockText;
    TextView tvLockText;
    TextView tvGiveBackText;
    LinearLayout payAccountLayout;
    TextView tvPrice;
    TextView tvActContent;
    TextView tvMileage;
    TextView tvTime;
    TextView tvEvAccountMoney;
    TextView tvCancelView;
    TextView tvCouponTips;
    TextView tvWechatTips;
    TextView tvAlipayTips;
    TextView tvPayTips;

    private Toolbar toolbar;
    private ImageView ivMenu;
    private RightMenuPanelView rightMenuPanel;
    private LinearLayout companyAccountLayout;
    private ImageView ivCompanySelected;
    private LinearLayout mainLayout;
    private Button btnSubmit;
    /**
     * Both come from the order's speak type. speakType set to "2" switches the whistle label to
     * the double-flash text and the popup codes from 4 to 42; speakTypeValue goes to the menu
     * panel and the confirm-return screen.
     */
    private String speakType;
    private String speakTypeValue;

    /**
     * Amount text shown after "¥" on the pay button. SendMessageValue sets it from the coupon
     * dialog, and status 30 falls back to orderPrice when no coupon is chosen.
     */
    private String finalMoney;
    /**
     * Read from preferences in onCreate. bleDeviceName must equal a scanned device's name exactly,
     * and unlockCommand and lockCommand are the payloads sent to that device.
     */
    private String bleDeviceName;
    private String bleSetupA;
    private String unlockCommand;
    private String lockCommand;
    /**
     * Enterprise price from the order detail. When non-empty it is copied into preferences, which
     * is where the enterprise pay label reads it from.
     */
    private String enterpriseOrderPrice;

    /**
     * Payment channel: 1 WeChat, 2 Alipay, 3 bank card, 4 app account, 5 enterprise, -1 none yet.
     * Values 1 to 4 equal the payLayouts index plus one.
     */
    private int selectedPayType = -1;

    /**
     * The order of this list fixes the channel numbers, because selectPayLayout derives
     * selectedPayType from a row's index.
     */
    private List<LinearLayout> payLayouts = new ArrayList<LinearLayout>();

    private boolean hasLoaded = false;

    /**
     * Last coupon list reply; tapping the coupon row opens the dialog only once this is set.
     */
    private CouponListBean couponListBean;

    /**
     * Kept so that setGoOrderVisible can change the renewal item after the menu has been created.
     */
    private Menu optionsMenu;

    /**
     * Control type used by the confirmation dialogs: 1 unlock, 2 lock, 4 whistle;
     * sendControlCommand also accepts 3.
     */
    private int operateType = 0;
    /**
     * Starts from the intent extra, is replaced by the id in every detail reply, and is replaced
     * by the new id after a renewal succeeds.
     */
    private String orderId = "";
    /**
     * Order id taken from the detail reply when its status is present. Fault report, feedback,
     * navigation after a status change and enterprise payment all use it.
     */
    private String returnOrderId;

    private String vehicleId = "";
    /**
     * payableAmount is orderPrice passed through ImagePicker.formatPrice, or "0.00" when the price
     * is missing or formatting throws. A minus sign anywhere in orderPrice marks a refund.
     */
    private String payableAmount, orderPrice;
    /**
     * Placeholder text for dates that the order does not have.
     */
    private String emptyText = "--";

    /**
     * Records of the last BLE unlock and lock (time, type, result, message); onStop saves both to
     * preferences as a JSON list.
     */
    private OpBleLogsBean unlockLog = new OpBleLogsBean();
    private OpBleLogsBean lockLog = new OpBleLogsBean();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if this activity is already in the task, the activities
     * above it are removed and that instance is reused.
     */
    public final static void launch(Activity activity, String orderId, boolean isGiftCouponAvailable) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("show_coupon", isGiftCouponAvailable); // 是否使用优惠券
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);

    }

    /**
     * The order of steps matters. The receiver and adapter are set up before bindView because
     * bindView reads the adapter. bindView runs before the toolbar and pay rows are touched. The
     * submit tag is set to -1 before any request, so taps made before the first reply see "no
     * order".
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // The status bar colour is applied only on API 21 and above.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            SetStatusBarColor();
        }

        setContentView(LayoutRes.activity_order_detail);

        // Keeps bluetoothState and the guide tip in step with the adapter being turned on or off;
        // onDestroy unregisters it.
        mReceiver = new BluetoothStateReceiver();
        //动态注册广播接收器
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        registerReceiver(mReceiver, mFilter);

        app = (MyApplication) getApplication();

        // Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Only a toast: the activity keeps going without BLE support.
            Toast.makeText(this, AppResources.StringRes.ble_not_supported, Toast.LENGTH_SHORT).show();
        }

        // Configured lock name, a stored MAC value, and the unlock and lock payloads. An empty
        // name makes unlock and lock skip Bluetooth entirely.
        bleDeviceName = UserPrefs.getUserBleName();
        bleSetupA = UserPrefs.getBtMac();
        unlockCommand = UserPrefs.getUserBleOpenDoor();
        lockCommand = UserPrefs.getUserBondCloseDoor();

        Logger.d("ble", "获取的名称是" + bleDeviceName);

        // Initializes a Bluetooth adapter.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on a device without Bluetooth, so the isEnabled call below
        // checks for it first.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // BLE responses arrive in BleCallback.onData and are matched against versionCode there.
        bleSender = new BluetoothGattClient(getApplicationContext(),new BleCallback());

        // The starting state is HAS_OPEN only when an adapter exists and is already on;
        // HAS_REFUSED is set later, by a dialog choice or by the adapter turning off.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
            bluetoothState = HAS_OPEN;
        }else {
            bluetoothState = HAS_CLOSED;
            bluetoothState = HAS_CLOSED;
        }

        // Must run before the toolbar setup and initPayLayouts, which use the views it binds.
        bindView(null);
        dialogHelper = new UnlockPopup(this.getApplicationContext());
        sideMenuHelper = new BackNavigator(this);

        setSupportActionBar(toolbar);
        toolbar.setTitle(null);

        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DateUtils2.getMenuIcon());

        currentLocation = app.lastLocation;

        // A tag of -1 means no order has been loaded yet; the return paths check for it and show
        // "暂无订单".
        btnSubmit.setTag(-1);

        // Fills orderId and hasExtras before the first request; refreshOrderDetail sends nothing
        // when orderId is empty.
        readIntentExtras();

        // The first request shows the progress dialog; the polled ones that follow do not.
        refreshOrderDetail(true);

        // Sends a second detail request at once and starts the 40-second polling chain through
        // handler message 225.
        refreshRunnable.run();
        // Must follow bindView, because it stores the bound row views.
        initPayLayouts();

        // Tapping the price row opens the consumption detail; openTotalConsumption decides whether
        // it is allowed.
        priceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTotalConsumption();
            }

        });
    }

    /**
     * Address of the device that matched the configured name in the last scan. It is cleared when
     * Bluetooth turns on and in onDestroy, so the next BLE command scans again.
     */
    String bleDeviceAddress;

    /**
     * Polling stopped in onPause is restarted only here, that is, after the activity has been
     * stopped and brought back.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refreshRunnable.run();
    }

    /**
     * Looks up every view and wires the click listeners. The four pay rows set selectedPayType and
     * then call btnPaySelect; the control buttons, the submit button and the coupon row all go to
     * _onClick.
     */
    @Override
    public void bindView(View view) {
        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        rightMenuPanel = (RightMenuPanelView) findViewById(IdRes.mRightMenuPanelView);
        ivMenu = (ImageView) findViewById(IdRes.iv_menu);
        // Toggles the right-hand panel and swaps the icon to match; onKeyDown and
        // onMenuItemSelected reset the same icon when they close the panel.
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.v(logTag, "onClick. " + rightMenuPanel.getLeft() + ", " + rightMenuPanel.getTop() + ", "
                    + rightMenuPanel.getRight() + ", " + rightMenuPanel.getBottom());
                if (rightMenuPanel.isDrawerOpen()) {
                    ivMenu.setImageDrawable(mContext.getResources().getDrawable(DrawableRes.icon_caidan));
                    rightMenuPanel.animateCloseDrawer();
                } else {
                    ivMenu.setImageDrawable(mContext.getResources().getDrawable(DrawableRes.icon_guanbi));
                    rightMenuPanel.openDrawer();
                }
            }
        });
        rightMenuPanel.setItemQuxiaoVisibility(View.GONE);
        rightMenuPanel.setOnMenuItemSelectedListener(this);
        companyAccountLayout = (LinearLayout) findViewById(IdRes.layout_pay_company_account);
        ivCompanySelected = (ImageView) findViewById(IdRes.iv_company_selected);
        // The enterprise payment row is shown only when the stored company flag is "1".
        if ("1".equals(UserPrefs.getIsCompany())) {
            companyAccountLayout.setVisibility(View.VISIBLE);
        } else {
            companyAccountLayout.setVisibility(View.GONE);
        }
        tvTiming = (TextView) findViewById(IdRes.tv_timing);
        ivDetailCost = (ImageView) findViewById(IdRes.iv_detail_cost);
        scrollMain = (ScrollView) findViewById(IdRes.scroll_main);
        ivCar = (ImageView) findViewById(IdRes.iv_car);
        ivCarStatus = (ImageView) findViewById(IdRes.iv_car_status);
        tvCarModel = (TextView) findViewById(IdRes.tv_car_model);
        tvOrderTime = (TextView) findViewById(IdRes.tv_order_time);
        tvGetCarTime = (TextView) findViewById(IdRes.tv_get_car_time);
        tvReturnTime = (TextView) findViewById(IdRes.tv_return_time);
        tvInterval = (TextView) findViewById(IdRes.tv_interval);
        tvRentalMoney = (TextView) findViewById(IdRes.tv_rental_money);
        tvChargingStatus = (TextView) findViewById(IdRes.tv_charging_status);
        tvTotalCost = (TextView) findViewById(IdRes.tv_total_cost);
        tvMinPrice = (TextView) findViewById(IdRes.minPrice);
        btnWhistle = (ImageButton) findViewById(IdRes.tv_whistle);
        btnOpen = (ImageButton) findViewById(IdRes.tv_open);
        btnClose = (ImageButton) findViewById(IdRes.tv_close);
        btnGiveBack = (ImageButton) findViewById(IdRes.tv_give_back);
        btnSubmit = (Button) findViewById(IdRes.btn_submit);
        carControlLayoutOne = (LinearLayout) findViewById(IdRes.layout_car_controll_one);
        carControlLayoutTwo = (LinearLayout) findViewById(IdRes.layout_car_controll_two);
        payOptionLayout = (LinearLayout) findViewById(IdRes.layout_pay_option);
        couponLayout = (LinearLayout) findViewById(IdRes.layout_coupon);
        payWeixinLayout = (LinearLayout) findViewById(IdRes.layout_pay_weixin);
        payAlipayLayout = (LinearLayout) findViewById(IdRes.layout_pay_alipay);
        tvCouponMoney = (TextView) findViewById(IdRes.tv_coupon_money);
        payCardLayout = (LinearLayout) findViewById(IdRes.layout_pay_card);
        tvCarAddress = (TextView) findViewById(IdRes.tv_car_adress);
        priceLayout = (RelativeLayout) findViewById(IdRes.rl_onclick_price);
        passwordLayout = (LinearLayout) findViewById(IdRes.ll_password);
        tvPassword = (TextView) findViewById(IdRes.tv_password);
        ivSelected = (ImageView) findViewById(IdRes.iv_selected);
        tvWhistleText = (TextView) findViewById(IdRes.tv_xunche_text);
        tvOpenLockText = (TextView) findViewById(IdRes.tv_open_lock_text);
        tvLockText = (TextView) findViewById(IdRes.tv_lock_text);
        tvGiveBackText = (TextView) findViewById(IdRes.tv_gave_text);
        payAccountLayout = (LinearLayout) findViewById(IdRes.layout_pay_account);
        tvPrice = (TextView) findViewById(IdRes.tv_price);
        tvActContent = (TextView) findViewById(IdRes.tv_act_content);
        tvMileage = (TextView) findViewById(IdRes.tv_gongli);
        tvTime = (TextView) findViewById(IdRes.tv_time);
        tvEvAccountMoney = (TextView) findViewById(IdRes.tv_evaccount_money);
        tvCancelView = (TextView) findViewById(IdRes.tv_cancel_view);
        tvCouponTips = (TextView) findViewById(IdRes.tv_coupon_tips);
        tvWechatTips = (TextView) findViewById(IdRes.tv_wechat_tips);
        tvAlipayTips = (TextView) findViewById(IdRes.tv_alipay_tips);
        tvPayTips = (TextView) findViewById(IdRes.tv_pay_tips);
        mainLayout = (LinearLayout) findViewById(IdRes.ll_main);
        tvBluetoothGuideTip = (TextView) findViewById(IdRes.txt_use_bluetooth_guide_tip_new);
        // The Bluetooth guide tip is shown only when an adapter exists but is off and a lock name
        // is configured; the state receiver shows and hides it later.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled() && !TextUtils.isEmpty(UserPrefs.getUserBleName())) {
            tvBluetoothGuideTip.setVisibility(View.VISIBLE);
        } else {
            tvBluetoothGuideTip.setVisibility(View.GONE);
        }
        tvBluetoothGuideTip.setOnClickListener(v -> showBluetoothGuideDialog());
        // Enterprise selection: sets channel 5, refreshes the stored enterprise price when known,
        // and builds the label from preferences. It clears the other check marks and greys out and
        // disables the coupon row, because payByEnterprise sends no coupon id.
        companyAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(Integer.valueOf(IdRes.layout_pay_company_account));
                ivCompanySelected.setVisibility(View.VISIBLE);
                couponLayout.setClickable(false);
                selectedPayType = 5;
                if (!TextUtils.isEmpty(enterpriseOrderPrice)) {
                    UserPrefs.setUserCompanyPayMoney(enterpriseOrderPrice);
                }
                btnSubmit.setText("企业账户支付 ¥" + UserPrefs.getUserCompanyPayMoney());
                clearPaySelection();
                tvCouponTips.setTextColor(Color.parseColor("#CCCCCC"));
                tvCouponMoney.setTextColor(Color.parseColor("#CCCCCC"));
            }
        });
        // selectedPayType is set before btnPaySelect because that method builds the label prefix
        // from it; selectPayLayout then sets the same value again from the row's index.
        payAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPayType = 4;
                btnPaySelect(v);
            }
        });
        payAlipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPayType = 2;
                btnPaySelect(v);
            }
        });
        payCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPayType = 3;
                btnPaySelect(v);
            }
        });
        payWeixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPayType = 1;
                btnPaySelect(v);
            }
        });
        // Each control button goes through _onClick, which drops repeated taps and branches on the
        // view id.
        btnWhistle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
        btnGiveBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared operation field to 4. The handler and the BLE callback act only
                // on 2 or 3, so a BLE reply arriving later is not treated as a lock or unlock.
                MyApplication.versionCode = 4;
                _onClick(v);
            }
        });
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
    }

    /**
     * Runs on the main thread and serves every delayed or cross-thread step: resetting the
     * back-press flag, the refresh loop, the elapsed-time tick, the Alipay result, the BLE send
     * after a scan finds the device, and the scan timeout.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    backPressed = false;
                    break;
                case 225:
                    // The delay is 1000 * 20 * 2 = 40,000 ms. refreshRunnable sends 225 again on
                    // each run, so the loop continues until onPause removes both the message and
                    // the posted runnable.
                    handler.postDelayed(refreshRunnable, 1000 * 20 * 2);
                    break;
                case 226:
                    // Each tick adds 1000 ms to elapsedTime and posts itself again one second
                    // later through message 226.
                    handler.postDelayed(elapsedRunnable, 1000);
                    break;
                case payResultWhat:
                    // The map comes from PayTask.payV2 on the background thread. A success status
                    // opens the success screen and closes this one; any other status only shows a
                    // toast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("支付成功");
                        EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderDetailActivity.this, true, orderId);
                        finish();
                    } else {
                        toast("支付失败");
                    }
                    break;
                case bleUnlockWhat:  //555 0x22b
                    // Reached after the scan has stored bleDeviceAddress, so sendBleLock and
                    // sendBleUnlock now send directly instead of scanning again.
                    if (MyApplication.versionCode == 3) {
                        sendBleLock();
                        Logger.d("ccc","发送锁门操作" + bleDeviceAddress);
                    } else if (MyApplication.versionCode == 2) {
                        sendBleUnlock();
                        Logger.d("ccc","发送开锁操作" + bleDeviceAddress);
                    }
                    break;
                case bleScanTimeoutWhat:  //556
                    // scanStopped is set before the scan is stopped, so any scan results still
                    // being delivered are ignored.
                    scanStopped = true;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    Logger.d("ccc","蓝牙扫描超时，用时6000毫秒");
                    break;
            }
        }
    };

    long elapsedTime;
    /**
     * Set when the cancel request succeeds or status 40 is applied; while true, the pick-up time
     * shows the placeholder.
     */
    private boolean isOrderCancelled = false;
    /**
     * Set when orderPrice contains a minus sign; the status 30 view then shows a refund label and
     * disables the pay options.
     */
    private boolean isRefundOrder = false;

    /**
     * Each run requests the detail without a progress dialog and sends message 225. Every direct
     * call therefore adds a new 40-second chain, and onPause removes all of them.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // 刷新订单详情，并在延时后再次刷新
            refreshOrderDetail(false);
            Message message = handler.obtainMessage();
            message.what = 225;
            handler.sendMessage(message);
        }
    };

    Runnable elapsedRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedTime += 1000;
            Message message = Message.obtain();
            message.what = 226;
            handler.sendMessage(message);
        }
    };

    /**
     * sideMenuHelper is the left-side menu, opened by the home button; backPressed is the
     * first-press flag of the double-back exit.
     */
    private BackNavigator sideMenuHelper;
    private boolean backPressed;

    /**
     * 设为计价中
     */
    public void setPromotionStyle( boolean enabled ) {
        // When disabled, the label text is left unchanged; bindOrderDetail sets it to "待取" or "计费"
        // right after this call.
        if (enabled) {
            tvChargingStatus.setBackgroundResource(DrawableRes.curve_angle_red);
            tvChargingStatus.setTextColor(getResources().getColor(ColorRes.white));
            tvPrice.setTextColor(getResources().getColor(ColorRes.black));
            tvActContent.setTextColor(getResources().getColor(ColorRes.black));
            tvChargingStatus.setText("限时特惠");
        } else {
            tvChargingStatus.setBackgroundResource(DrawableRes.curve_angle_gray);
            tvChargingStatus.setTextColor(getResources().getColor(ColorRes.black));
            tvPrice.setTextColor(getResources().getColor(ColorRes.black));
            tvActContent.setTextColor(getResources().getColor(ColorRes.black));
        }
    }

    /**
     * Both the posted runnables and any queued 225 and 226 messages are removed, because a queued
     * 225 would post the refresh again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
        handler.removeMessages(225);
        handler.removeCallbacks(elapsedRunnable);
        handler.removeMessages(226);
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // A repeat count of 0 ignores the auto-repeat events produced by holding the key down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back closes the left menu first, then the right-hand panel, and only then counts
            // toward exiting. Returning false without calling super keeps the normal back action
            // from running.
            if (sideMenuHelper.isMenuOpen()) {
                sideMenuHelper.closeMenu();
            } else if (rightMenuPanel.isDrawerOpen()) {
                ivMenu.setImageDrawable(mContext.getResources().getDrawable(DrawableRes.icon_caidan));
                rightMenuPanel.animateCloseDrawer();
            } else {
                exitOnDoubleBack();
            }

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first press shows a toast and sets the flag; 2000 ms later message 102 clears it. A
     * second press inside that window exits the whole app through ActivityRegistry.
     */
    private void exitOnDoubleBack() {
        if (backPressed) {
            ActivityRegistry.getInstance().exitApp((Context) this);
        } else {
            ToastUtils.showToast(getApplication(), "再按一次返回键退出");
            backPressed = true;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(102);
                }
            }, 2000);
        }
    }

    /**
     * Each flag enables or disables a button together with its label, so the two always look the
     * same.
     */
    public void setControlEnabled( boolean whistle, boolean open, boolean close, boolean giveBack ) {
        if (whistle) {
            btnWhistle.setEnabled(true);
            tvWhistleText.setEnabled(true);
        } else {
            btnWhistle.setEnabled(false);
            tvWhistleText.setEnabled(false);
        }
        if (open) {
            btnOpen.setEnabled(true);
            tvOpenLockText.setEnabled(true);
        } else {
            btnOpen.setEnabled(false);
            tvOpenLockText.setEnabled(false);
        }
        if (close) {
            btnClose.setEnabled(true);
            tvLockText.setEnabled(true);
        } else {
            btnClose.setEnabled(false);
            tvLockText.setEnabled(false);
        }
        btnGiveBack.setEnabled(true);
        tvGiveBackText.setEnabled(true);
    }

    /**
     * hasExtras becomes true whenever the intent carries any extras; it later controls whether the
     * coupon reply and status 30 update the coupon label.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getString("orderId");
            hasExtras = true;
        }
    }

    /**
     * Index order fixes the channel numbers: WeChat 1, Alipay 2, card 3, account 4.
     */
    private void initPayLayouts() {
        payLayouts.add(payWeixinLayout);
        payLayouts.add(payAlipayLayout);
        payLayouts.add(payCardLayout);
        payLayouts.add(payAccountLayout);
    }

    /**
     * isFirstReturn: the first return tap in this activity instance shows the return-area dialog,
     * and later taps open the return-area screen directly.
     */
    private boolean hasExtras;
    private boolean isFirstReturn = true;

    @Override
    public void onMenuItemSelected( int position ) {
        // Choosing an item closes the panel, so the icon goes back to its closed state.
        ivMenu.setImageDrawable(mContext.getResources().getDrawable(DrawableRes.icon_caidan));

        switch (position) {
            // Position 1 is fault report, 2 whistle, 3 return and 4 feedback; 2 and 3 repeat the
            // steps of the matching buttons in _onClick.
            case 1:
                // 通过报修按钮获取到的orderid
                Intent intent = new Intent(getApplicationContext(), FaultReportActivity.class);
                intent.putExtra("orderid", returnOrderId);
                startActivity(intent);
                break;
            case 2:
                // The whistle always goes through the server: the shared fields are set to
                // operation 1 and non-BLE mode.
                MyApplication.versionCode = 1;
                MyApplication.cityCode = "0";
                int statusTag = (Integer) btnSubmit.getTag();
                if (statusTag == 0) {
                    if (statusTag == -1) {
                        toast("订单已作废");
                        return;
                    }
                }
                Logger.d("vvvv","鸣笛"+statusTag);
                operateType = 4;
                // showOrderStatusHint decides from the status whether the command is sent or only
                // explained in a toast.
                showOrderStatusHint(statusTag, operateType);
                break;
            case 4:
                FeedbackActivity.start2(this, returnOrderId);
                break;
            case 3:
                int returnStatusTag = (Integer) btnSubmit.getTag();

                // Without a loaded order there is no return area to show.
                if (returnStatusTag == -1) {
                    toast("暂无订单");
                    return;
                }
                if (isFirstReturn) {
                    isFirstReturn = false;
                    showReturnAreaDialog();
                } else {
                    // Coordinates are passed only when the order id and both coordinates are
                    // known; otherwise the screen gets empty strings.
                    if (isNotEmpty(orderId) && isNotEmpty(carLat) && isNotEmpty(carLon)) {
                        ReturnAreaActivity.start(this, carLat, carLon, vehicleId);
                    } else {
                        ReturnAreaActivity.start(this, "", "", "");
                    }
                }

                break;
        }
    }

    /**
     * The orders menu is added only when no order id is known. The renewal item is always
     * inflated, and its visibility is applied at once because setGoOrderVisible did nothing before
     * the menu existed.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        this.optionsMenu = menu;
        if (!isNotEmpty(orderId)) {
            getMenuInflater().inflate(MenuRes.order_detail, menu);
        }

        getMenuInflater().inflate(MenuRes.go_order_title, menu);
        setGoOrderVisible(goOrderVisible);
        return true;
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu; it checks every item for the
     * renewal id.
     */
    public void setGoOrderVisible( boolean va ) {
        if (optionsMenu != null) {
            for (int i = 0; i < optionsMenu.size(); i++) {
                if (optionsMenu.getItem(i).getItemId() == IdRes.action_go_order) {
                    optionsMenu.getItem(i).setVisible(va);
                }
            }
        }

    }

    /**
     * The home button opens the side menu instead of navigating up; the renewal item opens a
     * confirmation dialog.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        int id = item.getItemId();

        if (id == IdRes.action_orders) {
            gotoActivity(OrderListActivity.class);
            return true;
        } else if (id == IdRes.action_go_order) {
            showReletDialog();
        } else if (id == android.R.id.home) {
            sideMenuHelper.openMenu();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the consumption detail only for orders that are neither waiting for pick-up (0) nor
     * cancelled (40) and that have an amount and an id.
     */
    public void openTotalConsumption() {
        int status = (Integer) btnSubmit.getTag();
        if (status != 0 && status != 40 && isNotEmpty(payableAmount) && isNotEmpty(orderId)) {
            TotalConsumptionActivity.start(OrderDetailActivity.this, orderId);
        }
    }

    /**
     * Central click handler for the control buttons, the submit button and the coupon row; a
     * repeated tap on the same view id returns at once.
     */
    public void _onClick( View v ) {
        // Repeated taps on the same view are dropped.
        if(ImagePicker.isFastClick(v.getId())){
            return;
        }
        if (v.getId() == IdRes.tv_whistle) {
            //鸣笛
            MyApplication.versionCode = 1;
            MyApplication.cityCode = "0";
            int statusTag = (Integer) btnSubmit.getTag();
            if (statusTag == 0) {
                if (statusTag == -1) {
                    toast("订单已作废");
                    return;
                }
            }
            Logger.d("vvvv","鸣笛"+statusTag);
            operateType = 4;
            showOrderStatusHint(statusTag, operateType);
        } else if (v.getId() == IdRes.tv_open) {

            //开锁
            MyApplication.versionCode = 2;
            int statusTag = (Integer) btnSubmit.getTag();
            if (statusTag == 0) {
                if (statusTag == -1) {
                    toast("订单已作废");
                    return;
                }
            }
            Logger.d("vvvv", "开锁" + statusTag);
            operateType = 1;
                // With a configured lock name, bluetoothState picks the path: closed asks the user
                // first, refused goes through the server, and open sends over BLE at once.
                if(!TextUtils.isEmpty(UserPrefs.getUserBleName())){
                    if(HAS_CLOSED == bluetoothState){
                        //弹出提示框--（是否开启蓝牙？）
                        showBluetoothChoice(operateType,statusTag);
                    }else if(HAS_REFUSED == bluetoothState){
                        //不使用蓝牙
                        MyApplication.cityCode = "0";
                        showOrderStatusHint(statusTag, operateType);

                    }else if(HAS_OPEN == bluetoothState){
                        //使用蓝牙
                        MyApplication.cityCode = "1";
                        // With no known device address this scans first, and the scan result calls
                        // back into the same method.
                        sendBleUnlock();
                    }
                }else {
                    //没配置蓝牙锁
                    MyApplication.cityCode = "0";
                    showOrderStatusHint(statusTag, operateType);
                }


        } else if (v.getId() == IdRes.tv_close) {

            //关锁
            MyApplication.versionCode = 3;
            int statusTag = (Integer) btnSubmit.getTag();
            if (statusTag == 0) {
                if (statusTag == -1) {
                    toast("暂无订单");
                    return;
                }
            }
            Logger.d("vvvv","锁门"+statusTag);
            operateType = 2;
            if(!TextUtils.isEmpty(UserPrefs.getUserBleName())){
                if(HAS_CLOSED == bluetoothState){
                    //弹出提示框--（是否开启蓝牙？）
                    showBluetoothChoice(operateType,statusTag);
                }else if(HAS_REFUSED == bluetoothState){
                    //不使用蓝牙
                    MyApplication.cityCode = "0";
                    showOrderStatusHint(statusTag, operateType);

                }else if(HAS_OPEN == bluetoothState){
                    //使用蓝牙
                    MyApplication.cityCode = "1";
                    sendBleLock();
                }
            }else {
                //没有配置蓝牙
                MyApplication.cityCode = "0";
                showOrderStatusHint(statusTag, operateType);
            }
        } else if (v.getId() == IdRes.tv_give_back) {
            // Same return steps as menu position 3.
            int returnStatusTag = (Integer) btnSubmit.getTag();
            if (returnStatusTag == -1) {
                toast("暂无订单");
                return;
            }
            if (isFirstReturn) {
                isFirstReturn = false;
                showReturnAreaDialog();
            } else {
                if (isNotEmpty(orderId) && isNotEmpty(carLat) && isNotEmpty(carLon)) {
                    ReturnAreaActivity.start(this, carLat, carLon, vehicleId);
                } else {
                    ReturnAreaActivity.start(this, "", "", "");
                }

            }

        } else if (v.getId() == IdRes.btn_submit) {
            if(ImagePicker.isFastClick(btnSubmit.getId())){
                    return;
            }
            int statusTag = (Integer) btnSubmit.getTag();
            if (statusTag == 0 && statusTag == -1) {
                toast("暂无订单");
                return;
            }

            // The current status tag decides whether the button cancels, confirms the return or
            // pays.
            handleOrderAction(statusTag);

        } else if(v.getId() == IdRes.layout_coupon){
            // The dialog can open only after loadCoupons' reply has stored the list.
            if (couponListBean != null) {
                showCouponDialog(couponListBean);
            }
        }
    }

    /**
     * The token is signed over customerId alone, because orderId is added after signing. The reply
     * comes back to loadNetData with the coupon row's view id as its request code.
     */
    private void loadCoupons() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("customerId", UserPrefs.getUserId());
        map.put("token", SignUtils.generateSign("/coupon/listV230", map));
        map.put("orderId", orderId);
        new CouponCountListModel(this, map, IdRes.layout_coupon);
    }

    /**
     * Shown for the first unlock of an order that has not yet been picked up; confirming sends the
     * control command for the current operateType.
     */
    private void showFirstUnlockDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setPositiveButton("确定", null);
        dialog.setMessage("欢迎您再次用车！");
        dialog.setPositiveButton(null, new CommonDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                sendControlCommand(operateType);
            }
        });
        dialog.setMessage("第一次开锁，订单状态更改为已取车，开始计费,确定开锁吗？");
        dialog.show();
    }

    /**
     * Status 0 cancels the order. Status 10 asks for confirmation and opens the confirm-return
     * screen. Status 30 pays with the selected channel. Any other tag does nothing here.
     */
    private void handleOrderAction( int statusTag ) {
        if (statusTag == 0) {
            cancelOrder();
        } else if (statusTag == 10) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage("请确认您已到达还车区域？");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确认", new CommonDialog.OnConfirmListener() {

                @Override
                public void onConfirm() {
                    // Without a known order id the dialog just closes and nothing opens.
                    if (!TextUtils.isEmpty(returnOrderId)) {
                        Intent intent = new Intent();
                        intent.setClass(OrderDetailActivity.this, ConfrmReturnCarActivity.class);
                        intent.putExtra("carLat", carLat);
                        intent.putExtra("carLon", carLon);
                        intent.putExtra("orderId", returnOrderId);
                        intent.putExtra("speakType", speakTypeValue);
                        startActivity(intent);
                        finish();
                    }

                }
            });
            dialog.show();
        } else if (statusTag == 30) {
            // A stored user id of "-1" means nobody is logged in, so the login screen opens
            // instead.
            if (UserPrefs.getUserId().equals("-1")) {
                gotoActivity(LoginActivity.class);
                return;
            }
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            // Final because the account-payment dialog adds its fields later, when the user
            // confirms.
            final RequestMap request = new RequestMap();
            request.setShowNetDialog(this);
            request.put("orderId", orderId);
            switch (selectedPayType) {
                case 1: // 微信支付
                    // The payment type and token are added before the coupon id, so the signature
                    // covers orderId and paymentType but not couponId. WeChat uses type "1" and
                    // request code 407.
                    request.put("paymentType", "1");
                    request.put("token", SignUtils.generateSign("/consumption/doPayment", request));
                    String couponWx = null;
                    // The coupon id is kept as the tag of the coupon amount view; the coupon list
                    // reply sets it from the first usable coupon.
                    if (tvCouponMoney.getTag() != null) {
                        couponWx = (String) tvCouponMoney.getTag();
                    }
                    if (!TextUtils.isEmpty(couponWx)) {
                        request.put("couponId", couponWx);
                    }
                    new OrderPayMentModel(this, request, 407);

                    break;
                case 2: // 支付宝支付
                    // Alipay uses payment type "4"; the reply comes back under request code 409.
                    request.put("paymentType", "4");
                    request.put("token", SignUtils.generateSign("/consumption/doPayment", request));

                    String couponAlipay = null;
                    if (tvCouponMoney.getTag() != null) {
                        couponAlipay = (String) tvCouponMoney.getTag();
                    }
                    if (!TextUtils.isEmpty(couponAlipay)) {
                        request.put("couponId", couponAlipay);
                    }
                    new OrderPayMentModel(this, request, 409);
                    break;
                case 3: // 银联支付
                    // Bank card uses payment type "2"; the reply comes back under request code
                    // 408.
                    request.put("paymentType", "2");
                    request.put("token", SignUtils.generateSign("/consumption/doPayment", request));

                    String couponUnion = null;
                    if (tvCouponMoney.getTag() != null) {
                        couponUnion = (String) tvCouponMoney.getTag();
                    }
                    if (!TextUtils.isEmpty(couponUnion)) {
                        request.put("couponId", couponUnion);
                    }
                    new OrderPayMentModel(this, request, 408);
                    break;

                case 4: // 账户支付
                    // Account payment builds and sends the request only after the user confirms in
                    // this dialog, with payment type "0" and request code 406.
                    final CommonDialog dialogAccount = new CommonDialog(this);
                    dialogAccount.setMessage("确定用"
                        + getResources().getString(AppResources.StringRes.app_name_alias)
                        + "账户支付吗？");
                    dialogAccount.setNegativeButton("取消", null);
                    dialogAccount.setPositiveButton("确定", new CommonDialog.OnConfirmListener() {

                        @Override
                        public void onConfirm() {
                            request.put("paymentType", "0");
                            request.put("token",
                                SignUtils.generateSign("/consumption/doPayment", request));
                            String couponEv = null;
                            if (tvCouponMoney.getTag() != null) {
                                couponEv = (String) tvCouponMoney.getTag();
                            }

                            if (!TextUtils.isEmpty(couponEv)) {
                                request.put("couponId", couponEv);
                            }
                            new OrderPayMentModel(OrderDetailActivity.this, request, 406);
                        }
                    });
                    dialogAccount.show();

                    break;
                case 5: // 企业账户支付
                    // Enterprise payment uses its own endpoint and sends returnOrderId without any
                    // coupon.
                    final CommonDialog enterPriseAccountDialog = new CommonDialog(this);
                    enterPriseAccountDialog.setMessage("确定用企业账户支付吗？");
                    enterPriseAccountDialog.setNegativeButton("取消", null);
                    enterPriseAccountDialog.setPositiveButton("确定", new CommonDialog.OnConfirmListener() {

                        @Override
                        public void onConfirm() {
                              payByEnterprise(returnOrderId);
                        }
                    });
                    enterPriseAccountDialog.show();
                    break;
            }
        }
    }

    /**
     * Maps order status and control type to an action. For example, status 0 with unlock shows the
     * first-unlock dialog, status 0 with lock only shows a toast, status 10 sends any command, and
     * status 20 sends only types 3 and 4. Statuses 30, 40 and 50 only show toasts, and -1 does
     * nothing.
     */
    private void showOrderStatusHint( int statusTag, int controlType ) {
        if (statusTag == 0) {
            // 待开始
            if (controlType == 1) {
                showFirstUnlockDialog();
            } else if (controlType == 2) {
                toast("您还没有取车，点击开锁取车");
            } else if (controlType == 3) {
                toast("您还没有取车，点击开锁取车");
            } else if (controlType == 4) {
                dispatchControlType(controlType);
            }
        } else if (statusTag == 10) {
            // 使用中
            dispatchControlType(controlType);
        } else if (statusTag == 20) {
            // 已还车
            if (controlType == 1) {
                toast("您已还车，请支付");
            } else if (controlType == 2) {
                toast("您已还车，请支付");
            } else if (controlType == 3) {
                dispatchControlType(controlType);
            } else if (controlType == 4) {
                dispatchControlType(controlType);
            }
        } else if (statusTag == 30) {
            // 待支付
            toast("请支付");
        } else if (statusTag == 40) {
            // 已作废
            toast("此订单作废");
        } else if (statusTag == 50) {
            // 已完成
            toast("此订单已完成");
        }
    }

    /**
     * Passes types 1 to 4 through to sendControlCommand; any other value is ignored.
     */
    private void dispatchControlType( int controlType ) {
        switch (controlType) {
            case 1:
                sendControlCommand(1);
                break;
            case 2:
                sendControlCommand(2);
                break;
            case 3:
                sendControlCommand(3);
                break;
            case 4:
                sendControlCommand(4);
                break;
        }
    }

    /**
     * Sets the views and the submit tag for one status; click handlers later read that tag.
     * bindOrderDetail reaches this method only for status 10 and for statuses it does not route
     * elsewhere.
     */
    private void applyOrderStatus( final OrderDetailBean.DataEntity orderDetail, int statusTag ) {
        if (statusTag == 0) {
            // isCancelling ends up true for status 0; the whistle reply reads it to put tag 0
            // back.
            isCancelling = false;
            tvCarAddress.setVisibility(View.VISIBLE);
            setControlEnabled(true, true, false, false);
            carControlLayoutOne.setVisibility(View.VISIBLE);
            carControlLayoutTwo.setVisibility(View.VISIBLE);
            payOptionLayout.setVisibility(View.GONE);

            isCancelling = true;
            btnSubmit.setTag(0);
            btnSubmit.setText("取消订单");
            btnSubmit.setClickable(true);
            btnSubmit.setEnabled(true);
        } else if (statusTag == 10) {
            tvTiming.setVisibility(View.GONE);
            tvCarAddress.setVisibility(View.GONE);
            setControlEnabled(true, true, true, true);
            passwordLayout.setVisibility(View.VISIBLE);
            carControlLayoutOne.setVisibility(View.VISIBLE);
            carControlLayoutTwo.setVisibility(View.VISIBLE);
            payOptionLayout.setVisibility(View.GONE);
            btnSubmit.setTag(10);
            btnSubmit.setText("我要还车");
            btnSubmit.setClickable(true);
            btnSubmit.setEnabled(true);

        } else if (statusTag == 20) {

            tvTiming.setVisibility(View.GONE);
            tvCarAddress.setVisibility(View.GONE);

            setControlEnabled(true, true, false, false);
            passwordLayout.setVisibility(View.VISIBLE);
            carControlLayoutOne.setVisibility(View.VISIBLE);
            carControlLayoutTwo.setVisibility(View.VISIBLE);
            payOptionLayout.setVisibility(View.GONE);
            // Status 20 gets tag 30, so a tap on submit takes the payment path.
            btnSubmit.setTag(30);
            btnSubmit.setText("我要还车");
            btnSubmit.setClickable(true);
            btnSubmit.setEnabled(true);
            if (!TextUtils.isEmpty(returnOrderId)) {
                // The stored return-photo flag chooses between the photo screen ("1") and the pay
                // screen; both close this activity.
                if (returnPhotoFlag.equals("1")) {
                    ReturnCarPhotoActivity.start(this, returnOrderId);
                    finish();
                } else {
                    OrderPayActivity.start(this, returnOrderId);
                    finish();
                }
            }

        } else if (statusTag == 30) {
            tvTiming.setVisibility(View.GONE);
            tvCarAddress.setVisibility(View.GONE);

            // The bank card is preselected and its check mark shown, so the label below starts
            // with the card prefix.
            selectedPayType = 3;
            ivSelected.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            carControlLayoutOne.setVisibility(View.GONE);
            carControlLayoutTwo.setVisibility(View.GONE);
            payOptionLayout.setVisibility(View.VISIBLE);
            btnSubmit.setTag(30);
            // A refund disables every pay option and shows the amount with its minus sign removed;
            // for example, "-12.50" becomes "¥12.50".
            if(isRefundOrder == true){
                setPayOptionsEnabled(true);
                btnSubmit.setText("返还至" + getResources().getString(StringRes.app_name_alias) + "账户金额为 ¥" + payableAmount.replaceAll ("-",""));
            }else {
                // 待支付
                loadCoupons();
                setPayOptionsEnabled(false);
                try {
                    String money = tvCouponMoney.getText ().toString ();
                    // When the screen was opened with extras and no coupon is chosen, the coupon
                    // row shows "选择" and the amount falls back to the full order price.
                    if (hasExtras) {
                        if (TextUtils.isEmpty (money) || "选择".equals (money) || "不使用优惠券".equals (money)) {
                            tvCouponMoney.setText ("选择");
                            finalMoney = orderPrice;
                        }
                    }
                    Logger.d ("DIA", "finalMoney待支付=================" + finalMoney);
                    switch (selectedPayType) {
                        case 1: // 微信支付
                            btnSubmit.setText ("微信还需支付 ¥" + finalMoney);
                            break;
                        case 2: // 支付宝支付
                            btnSubmit.setText ("支付宝还需支付 ¥" + finalMoney);
                            break;
                        case 3: // 银联支付
                            btnSubmit.setText ("银联还需支付 ¥" + finalMoney);
                            break;

                        case 4: // 账户支付
                            btnSubmit.setText (getResources ().getString (StringRes.app_name_alias) + "账户还需支付 ¥" + finalMoney);
                            break;
                        case 5: // 企业账户支付
                            btnSubmit.setText ("企业账户还需支付 ¥" + UserPrefs.getUserCompanyPayMoney ());
                            break;
                    }
                } catch (Exception e) {
                    payableAmount = "0";

                    switch (selectedPayType) {
                        case 1: // 微信支付
                            btnSubmit.setText ("微信还需支付 ¥" + 0);
                            break;
                        case 2: // 支付宝支付
                            btnSubmit.setText ("支付宝还需支付 ¥" + 0);
                            break;
                        case 3: // 银联支付
                            btnSubmit.setText ("银联还需支付 ¥" + 0);
                            break;

                        case 4: // 账户支付
                            btnSubmit.setText (getResources ().getString (StringRes.app_name_alias) + "账户还需支付 ¥" + 0);
                            break;

                        case 5: // 企业账户支付
                            btnSubmit.setText ("企业账户还需支付 ¥" + 0);
                            break;
                    }

                    e.printStackTrace ();
                }
            }
            btnSubmit.setClickable(true);
            btnSubmit.setEnabled(true);


        } else if (statusTag == 40) {
            tvTiming.setVisibility(View.GONE);
            tvCarAddress.setVisibility(View.GONE);
            setControlEnabled(false, false, false, false);
            carControlLayoutOne.setVisibility(View.VISIBLE);
            carControlLayoutTwo.setVisibility(View.VISIBLE);
            payOptionLayout.setVisibility(View.GONE);

            // Cancelled orders keep tag 40 with the button disabled, and bindOrderDetail then
            // shows the placeholder pick-up time.
            btnSubmit.setTag(40);
            // 已取消
            isOrderCancelled = true;
            btnSubmit.setText("已取消");
            btnSubmit.setClickable(false);
            btnSubmit.setEnabled(false);

        } else if (statusTag == 50) {
            tvTiming.setVisibility(View.GONE);
            tvCarAddress.setVisibility(View.GONE);
            setControlEnabled(false, false, false, false);
            carControlLayoutOne.setVisibility(View.VISIBLE);
            carControlLayoutTwo.setVisibility(View.VISIBLE);
            payOptionLayout.setVisibility(View.GONE);
            btnSubmit.setTag(50);
            btnSubmit.setText("已完成");
            btnSubmit.setClickable(false);
            btnSubmit.setEnabled(false);
        }
    }

    /**
     * First labels the button with finalMoney for the tapped channel and resets the enterprise
     * styling, then reads the amount back out of the label. For "微信还需支付 ¥0.00", removing the
     * prefix leaves "0.00", so WeChat, Alipay and card are refused and only the account can pay.
     */
    public void btnPaySelect(View v) {
        switch (selectedPayType) {
            case 1: // 微信支付
                btnSubmit.setText("微信还需支付 ¥" + finalMoney);
                break;
            case 2: // 支付宝支付
                btnSubmit.setText("支付宝还需支付 ¥" + finalMoney);
                break;
            case 3: // 银联支付
                btnSubmit.setText("银联还需支付 ¥" + finalMoney);
                break;
            case 4: // 账户支付
                btnSubmit.setText(getResources().getString(AppResources.StringRes.app_name_alias) + "账户还需支付 ¥" + finalMoney);
                break;
        }
        // Selecting any of these rows undoes the enterprise selection: the check mark is hidden
        // and the coupon row becomes usable again.
        ivCompanySelected.setVisibility(View.GONE);
        tvCouponTips.setTextColor(Color.parseColor("#000000"));
        couponLayout.setClickable(true);
        tvCouponMoney.setTextColor(getResources().getColor(ColorRes.main_color));
        try {
            String payPrice = "";
            switch (selectedPayType) {
                case 1: // 微信支付
                    payPrice = "微信还需支付 ¥";
                    break;
                case 2: // 支付宝支付
                    payPrice = "支付宝还需支付 ¥";
                    break;
                case 3: // 银联支付
                    payPrice = "银联还需支付 ¥";
                    break;
                case 4: // 账户支付
                    payPrice = getResources().getString(AppResources.StringRes.app_name_alias) + "账户还需支付 ¥";
                    break;
            }
            String needPayPrice = btnSubmit.getText().toString().replaceAll(payPrice, "").trim();
            // 支付金额为0时只能使用账户支付
            if ("0".equals(needPayPrice) || "0.0".equals(needPayPrice)
                || "0.00".equals(needPayPrice)) {
                // The row's first child holds the channel name, and that name is what gets
                // compared.
                String payMethod = ((TextView) ((LinearLayout) v).getChildAt(0)).getText()
                    .toString();
                if ("微信".equals(payMethod) || "支付宝".equals(payMethod) || "银行卡".equals(payMethod)) {
                    toast("当支付金额为零时，只能使用"
                        + getResources().getString(AppResources.StringRes.app_name_alias)
                        + "账户支付");
                    return;
                }
            }
            // Marks the tapped row and sets selectedPayType from its index in payLayouts.
            selectPayLayout(v);

            // The label is split on spaces; for "支付宝还需支付 ¥12.00" the amount part is "¥12.00". With
            // no space in the label, "¥0" is used instead.
            String[] s = btnSubmit.getText().toString().split(" ");
            String priceText = "¥0";
            if (s.length > 1) {
                priceText = s[1];
            }

            switch (selectedPayType) {
                case 1: // 微信支付
                    btnSubmit.setText("微信还需支付 " + priceText);
                    break;
                case 2: // 支付宝支付
                    btnSubmit.setText("支付宝还需支付 " + priceText);
                    break;
                case 3: // 银联支付
                    btnSubmit.setText("银联还需支付 " + priceText);
                    break;
                case 4: // 账户支付
                    btnSubmit.setText(getResources().getString(AppResources.StringRes.app_name_alias) + "账户还需支付 " + priceText);
                    break;
            }
        } catch (Exception e) {
            selectPayLayout(v);
            e.printStackTrace();
        }

    }

    /**
     * 恢复为默认选择状态
     */
    private void clearPaySelection() {
        // Each pay row's second child is its check mark; hiding all four leaves no channel marked.
        for (int i = 0; i < payLayouts.size(); i++) {
            payLayouts.get(i).getChildAt(1).setVisibility(View.INVISIBLE);
        }
    }

    private void selectPayLayout( View v ) {
        // For example, tapping the Alipay row matches index 1, so selectedPayType becomes 2 and
        // only that row's check mark is shown.
        for (int i = 0; i < payLayouts.size(); i++) {
            LinearLayout ll = payLayouts.get(i);
            if (v.getId() == ll.getId()) {
                selectedPayType = (i + 1);
                ll.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                ll.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Every successful reply arrives here under the request code its model was given, and "10000"
     * is the success code. The password row is hidden before each reply is handled; the status
     * handling may show it again.
     */
    @Override
    public void loadNetData( Object data, int what ) {
        dismissDialog();
        passwordLayout.setVisibility(View.GONE);

        // Order detail: a success reply with data goes to bindOrderDetail, which may route away
        // and close this screen.
        if (what == 101) {
            OrderDetailBean bean = (OrderDetailBean) data;
            String status = bean.getCode();
            if ("10000".equals(status)) {
                mainLayout.setVisibility(View.VISIBLE);
                OrderDetailBean.DataEntity orderDetail = bean.getData();
                if (orderDetail == null) {
                    return;
                }
                bindOrderDetail(orderDetail);
            }
        } else if (what == 201) {

            // Cancel reply: the controls are disabled and the tag set to 40, so later taps see a
            // cancelled order.
            CancelOrderBean bean = (CancelOrderBean) data;
            String status = bean.getCode();
            if ("10000".equals(status)) {

                mainLayout.setVisibility(View.VISIBLE);
                setControlEnabled(false, false, false, false);
                isOrderCancelled = true;

                carControlLayoutOne.setVisibility(View.VISIBLE);
                carControlLayoutTwo.setVisibility(View.VISIBLE);
                payOptionLayout.setVisibility(View.GONE);
                btnSubmit.setTag(40);
                btnSubmit.setText("已取消");
                updateOrderViews(false);
            }

        } else if (what == 402) { // 开门

            // Unlock reply: on success it refreshes the detail and, 2 seconds later, switches the
            // views to the in-use state with tag 10. Code "10009" shows the server message in a
            // dialog; other failures show a warning or failure popup, as chosen by
            // DateUtils2.hasControlFailed.
            ControlOrderCarBean bean = (ControlOrderCarBean) data;
            String status = bean.getCode();
            if ("10000".equals(status)) {
                dialogHelper.showSuccess(1);
                mainLayout.setVisibility(View.VISIBLE);
                isCancelling = false;
                setControlEnabled(true, true, true, true);
                refreshOrderDetail(false);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        carControlLayoutOne.setVisibility(View.VISIBLE);
                        carControlLayoutTwo.setVisibility(View.VISIBLE);
                        payOptionLayout.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.GONE);
                        btnSubmit.setTag(10);
                        updateOrderViews(true);
                        tvTiming.setVisibility(View.GONE);
                        btnSubmit.setText("我要还车");
                    }
                }, 2000l);
            } else if (TextUtils.equals("10009", bean.getCode())) {
                showMessageDialog(bean.getMessage());
            } else {

                if (DateUtils2.hasControlFailed(bean)) {
                    dialogHelper.showWarning(bean.getMessage());
                } else {
                    dialogHelper.showFailure(bean.getMessage());
                }
            }

        } else if (what == 401) { // 锁门
            // Lock reply: the price views are shown again before the result is checked, so this
            // also happens when the lock fails.
            ControlOrderCarBean bean = (ControlOrderCarBean) data;
            updateOrderViews(true);
            String status = bean.getCode();
            if ("10000".equals(status)) {
                mainLayout.setVisibility(View.VISIBLE);

                setControlEnabled(true, true, true, true);

                dialogHelper.showSuccess(2);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        carControlLayoutOne.setVisibility(View.VISIBLE);
                        carControlLayoutTwo.setVisibility(View.VISIBLE);
                        payOptionLayout.setVisibility(View.GONE);

                        btnSubmit.setTag(10);
                        btnSubmit.setText("我要还车");

                    }
                }, 2000l);

            } else {
                if (DateUtils2.hasControlFailed(bean)) {
                    dialogHelper.showWarning(bean.getMessage());
                } else {
                    dialogHelper.showFailure(bean.getMessage());
                }
            }

        } else if (what == 403) {
            // Type 3 reply: clears the stored order id, vehicle id and return-page flag and leaves
            // BLE mode. The detail request 2 seconds later then decides where the screen goes.
            ControlOrderCarBean bean = (ControlOrderCarBean) data;
            String status = bean.getCode();
            if ("10000".equals(status)) {
                UserPrefs.setOrderId("");
                UserPrefs.setVehicleId("");
                UserPrefs.setIsEnterReturnCarPage("");
                MyApplication.cityCode = "0";
                mainLayout.setVisibility(View.VISIBLE);
                dialogHelper.showSuccess(3);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshOrderDetail(false);
                    }
                }, 2000l);
            } else {
                if (DateUtils2.hasControlFailed(bean)) {
                    dialogHelper.showWarning(bean.getMessage());
                } else {
                    dialogHelper.showFailure(bean.getMessage());
                }
            }
        } else if (what == 404) {
            // 鸣笛
            ControlOrderCarBean bean = (ControlOrderCarBean) data;
            String status = bean.getCode();
            if ("10000".equals(status)) {
                mainLayout.setVisibility(View.VISIBLE);

                if ("2".equals(speakType)) {
                    dialogHelper.showSuccess(42);
                } else {
                    dialogHelper.showSuccess(4);

                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        carControlLayoutOne.setVisibility(View.VISIBLE);
                        carControlLayoutTwo.setVisibility(View.VISIBLE);
                        payOptionLayout.setVisibility(View.GONE);
                        if (isCancelling) {
                            btnSubmit.setTag(0);
                        } else {
                            btnSubmit.setTag(10);
                        }
                        updateOrderViews(true);
                    }
                }, 2000l);

            } else {
                if (DateUtils2.hasControlFailed(bean)) {
                    dialogHelper.showWarning(bean.getMessage());
                } else {
                    dialogHelper.showFailure(bean.getMessage());
                }
            }

        } else if (what == IdRes.layout_coupon) { // 优惠券列表
            // Only the first coupon marked in use ("1") is applied, and the loop stops there. The
            // id and text go on the coupon view only when the screen was opened with extras.
            couponListBean = (CouponListBean) data;
            String status = couponListBean.getCode();
            if ("10000".equals(status)) {
                String couponMoneyString = "";
                String couponStatus = "";
                String couponId = "";
                List<CouponListBean.DataEntity.ListEntity> couponLists = couponListBean.getData().getList();

                for (CouponListBean.DataEntity.ListEntity couponList : couponLists) {
                    couponStatus = couponList.getIsUse();
                    couponMoneyString = couponList.getCouponMoney();
                    couponId = couponList.getId();
                    if (isNotEmpty(couponStatus) && couponStatus.equals("1")) {
                        if (hasExtras) {
                            tvCouponMoney.setTag(couponId);
                            tvCouponMoney.setText("¥" + couponMoneyString);

                            try {
                                // The currency sign is removed from the coupon amount and from
                                // payableAmount; the label itself still uses finalMoney.
                                if (isNotEmpty(couponMoneyString) && !"不使用优惠券".equals(couponMoneyString) && couponMoneyString.contains("¥")) {
                                    couponMoneyString = couponMoneyString.replaceAll("¥","").trim();
                                }
                                if (isNotEmpty(payableAmount) && payableAmount.contains("¥")) {
                                    payableAmount = payableAmount.replaceAll("¥","").trim();
                                }
                                Logger.d("DIA", "finalMoney请求网络=================" + finalMoney);
                                switch (selectedPayType) {
                                    case 1: // 微信支付
                                        btnSubmit.setText("微信还需支付 ¥" + finalMoney);
                                        break;
                                    case 2: // 支付宝支付
                                        btnSubmit.setText("支付宝还需支付 ¥" + finalMoney);
                                        break;
                                    case 3: // 银联支付
                                        btnSubmit.setText("银联还需支付 ¥" + finalMoney);
                                        break;

                                    case 4: // 账户支付
                                        btnSubmit.setText(getResources().getString(AppResources.StringRes.app_name_alias) + "账户还需支付 ¥" + finalMoney);
                                        break;

                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }
                        break;
                    }
                }

            }
        } else if (what == 406) { // 支付 账户支付
            // Account payment succeeded: opens the success screen, refreshes the stored balance
            // when a user is logged in, and closes this screen.
            OrderPayMentBean accountMoney = (OrderPayMentBean) data;
            if (accountMoney.getCode().equals("10000")) {
                mainLayout.setVisibility(View.VISIBLE);
                EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderDetailActivity.this, true, orderId);

                String userId = UserPrefs.getUserId();


                if (!"-1".equals(userId)) {
                    requestMemberInfo(memberInfoWhat, userId);
                }

                finish();

            }

        } else if (what == 1052945) { // 支付 企业账户支付

            OrderPayMentBean enterPriseBean = (OrderPayMentBean) data;
            if (enterPriseBean.getCode().equals("10000")) {
                EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderDetailActivity.this, true, orderId);

                String userId = UserPrefs.getUserId();


                if (!"-1".equals(userId)) {
                    requestMemberInfo(memberInfoWhat, userId);
                }

                finish();

            }

        } else if (what == 407) { // 支付 微信

            // WeChat order created: the returned parameters launch the WeChat SDK; on failure only
            // a non-empty server message is shown.
            OrderPayMentBean bean = (OrderPayMentBean) data;
            if (bean.getCode().equals("10000")) {
                mainLayout.setVisibility(View.VISIBLE);
                payByWechat(bean);

            } else {

                String message = bean.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    toast(message);
                }


            }

        } else if (what == 408) { // 银联，返回tn
            // Card payment: the reply's tn value is needed to start the card payment, and an empty
            // one shows a failure toast.
            OrderPayMentBean tnBean = (OrderPayMentBean) data;
            String code = tnBean.getCode();
            if (code.equals("10000")) {
                mainLayout.setVisibility(View.VISIBLE);
                String tn = tnBean.getData().getTn();

                if (!TextUtils.isEmpty(tn)) {
                    startUnionPay(tn);

                } else {
                    toast("银联支付失败");
                }
            }
        } else if (what == 409) { // 支付宝请求接口返回
            // Alipay: the reply's sign field is the order string handed to PayTask.payV2.
            OrderPayMentBean payMentBean = (OrderPayMentBean) data;
            String code = payMentBean.getCode();
            if ("10000".equals(code)) {
                mainLayout.setVisibility(View.VISIBLE);
                OrderPayMentBean.DataEntity alipayData = payMentBean.getData();
                if (alipayData == null) {
                    toast("支付失败");
                    return;
                }
                String payInfo = alipayData.getSign();
                if (isNotEmpty(payInfo)) {
                    payByAlipay(payInfo);
                } else {
                    toast("支付失败");
                }
            } else {
                toast(payMentBean.getMessage());
            }
        } else if (what == 257) {
            // 续租返回
            ReletWeekOrderBean reletWeekBean = (ReletWeekOrderBean) data;
            if (reletWeekBean.getCode().equals("10000")) {
                mainLayout.setVisibility(View.VISIBLE);
                com.dalribex.template.bean.ReletWeekOrderBean.DataEntity reletWeekData = reletWeekBean
                    .getData();
                String newRentalId = reletWeekData.getOrderId();
                if (isNotEmpty(newRentalId)) {
                    orderId = newRentalId;
                    refreshOrderDetail(false);
                }

            }

        }
        else if (what == memberInfoWhat) {
            // Member info: only the remaining balance is copied into preferences.
            MemberUserInfoBean memberBean = (MemberUserInfoBean) data;
            String status = memberBean.getCode();
            if ("10000".equals(status)) {
                mainLayout.setVisibility(View.VISIBLE);
                MemberUserInfoBean.DataEntity consumeBean = memberBean.getData();
                if (consumeBean != null) {
                    UserPrefs.setUserRemainMoney(consumeBean.getRemainmoney());
                }
            }

        }

    }

    /**
     * One-button dialog with the lock icon, used for the server message of an unlock refused with
     * code "10009".
     */
    private void showMessageDialog( String message ) {

        CommonOrderDialog dialog = new CommonOrderDialog(this);
        dialog.updateVisibility(false, true, DrawableRes.ic_open_lock);
        dialog.setRightButtonTextColor(getResources().getColor(ColorRes.black));
        dialog.setRightButtonText("知道了");
        dialog.setLeftButtonVisibility(View.GONE);
        dialog.setContentText(message);
        dialog.show();
    }

    /**
     * payV2 blocks until the Alipay flow finishes, so it runs on a new thread, and its result map
     * goes back to the main thread as a payResultWhat message.
     */
    private void payByAlipay( final String payInfo ) { // 去支付
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = handler.obtainMessage();
                msg.what = payResultWhat;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread alipayThread = new Thread(payRunnable);
        alipayThread.start();

    }

    /**
     * Stores the detail, caches the order and vehicle ids in preferences and fills the price,
     * mileage, time, password and minimum-charge views. When the status is present it also works
     * out the amount and routes: 0 opens the unlock screen, 20 and 30 the photo or pay screen, 40,
     * 50 and unparsable statuses the main screen; each of these closes this one. Status 10 and any
     * other value stay here.
     */
    private void bindOrderDetail( OrderDetailBean.DataEntity orderDetail ) {
        if (orderDetail == null)
            return;
        this.orderDetail = orderDetail;

        orderId = orderDetail.getId();
        speakTypeValue = orderDetail.getSpeakType();

        if (!TextUtils.isEmpty(orderId)) {
            UserPrefs.setOrderId(orderId);

        }

        vehicleId = orderDetail.getVehicleid();
        Logger.d("HAV", "OrderDetailActivity" + vehicleId);
        if (!TextUtils.isEmpty(vehicleId)) {
            UserPrefs.setVehicleId(vehicleId);

        }
        carLat = orderDetail.getCarlat();
        carLon = orderDetail.getCarlon();

        String orderstatus = orderDetail.getOrderstatus();
        String chargingstartdate = orderDetail.getChargingstartdate();
        String ordertime = orderDetail.getOrdertime();
        String controlpassword = orderDetail.getControlpassword();

        String discountminmoney = orderDetail.getDiscountminmoney();
        String discountmileagemoney = orderDetail.getDiscountmileagemoney();
        String mileage = orderDetail.getMileage();

        if (isNotEmpty(mileage)) {
            tvMileage.setText("/" + mileage + "公里");
        }
        String isevent = orderDetail.getIsevent();
        if (isNotEmpty(discountminmoney)) {
            tvPrice.setText(ImagePicker.formatPrice(discountminmoney) + "元");
        }
        if (isNotEmpty(discountmileagemoney)) {
            tvActContent.setText(ImagePicker.formatPrice(discountmileagemoney) + "元");
        }

        if (isNotEmpty(ordertime)) {

            try {
                // A numeric time is formatted by ImagePicker.formatMinutes; a non-numeric one is
                // shown as it is, followed by "分钟".
                int orderTime = Integer.valueOf(ordertime);
                tvTime.setText("/" + ImagePicker.formatMinutes(orderTime) + " +");
            } catch (Exception ex) {
                tvTime.setText("/" + ordertime + "分钟 +");
                ex.printStackTrace();
            }


        }
        if (isNotEmpty(controlpassword)) {
            // With no control password the row shows "暂无密码".
            tvPassword.setText("开锁码：" + controlpassword + "　锁门码：##");
        } else {
            tvPassword.setText("暂无密码");
        }


        String mMinConsumptionType = orderDetail.getMinConsumptionType();
        String mMinConsumption = orderDetail.getMinConsumption();
        // Type "0" hides the minimum charge. "1" shows it as a starting price and "2" as a minimum
        // spend, each hidden when the amount is empty or "0". Any other type leaves the view as it
        // was.
        if (mMinConsumptionType != null) {
            if(mMinConsumptionType.equals("0")){
                tvMinPrice.setVisibility(View.GONE);
            }else if(mMinConsumptionType.equals("1")){
                if(TextUtils.isEmpty(mMinConsumption) || "0".equals(mMinConsumption)){
                    tvMinPrice.setVisibility(View.GONE);
                }else {
                    tvMinPrice.setVisibility(View.VISIBLE);
                    tvMinPrice.setText(Html.fromHtml("起步价<font color='#00B678'>"+ ImagePicker.formatPrice(mMinConsumption)+"</font>元"));
                }

            }else if(mMinConsumptionType.equals("2")){
                if(TextUtils.isEmpty(mMinConsumption) || "0".equals(mMinConsumption)){
                    tvMinPrice.setVisibility(View.GONE);
                }else {
                    tvMinPrice.setVisibility(View.VISIBLE);
                    tvMinPrice.setText(Html.fromHtml("最低消费<font color='#00B678'>"+ ImagePicker.formatPrice(mMinConsumption)+"</font>元"));
                }
            }
        }else {
            tvMinPrice.setVisibility(View.GONE);
        }

        speakType = orderDetail.getSpeakType();
        // Speak type "2" relabels the whistle button as double flash; the command sent is the same
        // type 4.
        if("2".equals(speakType)){
            tvWhistleText.setText(AppResources.StringRes.text_double_flash);
        }else {
            tvWhistleText.setText(AppResources.StringRes.text_whistle);

        }
        rightMenuPanel.setSpeakType(speakTypeValue);

        // With an empty status, neither pricing nor routing runs; only the car details below are
        // filled in.
        if (isNotEmpty(orderstatus)) {

            orderPrice = orderDetail.getOrderprice();
            enterpriseOrderPrice = orderDetail.getEnterpriseOrderprice();
            if (!TextUtils.isEmpty(enterpriseOrderPrice)) {
                UserPrefs.setUserCompanyPayMoney(enterpriseOrderPrice);
            }

            returnOrderId = orderDetail.getId();
            if (!TextUtils.isEmpty(returnOrderId)) {
                UserPrefs.setOrderId(orderId);
            }
            vehicleId = orderDetail.getVehicleid();
            Logger.d("HAV", "OrderDetailActivity2" + vehicleId);
            if (!TextUtils.isEmpty(vehicleId)) {
                UserPrefs.setVehicleId(vehicleId);
            }

            try {
                if (isNotEmpty(orderPrice)) {
                    // 金额为负数时表示需返还
                    if(orderPrice.contains("-")){
                        isRefundOrder = true;
                    }else {
                        isRefundOrder  = false;
                    }
                    payableAmount = ImagePicker.formatPrice(orderPrice);
                } else {
                    payableAmount = "0.00";
                }
                tvTotalCost.setText("¥ " + payableAmount);
            } catch (Exception e) {
                payableAmount = "0.00";
                tvTotalCost.setText("¥ " + payableAmount);
                e.printStackTrace();
            }
            // A status that fails to parse stays at -1 and is routed to the main screen below.
            int statusTag = -1;
            try {
                statusTag = Integer.parseInt(orderstatus);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 根据状态决定部分UI
            if (statusTag == 0) {
                updateOrderViews(true);
                if (isNotEmpty(isevent) && isevent.equals("1")) {
                    setPromotionStyle(true);
                } else {
                    setPromotionStyle(false);
                    tvChargingStatus.setText("待取");
                }
            } else if (statusTag == 40) {
                updateOrderViews(false);
            } else {
                updateOrderViews(true);
                if (isNotEmpty(isevent) && isevent.equals("1")) {
                    setPromotionStyle(true);
                } else {
                    setPromotionStyle(false);
                    tvChargingStatus.setText("计费");
                }

            }

            // Every routed case finishes this activity and returns, so the car details below are
            // not filled for it.
            if (statusTag == 0) {
                // 去  待取 页面
                Intent intent = new Intent(this, UnlockActivity.class);
                intent.putExtra("orderId", returnOrderId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            } else if (statusTag == 10) {
                applyOrderStatus(orderDetail, statusTag);
            } else if (statusTag == 20 || statusTag == 30) {
                // 根据是否需要拍照决定去向
                returnPhotoFlag = UserPrefs.getIfReturnImg();
                if (returnPhotoFlag.equals("1")) {
                    ReturnCarPhotoActivity.start(this, returnOrderId);
                    finish();
                } else {
                    OrderPayActivity.start(this, returnOrderId);
                    finish();
                }

                return;

            } else if (statusTag == 40 || statusTag == -1 || statusTag == 50) {
                // 去  首页 页面
                gotoActivity(MainActivity2.class);
                finish();
                return;
            } else {
                applyOrderStatus(orderDetail, statusTag);

            }

        }

        // 汽车细节
        String modelname = orderDetail.getModelname();
        String platenumber = orderDetail.getPlatenumber();
        String imgurl = orderDetail.getImgurl();
        String createdate = orderDetail.getCreatedate();
        String returnvehicledate = this.orderDetail.getReturnvehicledate();
        String rentParkPosition = this.orderDetail.getRentParkPosition();


        // 车名/车牌号
        if (isNotEmpty(modelname)) {
            // A missing plate number or model name disables the car control buttons.
            if (isNotEmpty(platenumber)) {
                tvCarModel.setText(modelname + "/" + platenumber);
            } else {
                setControlEnabled(false, false, false, true);
                tvCarModel.setText(modelname + "/" + "暂无车牌号");
            }
        } else {
            if (isNotEmpty(platenumber)) {
                tvCarModel.setText("暂无车名" + "/" + platenumber);
            } else {
                setControlEnabled(false, false, false, true);
                tvCarModel.setText("暂无车名/暂无车牌号");
            }
        }
        // 取车地址

        if (isNotEmpty(rentParkPosition)) {
            tvCarAddress.setText(rentParkPosition);
        }

        if (isNotEmpty(createdate)) {
            String time1 = DateUtils2.formatMonthDayTime(createdate);
            tvOrderTime.setText(time1);
        } else {
            tvOrderTime.setText(emptyText);
        }

        // A cancelled order shows the placeholder instead of a pick-up time.
        if (isOrderCancelled) {
            tvGetCarTime.setText(emptyText);
        } else {
            if (isNotEmpty(chargingstartdate)) {
                String time2 = DateUtils2.formatMonthDayTime(chargingstartdate);
                tvGetCarTime.setText(time2);
            } else {
                tvGetCarTime.setText(emptyText);
            }
        }

        if (isNotEmpty(returnvehicledate)) {
            String time = DateUtils2.formatMonthDayTime(returnvehicledate);
            tvReturnTime.setText(time);
        } else {
            tvReturnTime.setText(emptyText);
        }
        if (isNotEmpty(imgurl)) {
            // 加载车图片
            Log.e("TAG","strImageCar=" + ApiRequest.baseUrl + imgurl);
            // The image path is relative, so it is prefixed with the API base URL before Glide
            // loads it.
            Glide.with(this).load(ApiRequest.baseUrl + imgurl).asBitmap().centerCrop().into(ivCar);
        }

    }

    /**
     * true shows the price and status views and hides the cancelled label; false does the opposite
     * and also hides the minimum charge, which only bindOrderDetail shows again.
     */
    public void updateOrderViews( boolean hasOrder ) {
        if (hasOrder) {
            // 显示价格
            tvTime.setVisibility(View.VISIBLE);
            tvChargingStatus.setVisibility(View.VISIBLE);
            tvCancelView.setVisibility(View.GONE);

            tvTiming.setVisibility(View.VISIBLE);
            tvMileage.setVisibility(View.VISIBLE);
            tvActContent.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);

        } else {
            // 显示已作废
            tvTime.setVisibility(View.GONE);
            tvChargingStatus.setVisibility(View.GONE);
            tvCancelView.setVisibility(View.VISIBLE);

            tvTiming.setVisibility(View.GONE);
            tvMileage.setVisibility(View.GONE);
            tvActContent.setVisibility(View.GONE);
            tvPrice.setVisibility(View.GONE);
            tvMinPrice.setVisibility(View.GONE);

        }
    }

    /**
     * orderId is added only when known, and the token is signed after it, so the id is covered by
     * the signature. The reply comes back as request 201.
     */
    private void cancelOrder() {
        if (!UserPrefs.getUserId().equals("-1")) {
            RequestMap map = new RequestMap();
            map.setShowNetDialog(this);
            map.put("customerId", UserPrefs.getUserId());
            if (isNotEmpty(orderId)) {
                map.put("orderId", orderId);
            }
            map.put("token", SignUtils.generateSign("/order/orderCancel", map));
            new CancelOrderModel(this, map, 201);
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    /**
     * Sends nothing when orderId is empty, and also does not redirect to login in that case. The
     * progress dialog appears only when isLoadding is true.
     */
    private void refreshOrderDetail( boolean isLoadding ) {
        if (!UserPrefs.getUserId().equals("-1")) {
            RequestMap map = new RequestMap();
            if (isLoadding) {
                map.setShowNetDialog(this);
            }
            if (isNotEmpty(orderId)) {
                map.put("orderId", orderId);
                map.put("token", SignUtils.generateSign("/order/getOrderDetail", map));
                new OrderDetailModel(this, map, 101);

            }
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    /**
     * Checks the login, the network and the order id before sending. Type 2 is sent as "5", and
     * every other type as its own number, so type 4 goes as "4". lat and lng are added after the
     * token, so they are not signed.
     */
    private void sendControlCommand( int controlType ) {
        if (!UserPrefs.getUserId().equals("-1")) {
            RequestMap map = new RequestMap();

            if (!isNetworkAvailable(this.getApplicationContext())) {
                toast(StringRes.comm_net_unavailable);
                return;
            }

            Logger.i("TAG", "请求");


            map.put("customerId", UserPrefs.getUserId());
            if (!isNotEmpty(orderId)) {
                return;
            }
            map.put("orderId", orderId);
            map.put("vehicleId", vehicleId);
            if (controlType == 2) {
                map.put("type", "5");
            } else {
                map.put("type", String.valueOf(controlType));
            }
            map.put("token", SignUtils.generateSign("/operation/lock", map));

            if (currentLocation != null) {
                map.put("lat", String.valueOf(currentLocation.latitude));
                map.put("lng", String.valueOf(currentLocation.longitude));
            }
            // bleRetryFlag is 1 only when bleOverTime falls back to the server, and the popup is
            // already showing then; the flag is cleared after one use.
            if (controlType == 1) { // 开门
                if (bleRetryFlag !=1) {
                    dialogHelper.showPopup(tvCancelView, 1, this);
                }
                bleRetryFlag = 0;
                new ControlOrderCarModel(this, map, 402);
            }
            else if (controlType == 2) { // 关门
                if (bleRetryFlag !=1) {
                    dialogHelper.showPopup(tvCancelView, 2, this);
                }
                bleRetryFlag = 0;
                new ControlOrderCarModel(this, map, 401);
            } else if (controlType == 3) {
                // Type 3 always shows its popup and sends request 403.
                dialogHelper.showPopup(tvCancelView, 3, this);
                new ControlOrderCarModel(this, map, 403);
            } else if (controlType == 4) {
                // The whistle popup follows the same speak-type rule as the button label.
                if ("2".equals(speakType)) {
                    dialogHelper.showPopup(tvCancelView, 42, this);
                } else {
                    dialogHelper.showPopup(tvCancelView, 4, this);
                }
                new ControlOrderCarModel(this, map, 404);
            }
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    private OrderDetailBean.DataEntity orderDetail;
    private String returnPhotoFlag;
    /**
     * Set for status 0 and cleared after a successful unlock; the whistle reply uses it to put tag
     * 0 or 10 back.
     */
    private boolean isCancelling;

    private void payByWechat( OrderPayMentBean bean ) {

        MyApplication.isMainProcess = false;
        MyApplication.userToken = orderId;


        OrderPayMentBean.DataEntity data = bean.getData();
        if (data == null)
            return;

        boolean isAppInstalled = false;

        String appID = data.getAppid();

        // The API object is created once per activity and registered with the app id from the
        // first payment reply; later payments reuse it.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, null);
            // 将该app注册到微信
            wxApi.registerApp(appID);
        }

        // 判断微信版本是否支持支付
        isAppInstalled = wxApi.getWXAppSupportAPI() >= 570425345;

        if (isAppInstalled) {
            data.getAmount();
            String nonceStr = data.getNoncestr();
            data.getOrderId();
            data.getOrderSn();
            String partnerId = data.getPartnerid();
            String preId = data.getPrepayid();
            String sign = data.getSign();
            String timestamp = data.getTimestamp();
            String packageValue;
            // The package value falls back to "Sign=WXPay" when the reply does not carry one.
            if (!TextUtils.isEmpty(data.getWx_package())) {
                packageValue = data.getWx_package();
            } else {
                packageValue = "Sign=WXPay";
            }

            PayReq request = new PayReq();
            request.appId = appID;
            request.partnerId = partnerId;
            request.prepayId = preId;
            request.nonceStr = nonceStr;
            request.timeStamp = timestamp;
            request.extData = "recharge";
            request.packageValue = packageValue;
            request.sign = sign;
            wxApi.sendReq(request);

        } else {
            toast("请您下载支持支付的微信版本");

        }


    }

    private IWXAPI wxApi;

    /**
     * Only request code 1 is handled: its "pay_result" extra is "success", "fail" or "cancel", and
     * any other value is ignored.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderDetailActivity.this, true, orderId);
                finish();
            } else if (str.equalsIgnoreCase("fail")) {
                toast(" 支付失败！ ");
            } else if (str.equalsIgnoreCase("cancel")) {
                toast(" 你已取消了本次订单的支付！ ");
            }
        }
    }

    @Override
    public LoaderManager getSupportLoaderManager() {
        return super.getSupportLoaderManager();
    }

    /**
     * One dialog fragment is reused across openings; its arguments and listener are set again each
     * time it is shown.
     */
    CouponListDialogFragment dialog = null;

    /**
     * Passes the coupon list, the order id and the order price to the dialog and gives it the
     * coupon amount view as its target. Picking an item clears the submit label and restarts the
     * refresh, so the next detail reply rebuilds the labels.
     */
    public void showCouponDialog( CouponListBean bean ) {
        FragmentManager fm = getSupportFragmentManager();

        if (dialog == null) {
            dialog = new CouponListDialogFragment();
        }
        Bundle b = new Bundle();
        b.putSerializable("couponlistbean", bean);
        b.putString("orderId", orderId);
        b.putString("strActualPayPrice", orderPrice);


        dialog.setArguments(b);
        dialog.setTargetView(tvCouponMoney);
        dialog.setOnItemSelectedListener(new CouponListDialogFragment.OnItemSelectedListener() {

            @Override
            public void onItemSelected( CouponListBean.DataEntity.ListEntity item ) {
                String currentAmount = payableAmount;
                item.getId();
                btnSubmit.setText("");
                refreshRunnable.run();
                try {
                    Logger.d("DIA", "finalMoney选择==============================" + finalMoney);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        ft.setCustomAnimations(AnimRes.slide_in_from_bottom, AnimRes.slide_in_from_bottom,
            AnimRes.slide_in_from_bottom, AnimRes.slide_in_from_bottom);
        ft.addToBackStack(null);

        dialog.show(fm, "dialog");
    }

    /**
     * Only the four control requests (401 to 404) report errors here, all with the same no-network
     * popup; other failed requests show nothing in this method.
     */
    @Override
    public void onErrorCallBack( AbstractModel.HttpError error, String errorMessaage, String responseCode,
                                 int what ) {

        switch (what) {
            case 401:
                dialogHelper.showFailure(this.getString(StringRes.error_pop_tip_no_network));
                break;
            case 402:
                dialogHelper.showFailure(this.getString(StringRes.error_pop_tip_no_network));
                break;
            case 403:
                dialogHelper.showFailure(this.getString(StringRes.error_pop_tip_no_network));
                break;
            case 404:
                dialogHelper.showFailure(this.getString(StringRes.error_pop_tip_no_network));
                break;
        }

    }

    /**
     * Stores the latest location; the next control request sends its coordinates.
     */
    public void onEventMainThread(final LatLng point) {
        currentLocation = point;
    }

    /**
     * Confirmation for renewing the order; only the left button acts, by sending the renewal
     * request.
     */
    private void showReletDialog() {
        CommonOrderDialog dialog = new CommonOrderDialog(this);
        dialog.updateVisibility(false, true, DrawableRes.ic_xuzu);
        dialog.setRightButtonTextColor(getResources().getColor(ColorRes.main_color));
        dialog.setLeftButtonTextColor(getResources().getColor(ColorRes.main_color));
        dialog.setLeftButtonText("我要续租");
        dialog.setRightButtonText("取消");
        dialog.setLeftClickListener(new CommonOrderDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                reletWeekOrder(true);
            }
        });
        dialog.setContentText("确认续租此订单？");
        dialog.show();
    }

    /**
     * The customer id and, when known, the order id are signed; the reply comes back as request
     * 257.
     */
    private void reletWeekOrder( boolean isLoadding ) {
        if (!UserPrefs.getUserId().equals("-1")) {
            RequestMap map = new RequestMap();
            if (isLoadding) {
                map.setShowNetDialog(this);
            }
            map.put("customerId", UserPrefs.getUserId());
            if (isNotEmpty(orderId)) {
                map.put("orderId", orderId);
            }
            map.put("token", SignUtils.generateSign("/interface/weekorder/reletWeekOrder", map));
            new ReletWeekOrderModel(this, map, 257);
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    /**
     * Shown on the first return tap; its left button opens the return-area screen with the same
     * coordinate rule as the later taps.
     */
    private void showReturnAreaDialog() {
        CommonOrderDialog dialog = new CommonOrderDialog(this);
        dialog.updateVisibility(false, true, DrawableRes.ic_return_area_tip);
        dialog.setRightButtonTextColor(getResources().getColor(ColorRes.main_color));
        dialog.setLeftButtonTextColor(getResources().getColor(ColorRes.main_color));
        dialog.setLeftButtonText("查看还车区域");
        dialog.setRightButtonText("知道了");
        dialog.setLeftClickListener(new CommonOrderDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                if (isNotEmpty(orderId) && isNotEmpty(carLat) && isNotEmpty(carLon)) {
                    ReturnAreaActivity.start(OrderDetailActivity.this, carLat, carLon, vehicleId);
                } else {
                    ReturnAreaActivity.start(OrderDetailActivity.this, "", "", "");
                }
            }
        });
        dialog.setContentText(getResources().getString(StringRes.return_car_area_dialog_content));
        dialog.show();
    }

    /**
     * Sent without a progress dialog; the caller's request code comes back with the reply.
     */
    private void requestMemberInfo( int what, String userId ) {
        RequestMap map = new RequestMap();
        map.put("id", userId);
        map.put("token", SignUtils.generateSign("/customer/findUser", map));
        new MemberManagermentModel(this, map, what);
    }

    /**
     * true makes the account, coupon, WeChat, Alipay and card rows unclickable and grey and hides
     * the coupon amount; false restores them. The enterprise row is not changed.
     */
    private void setPayOptionsEnabled( boolean isDefault ) {
        if (isDefault) {

            payAccountLayout.setClickable(false);
            couponLayout.setClickable(false);
            tvCouponTips.setTextColor(getResources().getColor(ColorRes.gray));
            tvCouponMoney.setVisibility(View.GONE);
            payWeixinLayout.setClickable(false);
            tvWechatTips.setTextColor(getResources().getColor(ColorRes.gray));
            payAlipayLayout.setClickable(false);
            tvAlipayTips.setTextColor(getResources().getColor(ColorRes.gray));
            payCardLayout.setClickable(false);
            tvPayTips.setTextColor(getResources().getColor(ColorRes.gray));
        } else {
            payAccountLayout.setClickable(true);
            couponLayout.setClickable(true);
            tvCouponTips.setTextColor(getResources().getColor(ColorRes.black));
            tvCouponMoney.setVisibility(View.VISIBLE);
            payWeixinLayout.setClickable(true);
            tvWechatTips.setTextColor(getResources().getColor(ColorRes.black));
            payAlipayLayout.setClickable(true);
            tvAlipayTips.setTextColor(getResources().getColor(ColorRes.black));
            payCardLayout.setClickable(true);
            tvPayTips.setTextColor(getResources().getColor(ColorRes.black));
        }
    }

    /**
     * Set to 1 only by bleOverTime just before the fallback server request, so sendControlCommand
     * skips showing the popup a second time.
     */
    private int bleRetryFlag = 0;    //蓝牙重试为1

    /**
     * Called when the user cancels the progress popup; in BLE mode it also stops a running scan,
     * and a failure while stopping is only logged.
     */
    @Override
    public void cancel() {
            dialogHelper.dismissPopup();
            //用来做蓝牙扫描进度消失的处理
            if(MyApplication.cityCode == "1"){
                    if (mBluetoothAdapter != null) {
                        if (mLeScanCallback != null) {
                            try {
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            }
    }

    /**
     * Retry always goes through the server: BLE mode is turned off, and the command is resent only
     * while the popup is still showing.
     */
    @Override
    public void retry( int controllType ) {
        bleRetryFlag = 0;
        MyApplication.cityCode = "0";
        if(dialogHelper.isShowing()){
            sendControlCommand(controllType);
        }
    }

    /**
     * Only while the popup is showing and BLE mode is on: the command is resent through the server
     * with bleRetryFlag 1, or a no-network failure is shown. For an unlock (operation 2),
     * unlockLog gets result "0" and message "timeout"; a lock does the same to lockLog.
     */
    @Override
    public void bleOverTime( int controllType) {

            if (dialogHelper.isShowing()) {
                Logger.d("bleOverTime","是否在使用蓝牙" + MyApplication.cityCode);
                Logger.d("bleOverTime","当前操作" + MyApplication.versionCode);
                if (MyApplication.cityCode.equals("1")) {
                    bleRetryFlag = 1;
                    if (isNetworkAvailable(getApplicationContext())){
                        sendControlCommand(controllType);
                    }else {
                        dialogHelper.showFailure(OrderDetailActivity.this
                                .getString(StringRes.error_pop_tip_no_network));
                        toast(StringRes.comm_net_unavailable);
                    }
                    if (MyApplication.versionCode == 2){
                        unlockLog.setOperateResult("0");
                        unlockLog.setMessage("timeout");
                    }
                    if (MyApplication.versionCode == 3) {
                        lockLog.setOperateResult("0");
                        lockLog.setMessage("timeout");
                    }
                }
            }

    }

    /**
     * Coupon dialog result: the text goes through the button to become finalMoney. The button is
     * then blanked and the refresh restarted, so the label stays empty until the next detail reply
     * rebuilds it.
     */
    @Override
    public void SendMessageValue( String strValue ) { // 优惠券
        btnSubmit.setText(strValue);
        finalMoney = btnSubmit.getText().toString();
        btnSubmit.setText("");
        refreshRunnable.run();
    }

    /**
     * 企业账户支付请求
     *
     * @param orderId the order id
     */
    private void payByEnterprise( String orderId ) {
        final RequestMap request = new RequestMap();
        request.setShowNetDialog(this);
        request.put("orderId", orderId);
        request.put("token", SignUtils.generateSign("/consumption/doPayment4Ent", request));
        new PayCompanyModel(this, request, 1052945);
    }

    /**
     * 蓝牙开关的判断
     **/

    private BluetoothStateReceiver mReceiver;


    /**
     * Values of bluetoothState. HAS_REFUSED is also set when the adapter turns off, so later taps
     * use the server without asking again.
     */
    protected static final int HAS_REFUSED = 1;//不启用蓝牙
    protected static final int HAS_OPEN = 2;//已启用蓝牙
    protected static final int HAS_CLOSED = 0;//未启用蓝牙

    protected int bluetoothState = HAS_CLOSED;

    /**
     * The positive button opts out of Bluetooth. The negative button turns the adapter on and
     * marks the state open right away, before the receiver reports it.
     */
    private void showBluetoothGuideDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(getResources().getString(StringRes.use_bluetooth_can_sucess));
        dialog.setPositiveButton(getResources().getString(StringRes.not_use_bluetooth), ColorRes.text_gray, new CommonDialog.OnConfirmListener(){
            @Override
            public void onConfirm() {
                bluetoothState = HAS_REFUSED;
            }
        });
        dialog.setNegativeButton(getResources().getString(StringRes.use_bluetooth), ColorRes.main_color_tip_green, new CommonDialog.OnConfirmListener(){
            @Override
            public void onConfirm() {
                mBluetoothAdapter.enable();
                bluetoothState = HAS_OPEN;
            }
        });
        dialog.show();
    }

    /**
     * 蓝牙开关的判断
     **/
    private void showBluetoothChoice(final int operateType , final int statusTag) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(getResources().getString(StringRes.use_bluetooth_can_sucess));
        dialog.setPositiveButton(getResources().getString(StringRes.not_use_bluetooth), ColorRes.text_gray, new CommonDialog.OnConfirmListener(){
            @Override
            public void onConfirm() {
                MyApplication.cityCode = "0";
                bluetoothState = HAS_REFUSED;
                if (operateType == 2) {
                    //关闭的操作
                    showOrderStatusHint(statusTag, operateType);
                }else if (operateType == 1){
                    //开启的操作
                    showOrderStatusHint(statusTag, operateType);

                }
            }
        });
        dialog.setNegativeButton(getResources().getString(StringRes.use_bluetooth), ColorRes.main_color_tip_green, new CommonDialog.OnConfirmListener(){
            @Override
            public void onConfirm() {
                MyApplication.cityCode = "1";
                bluetoothState = HAS_OPEN;
                // The server-side popup is dismissed because the BLE path shows its own.
                dialogHelper.dismissPopup();
                if (TextUtils.isEmpty(bleDeviceAddress)) {
                    ensureBluetoothAndScan();
                }else {
                    if (!mBluetoothAdapter.isEnabled()) {
                        ensureBluetoothAndScan();
                    }
                    else{
                        if (operateType == 2) {
                            sendBleLock();
                            Logger.d("ccc","发送锁门操作");
                        }else if (operateType == 1) {
                            sendBleUnlock();
                            Logger.d("ccc","发送开锁操作");
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * enable() returns before the adapter is actually on, so the scan waits 2000 ms after
     * enabling; an adapter that is already on scans at once.
     */
    private void ensureBluetoothAndScan() {

        // Ensures Bluetooth is available on the device and it is enabled.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, StringRes.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
            //延时2秒后蓝牙扫描
            handler.postDelayed(() -> {
                startBleScan();
            }, 2000);

        }else {
            startBleScan();
        }
    }

    /**
     * Clears the retry flag and the stop marker first, so the new scan's callbacks are accepted.
     * For unlock or lock it shows the popup and records the start time and type; the scan itself
     * starts only for operations 2 and 3, but the timeout is scheduled in every case.
     */
    private void startBleScan() {
        bleRetryFlag = 0;
        scanStopped = false;

        //开锁或关锁时记录操作时间和类型
        if(MyApplication.versionCode == 2){
            dialogHelper.showPopup(tvCancelView , 1, this);
            unlockLog.setOperateDate(dateFormat.format(new Date()));
            unlockLog.setOperateType("1");
        }else if (MyApplication.versionCode == 3){
            dialogHelper.showPopup(tvCancelView , 2, this);
            lockLog.setOperateDate(dateFormat.format(new Date()));
            lockLog.setOperateType("2");
        }

        if(MyApplication.versionCode == 2 || MyApplication.versionCode == 3) {
            //开始执行蓝牙扫描操作
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                }
            }).start();
        }

        scheduleScanTimeout();
    }

    /**
     * Stops the scan 6000 ms later unless the scan callback removes the message first.
     */
    private void scheduleScanTimeout() {
        handler.sendEmptyMessageDelayed(bleScanTimeoutWhat, bleScanTimeout);
    }

    // Device scan callback.蓝牙扫描的回调
    private boolean scanStopped;
    private UnlockPopup dialogHelper;
    private BluetoothGattClient bleSender;

    /**
     * Scan results arrive here. The first device whose name equals the configured name stops the
     * scan, cancels the timeout, stores its address and asks the handler to send the pending
     * command.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     byte[] scanRecord) {

                    if (scanStopped) return;

                    Logger.v("ccc", "onLeScan  name=" + device.getName() + ", address="
                            + device.getAddress() + ", rssi=" + rssi);
                    Logger.v("ccc", "现成的名称为=" + Thread.currentThread().getName());

                    if (device == null) { return; }
                    // Devices without a name are skipped, and the match is an exact,
                    // case-sensitive comparison.
                    if (!TextUtils.isEmpty(device.getName())) {
                        if (device.getName().equals(bleDeviceName)) {
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            handler.removeMessages(bleScanTimeoutWhat);
                            Logger.d("ccc", "onLeScan. 找到设备" + bleDeviceName);
                            bleDeviceAddress = device.getAddress();
                            Message message = Message.obtain();
                            message.what = bleUnlockWhat;
                            handler.sendMessage(message);
                        }
                    }
                }
            };


    //开锁、锁门结果的回调
    private class BleCallback implements BluetoothGattClient.Listener {
        @Override
        public void onSuccess() {
            Logger.v("ble", "onSendSuccess.");

        }

        @Override
        public void onFailure() {
            Logger.d("ccc","onSendError.");
        }

        @Override
        public void onData( final String rsp ) {
            Logger.d("ccc","蓝牙返回的数据." + rsp);

            // Unlock succeeds when the response starts with "015|T|" and ends with "0", or starts
            // with "030|T|" and its tail holds no "1". For example, "030|T|" followed by sixteen
            // "0" characters counts as success, while the same text with any "1" in its tail does
            // not.
            if(MyApplication.versionCode == 2){
                // The last 16 characters of the response (all of a shorter one) are the tail
                // checked below.
                String tail = rsp.substring(Math.max(0, rsp.length() - 16));
                boolean closed = rsp.startsWith("015|T|") && rsp.endsWith("0");
                closed |= rsp.startsWith("030|T|") && !tail.contains("1");
                if (closed) {
                    // BluetoothGattClient delivers this callback off the main thread, so all view and log
                    // updates are posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("ccc","onReceiveResponse.开锁成功");
                            unlockLog.setOperateResult("1");
                            mainLayout.setVisibility(View.VISIBLE);
                            isCancelling = false;
                            setControlEnabled(true, true, true, true);
                            dialogHelper.showSuccess(1);
                            carControlLayoutOne.setVisibility(View.VISIBLE);
                            carControlLayoutTwo.setVisibility(View.VISIBLE);
                            payOptionLayout.setVisibility(View.GONE);
                            passwordLayout.setVisibility(View.GONE);
                            btnSubmit.setTag(10);
                            updateOrderViews(true);
                            btnSubmit.setText("还车");
                        }
                    });

                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed unlock keeps the raw response as the log message.
                            unlockLog.setOperateResult("0");
                            unlockLog.setMessage(rsp);
                        }
                    });

                }
            }

            // Lock success uses only the "015|T|" rule ending in "0"; any other response is logged
            // as a failure with its raw text.
            if(MyApplication.versionCode == 3){
                if(rsp.startsWith("015|T|") && rsp.endsWith("0")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("ccc","onReceiveResponse.锁门成功");
                            lockLog.setOperateResult("1");
                            mainLayout.setVisibility(View.VISIBLE);
                            setControlEnabled(true, true, true, true);
                            dialogHelper.showSuccess(2);
                            carControlLayoutOne.setVisibility(View.VISIBLE);
                            carControlLayoutTwo.setVisibility(View.VISIBLE);
                            payOptionLayout.setVisibility(View.GONE);
                            btnSubmit.setTag(10);
                            btnSubmit.setText("还车");
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lockLog.setOperateResult("0");
                            lockLog.setMessage(rsp);
                        }
                    });
                }
            }

        }
    }


    //保存蓝牙操作记录
    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.cityCode = "0";
        List<OpBleLogsBean> mData = new ArrayList<>();
        mData.clear();
        mData.add(unlockLog);
        mData.add(lockLog);
        UserPrefs.setSaveOpBleLogs(JsonUtils.toJson(mData));

    }

    /**
     * Releases everything the BLE path holds. The pending send and timeout messages are removed
     * and scanStopped is set before the scan is stopped, so no late callback runs. It also closes
     * the GATT client, releases the menu and unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (dialogHelper != null) {
            dialogHelper.dismissAndRelease();
        }
        if (handler != null) {
            handler.removeMessages(bleUnlockWhat);
            handler.removeMessages(bleScanTimeoutWhat);
        }
        scanStopped = true;
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        if (bleSender != null) {
            bleSender.close();
        }
        sideMenuHelper.release();
        unregisterReceiver(mReceiver);
        bleDeviceAddress = "";
        super.onDestroy();
    }

    private void startUnionPay( String tn ) {}


    /**
     * With a known address it shows the popup, sends the unlock payload and records the time and
     * type. Without one it scans, and the scan's match sends message 107, whose handler calls this
     * method again with the address set.
     */
    private void sendBleUnlock() {

        if (!TextUtils.isEmpty(bleDeviceAddress)) {
            dialogHelper.showPopup(tvCancelView,1,this);
            bleSender.sendMessage(bleDeviceAddress, unlockCommand);
            Logger.v("ccc",bleDeviceAddress  + "Jy0Iw" );

            unlockLog.setOperateDate(dateFormat.format(new Date()));
            unlockLog.setOperateType("1");



        } else {
            ensureBluetoothAndScan();

        }
    }

    /**
     * Same two-step flow as sendBleUnlock, using the lock payload and lockLog.
     */
    private void sendBleLock() {
        if (!TextUtils.isEmpty(bleDeviceAddress)) {
            dialogHelper.showPopup(tvCancelView,2,this);
            updateOrderViews(true);
                    bleSender.sendMessage(bleDeviceAddress, lockCommand);
            lockLog.setOperateDate(dateFormat.format(new Date()));
            lockLog.setOperateType("2");
            Logger.v("ccc",bleDeviceAddress  + "Jy0Iw" );

        } else {
            ensureBluetoothAndScan();

        }
    }


    /**
     * Null on a device without Bluetooth; the scan stop, enable and state checks in the other
     * methods guard against that.
     */
    private BluetoothAdapter mBluetoothAdapter;

    private MyApplication app;



    /**
     * Maps adapter changes to bluetoothState. Off and turning off mean refused, and a running scan
     * is stopped. On and turning on mean open and forget the stored address, so the next command
     * scans again. The guide tip changes only when a lock name is configured.
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger.v("aaa","STATE_OFF 手机蓝牙关闭");
                        bluetoothState = HAS_REFUSED;

                        if(mBluetoothAdapter != null){
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        }
                        if(!TextUtils.isEmpty(UserPrefs.getUserBleName())){
                            tvBluetoothGuideTip.setVisibility(View.VISIBLE);
                        }

                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger.v("aaa","STATE_TURNING_OFF 手机蓝牙正在关闭");
                        bluetoothState = HAS_REFUSED;
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger.v("aaa","STATE_ON 手机蓝牙开启");
                        bleDeviceAddress = "";
                        bluetoothState = HAS_OPEN;
                        if(!TextUtils.isEmpty(UserPrefs.getUserBleName())){
                            tvBluetoothGuideTip.setVisibility(View.GONE);
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger.v("aaa","STATE_TURNING_ON 手机蓝牙正在开启");
                        bleDeviceAddress = "";
                        bluetoothState = HAS_OPEN;
                        break;
                }

            }

        }
    }
    /**
     * Tap target that opens the Bluetooth guide dialog; bindView and the state receiver set its
     * visibility.
     */
    private TextView tvBluetoothGuideTip;

}
