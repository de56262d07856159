/*
 * Drives the screen for one order id: it loads the order through the auto-use-and-charging
 * request, shows the car marker, the user's first location fix and a walking route between them on
 * a Baidu map, and runs a two-stage timer. Each request is tagged with one of the action ids
 * below, and its result comes back through loadNetData or onErrorCallBack, which branch on that
 * id. Unlocking runs onSlideUnlock, then an optional photo activity, then controlCar. Cancelling
 * from the menu and the end of the second timer stage both end in cancelOrder. Leaving the screen
 * goes through jumpTo and gotoTarget, which stop the timer and pending requests before finishing.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.AutoUseCarAndChargingBean;
import com.dalribex.template.bean.CancelOrderBean;
import com.dalribex.template.bean.ControlOrderCarBean;
import com.dalribex.template.bean.GettakeReturnSettingBean;
import com.dalribex.template.navigation.BackNavigator;
import com.dalribex.template.overlay.RouteOverlay;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.AutoUseCarAndChargingModel;
import com.dalribex.template.model.CancelOrderModel;
import com.dalribex.template.model.ControlOrderCarModel;
import com.dalribex.template.model.GettakeReturnSettingModel;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.PhotoShowDialog;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.utils.ToastUtils;
import com.dalribex.template.utils.UnlockPopup;
import com.dalribex.template.widget.CombSlideUnlockView;
import com.dalribex.template.widget.CommonOrderDialog;
import com.dalribex.template.widget.RightMenuPanelView;
import com.bumptech.glide.Glide;
import com.zalleria.library.util.ActivityRegistry;
import com.zalleria.library.util.Logger;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.view.wheel.JudgeDate;

import commonlibrary.request.ApiRequest;
import commonlibrary.request.NetRequestListener;
import commonlibrary.model.AbstractModel;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 开锁页：显示车辆位置与步行路线，处理滑动开锁、寻车、取消行程以及计时计费。
 */
public class UnlockActivity extends HomeBaseActivity implements View.OnClickListener,
        UnlockPopup.UnlockListener, CombSlideUnlockView.OnUnlockListener,
        RightMenuPanelView.OnMenuItemSelectedListener, NetRequestListener, NetDataCallback {
    private static final String LOG_TAG = "UnlockActivity";
    /**
     * Sent as the "type" request parameter in controlCar and passed to the popup, so one value
     * picks both the server command and the popup's text.
     */
    private int TYPE_UNLOCK = 1;
    private int TYPE_WHISTLE = 4;

    /**
     * Starts this screen with FLAG_ACTIVITY_CLEAR_TOP and the order id as the "orderId" extra,
     * then finishes the calling activity so it is not left under this one.
     */
    public static void start4(Activity context, String orderId) {
        Intent starter = new Intent(context, UnlockActivity.class);
        starter.putExtra("orderId", orderId);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
        if (context != null) {
            context.finish();
        }
    }

    private String orderId;//订单Id
    /**
     * The only running countdown. cancelTimer clears it before any new one starts, so two stages
     * never tick at once.
     */
    private CountDownTimer chargingTimer;
    /**
     * Length of the second, charged stage in milliseconds, taken from chargingTimespan minutes in
     * setTimer. For example, 30 minutes gives 1,800,000.
     */
    private long chargingTotalMillis;
    /**
     * Time already spent in the charged stage. It starts as total minus remaining and grows by
     * 1000 on each tick.
     */
    private long chargingElapsedMillis;
    /**
     * Counts retries of the status refresh after the first stage ends. Starting at 1 and stopping
     * below 12, it allows at most 11 delayed retries, and nothing shown resets it.
     */
    private int retryCount = 1;    //请求后台接口重试的次数
    private ImageView menuButton;
    private LinearLayout llShadow;
    private CombSlideUnlockView slideUnlockView;//滑动解锁
    private LinearLayout dragView; //包含起来的主布局
    private RelativeLayout navAddressLayout; //包含导航的RelativeLayout
    private RelativeLayout guideMainLayout; //引导蒙版 左上角的地址部分
    private RelativeLayout guideMenuLayout; //引导蒙版 左上角的三个点部分
    private RelativeLayout guidePicLayout; //引导蒙版 打开门后拍照部分
    private TextView tvNavAddress;//车辆位置
    private TextView tvNavDistance;//车辆距离
    private ImageButton btnParking;//打开查看停车拍照
    private ImageButton btnReturnPicture;//打开查看还车拍照
    private ImageView ivCar;//车辆模型

    private TextView tvCarModel;//车辆名字
    private TextView tvCarNumber; //车牌号码
    private TextView tvTiming; //计时
    private TextView tvCost; //费用
    private TextView tvTiming1;
    private TextView tvTiming2;

    private ImageView ivTime; //倒计时图片
    private TextView tvCall;
    private TextView tvWhistle;

    private BackNavigator menuController;

    private Toolbar toolbar;

    private RelativeLayout rootLayout; //根布局
    /**
     * Replaced by every successful load or refresh. The click and menu handlers check it for null
     * because the first load may not have returned yet.
     */
    private AutoUseCarAndChargingBean.DataEntity orderData; //自动用车和计费 bean 中的data
    private MapView mapView; //地图
    private BaiduMap baiduMap;
    private UnlockPopup toastHelper;

    private LocationClient locationClient;
    /**
     * Set on the first usable location fix. After that, LocationReceiver ignores later fixes, so
     * userLatLng stays fixed for the life of the screen.
     */
    private boolean locationReceived;
    private LatLng userLatLng;
    private LatLng carLatLng;
    private RouteOverlay walkingRouteOverlay;
    private Overlay carOverlay;

    private MyLocationData myLocationData;
    private BitmapDescriptor locationIcon;
    private MyLocationConfiguration locationConfig;

    /**
     * Base for the request tags. Each action below adds a fixed offset, so an id is both the
     * routing key in loadNetData and the tag used by cancelAll.
     */
    private static final int BASE_ACTION_ID = DateUtils2.getCurrentTimeCode();
    private static final int ACTION_LOAD_ORDER = BASE_ACTION_ID + 1;
    private static final int ACTION_REFRESH_CHARGING = BASE_ACTION_ID + 2;
    private static final int ACTION_CANCEL_ORDER = BASE_ACTION_ID + 3;
    private static final int ACTION_CANCEL_ORDER_AUTO = BASE_ACTION_ID + 4;
    private static final int ACTION_CONTROL_UNLOCK = BASE_ACTION_ID + 5;
    private static final int ACTION_CONTROL_WHISTLE = BASE_ACTION_ID + 6;
    private static final int ACTION_GET_TAKE_RETURN_SETTING = BASE_ACTION_ID + 7;
    private static final int ACTION_REFRESH_STATUS = BASE_ACTION_ID + 8;
    /**
     * Every action id, so cancelRequests can cancel all of this screen's queued requests in one
     * loop.
     */
    private static final int[] ACTION_IDS = {
            ACTION_LOAD_ORDER,
            ACTION_REFRESH_CHARGING,
            ACTION_CANCEL_ORDER,
            ACTION_CANCEL_ORDER_AUTO,
            ACTION_CONTROL_UNLOCK,
            ACTION_CONTROL_WHISTLE,
            ACTION_GET_TAKE_RETURN_SETTING,
            ACTION_REFRESH_STATUS
    };

    /**
     * Set once a route result arrives, or when the points are too far apart to search. While it is
     * false and both points are known, each finished map move triggers another search.
     */
    private boolean walkingRouteFound;
    private boolean walkingRouteSearching;  // 行走导航线路查找中
    private boolean adjustingRoute;
    private RightMenuPanelView rightMenuPanel;

    private boolean mapLoaded;  // 地图是否已加载完成过
    private boolean pendingScaleAdjust; // 地图缩放调整挂起，当地图加载完成之后会立即调整
    /**
     * Set when the second stage runs out and the order is cancelled automatically. A photo result
     * that arrives later then does not send an unlock.
     */
    private boolean orderAutoCancelled;
    /**
     * Photo rule from the take/return setting: "1" means take a photo before unlocking, "0" means
     * unlock directly. Null until that setting has been fetched.
     */
    private String takeImgFlag;
    /**
     * Text read from preferences in onCreate and parsed only when the cancel-trip item is chosen.
     * Text that cannot be parsed counts as 0.
     */
    private String cancelCountText;
    /**
     * Tracks whether the activity is stopped, between onStop and onRestart. jumpTo reads it to
     * decide whether to navigate now or later.
     */
    private boolean isStopped;
    /**
     * Target screen saved by jumpTo while stopped. onRestart opens it, and onStop clears any older
     * value.
     */
    private Class pendingJumpClass;
    /**
     * True for two seconds after the first back press. A second press in that window exits the
     * app.
     */
    private boolean backPressedOnce;
    /**
     * Despite its name, this only gates the return-area dialog in onMenuItemSelected. The first
     * selection shows the dialog, and later ones open the return area directly.
     */
    private boolean firstBackPress = true;

    /**
     * The map must be set up before the first order load, because initUI adds the car marker to
     * baiduMap. The guide overlay keeps the drawer locked closed until the user taps it away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SetStatusBarColor();
        }
        setContentView(AppResources.LayoutRes.activity_unlock);
        bindView();

        // Without the extra, orderId stays null. Every request method below then skips sending,
        // because each checks isNotEmpty(orderId).
        Bundle unlockExtras = getIntent().getExtras();
        if (unlockExtras != null) {
            orderId = unlockExtras.getString("orderId");
        }
        toastHelper = new UnlockPopup(getApplicationContext());
        initMap();
        // First load shows the loading dialog. Its result comes back in loadNetData as
        // ACTION_LOAD_ORDER and fills the screen through initUI.
        loadOrderInfo(true, ACTION_LOAD_ORDER);
        menuController = new BackNavigator(this);
        cancelCountText = UserPrefs.getCancelOrderCount();
        MapView.setMapCustomEnable(true);

        // The three guide layers are shown together only until the user dismisses them once; the
        // rl_guide_main click stores the flag.
        if (UserPrefs.isFirstGuideShowForUnlock()) {
            guideMainLayout.setVisibility(View.VISIBLE);
            guideMenuLayout.setVisibility(View.VISIBLE);
            guidePicLayout.setVisibility(View.VISIBLE);
            menuController.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            guideMainLayout.setVisibility(View.GONE);
            guideMenuLayout.setVisibility(View.GONE);
            guidePicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void bindView() {
        // Binds the views and wires their listeners. Every clickable view below routes to onClick,
        // and the slider routes to onSlideUnlock.
        rootLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_root);
        toolbar = (Toolbar) findViewById(AppResources.IdRes2.toolbar);
        menuButton = (ImageView) findViewById(AppResources.IdRes2.iv_menu);
        dragView = (LinearLayout) findViewById(AppResources.IdRes2.dragView);
        slideUnlockView = (CombSlideUnlockView) findViewById(AppResources.IdRes2.slideUnlock);
        mapView = (MapView) findViewById(AppResources.IdRes2.map_view);
        rightMenuPanel = (RightMenuPanelView) findViewById(AppResources.IdRes2.mRightMenuPanelView);


        navAddressLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_adress);
        tvNavAddress = (TextView) findViewById(AppResources.IdRes2.tv_nav_address);//车辆位置
        tvNavDistance = (TextView) findViewById(AppResources.IdRes2.tv_nav_distance);//车辆距离

        btnParking = (ImageButton) findViewById(AppResources.IdRes2.btn_parking);//停车拍照
        btnReturnPicture = (ImageButton) findViewById(AppResources.IdRes2.btn_return_picture);//还车拍照
        ivCar = (ImageView) findViewById(AppResources.IdRes2.iv_car);//车辆模型图

        tvCarModel = (TextView) findViewById(AppResources.IdRes2.tv_car_model);//车辆名字型号
        tvCarNumber = (TextView) findViewById(AppResources.IdRes2.tv_car_number); //车牌号码
        tvTiming = (TextView) findViewById(AppResources.IdRes2.tv_timing);
        tvCost = (TextView) findViewById(AppResources.IdRes2.tv_cost);
        tvTiming1 = (TextView) findViewById(AppResources.IdRes2.tv_timing1);
        tvTiming2 = (TextView) findViewById(AppResources.IdRes2.tv_timing2);
        ivTime = (ImageView) findViewById(AppResources.IdRes2.iv_time); //倒计时图片
        tvCall = (TextView) findViewById(AppResources.IdRes2.tv_call);

        tvWhistle = (TextView) findViewById(AppResources.IdRes2.ivWhistle);

        llShadow = (LinearLayout) findViewById(AppResources.IdRes2.ll_shadow);

        guideMainLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_guide_main);
        guideMenuLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_guide_menu);
        guidePicLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_guide_pic);

        // The toolbar's home button opens the left menu through onOptionsItemSelected, using the
        // icon supplied by DateUtils2.getMenuIcon.
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DateUtils2.getMenuIcon());

        // The hotline number is read from preferences once, at bind time. Tapping it calls
        // menuController.callHotline.
        tvCall.setText(getResources().getString(AppResources.StringRes.text_hot_phone,
                UserPrefs.getHotLine()));
        tvCall.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        llShadow.setOnClickListener(this);
        navAddressLayout.setOnClickListener(this);
        btnParking.setOnClickListener(this);
        btnReturnPicture.setOnClickListener(this);
        tvWhistle.setOnClickListener(this);
        // The cancel-trip item is made visible here. Its selection is handled as position 5 in
        // onMenuItemSelected.
        slideUnlockView.setOnUnlock(this);
        rightMenuPanel.setItemQuxiaoVisibility(View.VISIBLE);
        rightMenuPanel.setOnMenuItemSelectedListener(this);

        guideMainLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(LOG_TAG, "onResume. ");
    }

    /**
     * Performs a jump that was saved while the activity was stopped. This is skipped if the
     * activity is already finishing or, from API 17, destroyed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isStopped = false;
        if (pendingJumpClass != null) {
            if (this == null || isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                return;
            }
            gotoTarget(pendingJumpClass);
        }
    }

    /**
     * Dispatches on view id. The picture viewers need the network and at least one non-empty
     * picture field, and the whistle needs orderData, so taps before the first load do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes2.rl_adress) {
            // 跳到导航页
            if (orderData != null) {
                NavigationActivity.start(UnlockActivity.this, orderData.getVehicleId());
            }

        } else if (v.getId() == AppResources.IdRes2.btn_parking) {
            // 大图查看车辆停放图片的弹窗
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(AppResources.StringRes.toast_net_error);
                return;
            }
            // Each picture present is joined to the base URL; empty slots are left out.
            if (orderData != null && (isNotEmpty(orderData.getParkingPic1())
                    || isNotEmpty(orderData.getParkingPic2())
                    || isNotEmpty(orderData.getParkingPic3()))) {
                List<String> newList = new ArrayList<>();
                for (String pic : new String[]{orderData.getParkingPic1(), orderData.getParkingPic2(), orderData.getParkingPic3()}) {
                    if (isNotEmpty(pic)) {
                        newList.add(ApiRequest.baseUrl + pic);
                    }
                }
                Logger.info(LOG_TAG, "listStr=" + newList.toString());
                PhotoShowDialog showDialog = new PhotoShowDialog(UnlockActivity.this,
                        AppResources.StyleRes.activityAnimation, newList, "1");
                showDialog.show();
            }
        } else if (v.getId() == AppResources.IdRes2.btn_return_picture) {
            // 大图查看还车拍照图片的弹窗
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(AppResources.StringRes.toast_net_error);
                return;
            }

            // Return photos prefer returnImg1 and returnImg2. The single returnPic is shown only
            // when both of those are empty. For example, returnImg2 set and returnPic set shows
            // only returnImg2.
            if (orderData != null && (isNotEmpty(orderData.getReturnPic())
                    || isNotEmpty(orderData.getReturnImg1())
                    || isNotEmpty(orderData.getReturnImg2()))) {
                List<String> newList = new ArrayList<>();
                if (isNotEmpty(orderData.getReturnImg1()) || isNotEmpty(orderData.getReturnImg2())) {
                    for (String pic : new String[]{orderData.getReturnImg1(), orderData.getReturnImg2()}) {
                        if (isNotEmpty(pic)) {
                            newList.add(ApiRequest.baseUrl + pic);
                        }
                    }
                } else {
                    newList.add(ApiRequest.baseUrl + orderData.getReturnPic());
                }

                Logger.info(LOG_TAG, "listStr=" + newList.toString());
                PhotoShowDialog showDialog = new PhotoShowDialog(UnlockActivity.this,
                        AppResources.StyleRes.activityAnimation, newList, "2");
                showDialog.show();
            }
        } else if (v.getId() == AppResources.IdRes2.tv_call) {
            menuController.callHotline();
        } else if (v.getId() == AppResources.IdRes2.ivWhistle) {
            // speakType from the order decides which popup the whistle request shows; see
            // controlCar.
            if (orderData != null) {
                controlCar(TYPE_WHISTLE, orderData.getSpeakType());
            }
        } else if (v.getId() == AppResources.IdRes2.iv_menu) {
            Logger.info(LOG_TAG, "onClick. " + rightMenuPanel.getLeft() + ", "
                    + rightMenuPanel.getTop() + ", " + rightMenuPanel.getRight() + ", "
                    + rightMenuPanel.getBottom());
            // Toggles the right panel and swaps the menu icon. The shadow appears 500 ms after
            // opening, and the shadow click or back key closes the panel again.
            if (rightMenuPanel.isDrawerOpen()) {
                menuButton.setImageDrawable(mContext.getResources().getDrawable(AppResources.DrawableRes.icon_caidan));
                llShadow.setVisibility(View.GONE);
                rightMenuPanel.animateCloseDrawer();
            } else {
                menuButton.setImageDrawable(mContext.getResources().getDrawable(AppResources.DrawableRes.icon_guanbi));
                rightMenuPanel.openDrawer();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llShadow.setVisibility(View.VISIBLE);
                    }
                }, 500);

            }
        } else if (v.getId() == AppResources.IdRes2.rl_guide_main) {
            // Hides all three guide layers at once, so one tap on the main layer ends the guide.
            guideMainLayout.setVisibility(View.GONE);
            guideMenuLayout.setVisibility(View.GONE);
            guidePicLayout.setVisibility(View.GONE);

            menuController.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);// 侧滑菜单解除锁定
            UserPrefs.setFirstGuideShowForUnlock(false);//下次再进就不显示了
        } else if (v.getId() == AppResources.IdRes2.ll_shadow) {
            menuButton.setImageDrawable(mContext.getResources().getDrawable(AppResources.DrawableRes.icon_caidan));
            llShadow.setVisibility(View.GONE);
            rightMenuPanel.animateCloseDrawer();

        }

    }

    /**
     * Rotation and overlook gestures are turned off. Location starts only after baiduMap is
     * assigned, because the receiver writes to it.
     */
    private void initMap() {
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();

        // 关闭地图俯视切换和手势旋转
        UiSettings settings = baiduMap.getUiSettings();
        settings.setRotateGesturesEnabled(false);
        settings.setOverlookingGesturesEnabled(false);

        initLocation();

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                Logger.info(LOG_TAG, "onMapStatusChangeFinish");
                // Each finished map move retries whatever is still missing: the order for the car
                // position, a location request for the user, or the walking route once both points
                // exist.
                if (userLatLng == null && carLatLng == null) {
                    loadOrderInfo(false, ACTION_LOAD_ORDER);
                    locationClient.requestLocation();
                } else if (userLatLng == null) {
                    locationClient.requestLocation();
                } else if (carLatLng == null) {
                    loadOrderInfo(false, ACTION_LOAD_ORDER);
                } else if (!walkingRouteFound && !walkingRouteSearching) {
                    searchWalkingRoute();
                }
            }
        });

        // 地图初始化完成
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Logger.info(LOG_TAG, "onMapLoaded.");
                mapLoaded = true;
                // adjustMapScale sets pendingScaleAdjust when it is called before the map has
                // loaded. The deferred rescale then runs 3 seconds after loading.
                if (pendingScaleAdjust) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustMapScale();
                        }
                    }, 3000);//延迟3秒
                }
            }
        });
    }

    /**
     * My-location display must be on before setMyLocationData is used in LocationReceiver. Fixes
     * come back in bd09ll coordinates, the same kind used for the car marker.
     */
    private void initLocation() {
        baiduMap.setMyLocationEnabled(true);

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new LocationReceiver());

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll"); // 返回百度经纬度坐标系：bd09ll
        option.setScanSpan(0);  //设置发起定位请求的间隔时间为0ms
        option.setOpenGps(true);
        option.setIsNeedAddress(true); // 需要地址信息
        option.setLocationNotify(false);
        locationClient.setLocOption(option);
        // Starting the client gives the first fix. Later fixes only come from requestLocation in
        // the map move listener.
        locationClient.start();
    }


    /**
     * Request code 1 is the find-car photo activity started from onSlideUnlock or the take/return
     * setting result. Any other code or a cancelled result leaves the unlock waiting.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Logger.info(LOG_TAG, "onActivityResult. take photo result. Activity.RESULT_OK");
            // Recorded before the checks so that a later slide goes straight to unlocking without
            // asking for the photo again.
            takePhotoDone = true;
            if (orderAutoCancelled) {
                // 订单已经自动取消
                return;
            }

            if (this == null || isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                return;
            }
            // Sends the unlock straight away, skipping the slider. The result arrives as
            // ACTION_CONTROL_UNLOCK.
            controlCar(TYPE_UNLOCK, null);
        }

    }

    /***去请求自动用车接口，进行绑定**/
    private void loadOrderInfo(boolean showLoading, int action) {
        // A stored user id of "-1" sends the user to login instead of loading. The action id is
        // passed through, so the same call serves the first load, the fee refresh and the status
        // refresh.
        if (!UserPrefs.getUserId().equals("-1")) { //判断用户是否登录，id 不为"-1" 为真
            RequestMap map = new RequestMap();
            if (!isNetworkAvailable(getApplicationContext())) {
                // Only the status refresh retries when offline: another attempt comes in 30
                // seconds through message 102, at most while retryCount is below 12.
                if (action == ACTION_REFRESH_STATUS) {
                    if (retryCount < 12) {
                        retryCount++;
                        messageHandler.sendEmptyMessageDelayed(102, 30000);
                    }
                }
                if (showLoading) {
                    toast(AppResources.StringRes.comm_net_unavailable);
                }
                return;
            }
            if (showLoading) {
                map.setShowNetDialog(this);
            }

            if (isNotEmpty(orderId)) {
                map.put("orderId", orderId);
                map.put("token", SignUtils.generateSign("/order/autoUseCarAndCharging", map));
                Logger.info(LOG_TAG, "getAutoUseCarAndCharging. actionId:  " + action);
                new AutoUseCarAndChargingModel(this, map, action);
            }
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    /**
     * Second confirmation, shown when the cost text is visible. Confirming sends the same manual
     * cancel as the plain path.
     */
    private void showOvertimeDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(getResources().getString(AppResources.StringRes.need_pay_overtime_charges));
        dialog.setNegativeButton(getResources().getString(AppResources.StringRes.text_cancel), null);
        dialog.setPositiveButton(getResources().getString(AppResources.StringRes.button_ok),
                new CommonDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        cancelOrder(ACTION_CANCEL_ORDER, true);
                    }
                });
        dialog.show();
    }

    /**
     * Cancels with the user id and order id. ACTION_CANCEL_ORDER is the manual path and
     * ACTION_CANCEL_ORDER_AUTO the timer path, and loadNetData treats both results the same way.
     */
    private void cancelOrder(int action, boolean showLoading) {
        if (!UserPrefs.getUserId().equals("-1")) {
            RequestMap maps = new RequestMap();
            if (!isNetworkAvailable(getApplicationContext())) {
                if (showLoading) {
                    toast(AppResources.StringRes.comm_net_unavailable);
                }
                return;
            }
            if (showLoading) {
                maps.setShowNetDialog(this);
            }

            if (isNotEmpty(orderId)) {
                maps.put("customerId", UserPrefs.getUserId());
                maps.put("orderId", orderId);
                maps.put("token", SignUtils.generateSign("/order/orderCancel", maps));
                new CancelOrderModel(UnlockActivity.this, maps, action);
            }
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    /**
     * Fetches the photo rule. Its result in loadNetData sets takeImgFlag and continues the unlock
     * the same way onSlideUnlock would.
     */
    private void requestTakeReturnSetting(boolean showLoading) {
        if (!UserPrefs.getUserId().equals("-1")) {
            RequestMap maps = new RequestMap();
            if (!isNetworkAvailable(getApplicationContext())) {
                // show message
                if (showLoading) {
                    toast(AppResources.StringRes.comm_net_unavailable);
                }
                return;
            }
            if (showLoading) {
                maps.setShowNetDialog(this);
            }
            if (isNotEmpty(orderId)) {
                new GettakeReturnSettingModel(this, maps, ACTION_GET_TAKE_RETURN_SETTING);
            }
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    /**
     * The network is checked before login, so offline taps only show a toast. The popup is shown
     * before the request is created, and retry and cancel act on that popup while the request is
     * pending.
     */
    private void controlCar(int type, String speakType) {
        if (!isNetworkAvailable(getApplicationContext())) {
            toast(AppResources.StringRes.comm_net_unavailable);
            return;
        }
        if (!UserPrefs.getUserId().equals("-1")) {
            RequestMap maps = new RequestMap();
            if (isNotEmpty(orderId)) {
                maps.put("customerId", UserPrefs.getUserId());
                maps.put("orderId", orderId);
                maps.put("type", String.valueOf(type));
                maps.put("token", SignUtils.generateSign("/operation/lock", maps));
                // Coordinates are sent only once a location fix exists. Otherwise the request goes
                // without lat and lng.
                if (userLatLng != null) {
                    maps.put("lat", String.valueOf(userLatLng.latitude));
                    maps.put("lng", String.valueOf(userLatLng.longitude));
                }
                // For a whistle with speakType "2", the popup gets 42 instead of the type. Unlocks
                // and other speak types pass the type itself.
                if (type == TYPE_WHISTLE && "2".equals(speakType)) {
                    toastHelper.showPopup(rootLayout, 42, this);// 2 双闪 42 双闪/声响寻车
                } else {
                    toastHelper.showPopup(rootLayout, type, this);
                }

                // Each command type gets its own tag, so cancel() can drop a pending whistle
                // without touching an unlock.
                if (type == TYPE_UNLOCK) {
                    new ControlOrderCarModel(this, maps, ACTION_CONTROL_UNLOCK);
                } else if (type == TYPE_WHISTLE) {
                    new ControlOrderCarModel(this, maps, ACTION_CONTROL_WHISTLE);
                }
            }
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    /**
     * Set only by an OK photo result. It lets a repeat unlock skip FindCarPhotoActivity.
     */
    private boolean takePhotoDone;


    /**
     * Only a code equal to "10000" takes the success path. The loading dialog is dismissed after
     * the order load, cancel and setting results; the refresh and control results do not dismiss
     * it here.
     */
    @Override
    public void loadNetData(Object obj, int action) {
        Logger.info(LOG_TAG, "loadNetData. actionId="+action);
        if (action == ACTION_LOAD_ORDER) {
            AutoUseCarAndChargingBean orderInfoBean = (AutoUseCarAndChargingBean) obj;
            if (orderInfoBean.getCode().equals("10000")) {
                orderData = orderInfoBean.getData();
                initUI(action);
            } else {
                if (isNotEmpty(orderInfoBean.getMessage())) {
                    toast(orderInfoBean.getMessage());
                }
            }
            dismissDialog();
        } else if (action == ACTION_REFRESH_STATUS || action == ACTION_REFRESH_CHARGING) {
            // load order data
            AutoUseCarAndChargingBean orderInfoBean = (AutoUseCarAndChargingBean) obj;
            if (orderInfoBean.getCode().equals("10000")) {
                orderData = orderInfoBean.getData();
                if (orderData == null) {
                    return;
                }
                // Order state "0" is the only state in which timers or costs are updated here. A
                // status refresh restarts the timer from fresh remaining times, while a charging
                // refresh only rewrites the cost text.
                if (String.valueOf(0).equals(orderData.getOrderState())) {
                    if (action == ACTION_REFRESH_STATUS) {
                        setTimer(action);
                    } else {
                        // 更新费用
                        String costString = ImagePicker.formatPrice(orderData.getCost());
                        Logger.debug(LOG_TAG, "loadNetData. $$$$ refresh cost: " +
                                "  remainingChargeEndTime=" + orderData.getRemainingChargeEndTime() +
                                ", cost=" + costString);
                        tvCost.setText(getString(AppResources.StringRes.money_for_charging, costString));
                    }
                }
            } else {
                // On a failed refresh, any returned non-zero state still decides navigation, so
                // the server's state wins over this screen.
                orderData = orderInfoBean.getData();
                if (orderData != null && !String.valueOf(0).equals(orderData.getOrderState())) {
                    toast(orderInfoBean.getMessage());
                    jumpByOrderState(orderData.getOrderState(), null);
                } else {
                    toast(orderInfoBean.getMessage());
                    Logger.warn(LOG_TAG, "loadNetData. autoUseCarAndCharging fail. "
                            + orderInfoBean.getCode()
                            + ", "
                            + orderInfoBean.getMessage());
                }
            }
        } else if (action == ACTION_CANCEL_ORDER || action == ACTION_CANCEL_ORDER_AUTO) {
            CancelOrderBean bean = (CancelOrderBean) obj;
            // Manual and automatic cancels share this branch. A returned state takes priority over
            // isCharge; without a state, "1" goes to payment and anything else goes to the main
            // screen.
            if (bean.getCode().equals("10000")) {

                CancelOrderBean.DataEntity data = bean.getData(); // 订单取消成功有返回数据字段
                if (data != null) {
                    if (isNotEmpty(data.getOrderState())) {
                        // jumpByOrderState goes through jumpTo, so the jump waits if stopped,
                        // while the isCharge branches below call gotoTarget directly.
                        jumpByOrderState(data.getOrderState(), data.getIsCharge());
                    } else if ("1".equals(data.getIsCharge())) {// 1—需要收计时费
                        gotoTarget(OrderPayActivity.class);
                    } else if ("0".equals(data.getIsCharge())) {// 0—不需要收计时费
                        gotoTarget(MainActivity2.class);
                    } else {
                        gotoTarget(MainActivity2.class);
                        Logger.error(LOG_TAG, "loadNetData. cancel order. actionId=" + action + ", " +
                                "isCharge=" + data.getIsCharge());
                    }
                }


            } else {
                CancelOrderBean.DataEntity data = bean.getData();
                if (data != null && !String.valueOf(0).equals(data.getOrderState())) {
                    toast(bean.getMessage());
                    jumpByOrderState(data.getOrderState(), data.getIsCharge());
                } else {
                    toast(bean.getMessage());
                    Logger.warn(LOG_TAG, "loadNetData. cancel order fail. "
                            + bean.getCode()
                            + ", "
                            + bean.getMessage());
                }
            }
            dismissDialog();
        } else if (action == ACTION_GET_TAKE_RETURN_SETTING) {
            // 取车/还车拍照配置
            GettakeReturnSettingBean bean = (GettakeReturnSettingBean) obj;
            // The return-photo rule is stored in preferences for gotoTarget to read later. The
            // take-photo rule is kept in takeImgFlag for later slides.
            if (bean.getCode().equals("10000")) {
                UserPrefs.setIfReturnImg(bean.getData().getIfreturnImg());
                Logger.debug(LOG_TAG, "loadNetData. GETTAKE_RETURN_SETTING_MODEL. UserData" +
                        ".getIfreturnImg()=" + UserPrefs.getIfReturnImg());
                takeImgFlag = bean.getData().getIftakeImg();
                if ("1".equals(bean.getData().getIftakeImg())) {
                    if (takePhotoDone) {
                        controlCar(TYPE_UNLOCK, null);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), FindCarPhotoActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivityForResult(intent, 1);
                    }
                } else if ("0".equals(bean.getData().getIftakeImg())) {//开锁
                    controlCar(TYPE_UNLOCK, null);
                } else {
                    toast(bean.getMessage());
                    Logger.error(LOG_TAG, "loadNetData. gettakeReturnSetting iftakeImg="
                            + takeImgFlag);
                }
            } else {
                if (isNotEmpty(bean.getMessage())) {
                    toast(bean.getMessage());
                }

            }
            dismissDialog();


        } else if (action == ACTION_CONTROL_UNLOCK) {//用车
            final ControlOrderCarBean controlBean = (ControlOrderCarBean) obj;
            // The popup calls onUnlocked after success. Only then are timers and requests stopped,
            // and the next screen picked by orderFinish: "1" goes to the main screen, and anything
            // else goes to the order detail.
            if (controlBean.getCode().equals("10000")) {
                toastHelper.showSuccess(TYPE_UNLOCK, new UnlockPopup.UnlockCallback() {
                    @Override
                    public void onUnlocked() {
                        boolean isOrderFinished = false;
                        ControlOrderCarBean.DataEntity datas;
                        // With no data in the response, isOrderFinished stays false, so the order
                        // detail screen opens.
                        if (controlBean.getData() != null) {
                            datas = controlBean.getData();
                            if (datas != null && "1".equals(datas.getOrderFinish())) {// orderFinish == 1 订单已结束
                                isOrderFinished = true;
                            } else {
                                isOrderFinished = false;
                            }
                        }
                        stopAllTimers();
                        if (isOrderFinished) {
                            toast(AppResources.StringRes.toast_order_cancel_or_complete);
                            Intent mainIntent = new Intent(UnlockActivity.this, MainActivity2.class);
                            mainIntent.putExtra("notShowAdverise", true);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainIntent);
                        } else {
                            OrderDetailActivity.launch(UnlockActivity.this, orderId, false);
                        }
                        finish();
                    }
                });
            } else if (DateUtils2.hasControlFailed(controlBean)) {
                toastHelper.showWarning(controlBean.getMessage());
            } else {
                toastHelper.showFailure(controlBean.getMessage());
            }
        } else if (action == ACTION_CONTROL_WHISTLE) {
            ControlOrderCarBean bean = (ControlOrderCarBean) obj;
            if (bean.getCode().equals("10000")) {
                // Mirrors the popup choice made in controlCar, so the success popup matches the
                // one shown while waiting.
                if (orderData != null && "2".equals(orderData.getSpeakType())) {
                    toastHelper.showSuccess(42);// 2 双闪 42 双闪/声响寻车
                } else {
                    toastHelper.showSuccess(TYPE_WHISTLE);
                }
            } else if (DateUtils2.hasControlFailed(bean)) {
                toastHelper.showWarning(bean.getMessage());
            } else {
                toastHelper.showFailure(bean.getMessage());
            }
        }
    }

    /**
     * 页面已停止时记下目标页面，待 onRestart 时再跳转
     */
    private void jumpTo(Class targetClass) {
        // jumpByOrderState routes through here, so a result that lands while the activity is in
        // the background opens its target on onRestart instead of immediately.
        if (isStopped) {
            pendingJumpClass = targetClass;
        } else {
            gotoTarget(targetClass);
        }
    }

    /**
     * Stops the timer and cancels this screen's requests before leaving. The payment target
     * becomes the return-photo screen when the stored rule is "1". A class not listed returns
     * without finishing.
     */
    private void gotoTarget(Class targetClass) {
        stopAllTimers();
        if (OrderDetailActivity.class.equals(targetClass)) {
            OrderDetailActivity.launch(this, orderId, false);
        } else if (OrderPayActivity.class.equals(targetClass)) {
            if (UserPrefs.getIfReturnImg().equals("1")) {
                ReturnCarPhotoActivity.start(this, orderId);
            } else {
                OrderPayActivity.start(this, orderId);
            }
        } else if (MainActivity2.class.equals(targetClass)) {
            Intent startUpIntent = new Intent(UnlockActivity.this, MainActivity2.class);
            startUpIntent.putExtra("notShowAdverise", true);
            startUpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startUpIntent);
        } else {
            return;
        }
        finish();
    }

    /**
     * A state that cannot be parsed becomes -1 and is only logged. For example, "40" with isCharge
     * "1" goes to payment, and "40" with any other isCharge goes to the main screen.
     */
    private void jumpByOrderState(String orderState, String isCharge) {
        int intOrderState = -1;
        try {
            intOrderState = Integer.parseInt(orderState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (intOrderState) {
            case 0:
                // Nothing to do
                break;
            case 10:
                jumpTo(OrderDetailActivity.class);
                break;
            case 20:
            case 30:
                jumpTo(OrderPayActivity.class);
                break;
            case 40:
                if ("1".equals(isCharge)) {// 1—需要收计时费，跳到支付页
                    jumpTo(OrderPayActivity.class);
                } else {
                    jumpTo(MainActivity2.class);
                }
                break;
            case 50:
                jumpTo(MainActivity2.class);
                break;
            default:
                Logger.error(LOG_TAG, "jumpByOrderState intOrderState=" + intOrderState);
                break;
        }
    }

    /**
     * Fills the card from orderData. The car marker and route are set only the first time a usable
     * car position arrives, and the timer starts only for order state 0.
     */
    private void initUI(int action) {
        if (orderData == null) {
            return;
        }

        Logger.debug(LOG_TAG, "initUI. orderState=" + orderData.getOrderState()
                + ", lon=" + orderData.getLng() + ", lat=" + orderData.getLat());
        // carLatLng is set once. Later loads do not move the marker, even if the server reports a
        // new position.
        if (carLatLng == null && isNotEmpty(orderData.getLat()) && isNotEmpty(orderData.getLng())) { //车辆位置尚未设置
            double latValue = 0;
            double lonValue = 0;
            try {
                latValue = Double.valueOf(orderData.getLat());
                lonValue = Double.valueOf(orderData.getLng());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A coordinate that fails to parse stays 0 and skips the marker. The same happens for
            // a true 0 latitude or longitude.
            if (latValue != 0 && lonValue != 0) {
                carLatLng = new LatLng(latValue, lonValue);
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(AppResources.DrawableRes.icon_car_location); // 车的图标
                MarkerOptions markerOptions = new MarkerOptions().position(carLatLng).icon(bitmapDescriptor);
                // Any earlier marker is removed first, so only one car icon is ever on the map.
                if (carOverlay != null) {
                    carOverlay.remove();
                }
                carOverlay = baiduMap.addOverlay(markerOptions); //添加车图标

                refreshRoute(); // 更新路线和距离
            }
        }
        final String vehicleId = orderData.getVehicleId();
        final String speakType = orderData.getSpeakType();//2：双闪 3：响笛

        final String latitude = orderData.getLat();//设备纬度
        final String longitude = orderData.getLng(); // 设备经度

        String rentPosition = orderData.getRentPosition();

        final String parkingPic1 = orderData.getParkingPic1(); // 停车拍照
        final String parkingPic2 = orderData.getParkingPic2();
        final String parkingPic3 = orderData.getParkingPic3();

        final String returnPic = orderData.getReturnPic(); // 还车查看图片
        final String returnImg1 = orderData.getReturnImg1();
        final String returnImg2 = orderData.getReturnImg2();

        final String carPic = orderData.getVehileModePic(); // 车辆图片
        final String carModel = orderData.getVehicleMode(); // 车辆型号
        final String carPlate = orderData.getPlateNo(); // 车牌

        final String orderTime = orderData.getOrderTime();  //订单时间
        final String unpayTimespan = orderData.getUnpayTimespan();
        final String chargingTime = orderData.getChargingTime(); // 计费时间
        final String chargingTimespan = orderData.getChargingTimespan(); // 计费时长(分钟)

        final String orderState = orderData.getOrderState();
        final String remianingUnpayEndTime = orderData.getRemainingUnpayEndTime(); // 第一阶段，剩余时长,毫秒
        final String remianingChargeEndTime = orderData.getRemainingChargeEndTime();//第二阶段，剩余时长,毫秒


        tvNavAddress.setText(rentPosition);
        if (isNotEmpty(carModel)) {
            tvCarModel.setText(carModel);
        } else {
            tvCarModel.setText("暂无车名");
        }

        if (isNotEmpty(carPlate)) {
            tvCarNumber.setText(carPlate);
        } else {
            tvCarNumber.setText("暂无车牌号");
        }
        if (isNotEmpty(carPic)) {
            Glide.with(this).load(ApiRequest.baseUrl + carPic).asBitmap().centerCrop().into(ivCar);
        }

        //将订单状态由字符串转换成int类型
        int intOrderState = -1;
        // A state that cannot be parsed stops initUI here. The whistle button, picture buttons and
        // timer are then left as they were.
        try {
            intOrderState = Integer.parseInt(orderState);
        } catch (NumberFormatException e) {
            Logger.error(LOG_TAG, "initUI. NumberFormatException. orderState=" + orderState);
            toast(AppResources.StringRes.prompt_parse_data_error);
            e.printStackTrace();
            return;
        }

        // UI控制
        if ("2".equals(speakType)) {//2：双闪
            tvWhistle.setText(AppResources.StringRes.find_car_and_double_flash);
        } else if ("3".equals(speakType)) {// 3：响笛
            tvWhistle.setText(AppResources.StringRes.find_car_and_whistl);
        } else {
            // Only speak types "2" and "3" keep the find-car button. Any other value hides it, and
            // later loads do not show it again.
            tvWhistle.setVisibility(View.GONE); //隐藏寻车按钮
        }

        rightMenuPanel.setSpeakType(speakType); // 右边弹窗寻车响笛显示

        // The picture buttons are only made visible here, never hidden again, so they stay up once
        // any picture has appeared.
        if (isNotEmpty(parkingPic1) || isNotEmpty(parkingPic2) || isNotEmpty(parkingPic3)) { //停车拍照
            btnParking.setVisibility(View.VISIBLE);
        }
        if (isNotEmpty(returnPic) || isNotEmpty(returnImg1) || isNotEmpty(returnImg2)) { //还车拍照
            btnReturnPicture.setVisibility(View.VISIBLE);
        }

        Logger.debug(LOG_TAG, "initUI. =====orderTime=" + DateUtils2.formatDateTimeSeconds(orderTime)
                + ", chargingTime=" + DateUtils2.formatDateTimeSeconds(chargingTime)
                + ", unpayTimespan=" + unpayTimespan
                + ", chargingTimespan=" + chargingTimespan // 计费时长
                + ", remainingUnpayEndTime=" + remianingUnpayEndTime // 第一阶段，剩余时长，毫秒
                + ", remainingChargeEndTime=" + remianingChargeEndTime); // 第二阶段，剩余时长,毫秒

        // For order state 0, initUI and the status refresh both start the timer through setTimer.
        if (intOrderState == 0) {//与 ACTION_REFRESH_STATUS 的处理方式一样
            setTimer(action);
        } else {
            Logger.error(LOG_TAG, "initUI. intOrderState=" + intOrderState);
        }
    }

    /**
     * Picks the timer stage from the remaining times. A first-stage value of 0 or more starts the
     * countdown, exactly -1 starts the charged stage, and any other value is only reported.
     */
    public void setTimer(int action) {
        String chargingTimespan = orderData.getChargingTimespan();//第二阶段时长(分钟)
        String remianingUnpayEndTime = orderData.getRemainingUnpayEndTime();
        String remianingChargeEndTime = orderData.getRemainingChargeEndTime();
        chargingTotalMillis = 0;
        long longRemianingUnpayEndTime = 0;
        long longRemianingChargeEndTime = 0;

        try {
            // Minutes become milliseconds here. For example, "30" gives 1,800,000. Any field that
            // fails to parse aborts before a timer starts.
            chargingTotalMillis = Long.valueOf(chargingTimespan) * 60 * 1000;
            longRemianingUnpayEndTime = Long.valueOf(remianingUnpayEndTime);
            longRemianingChargeEndTime = Long.valueOf(remianingChargeEndTime);
        } catch (NumberFormatException e) {
            Logger.error(LOG_TAG, "setTimer. NumberFormatException. " + remianingUnpayEndTime
                    + ", " + remianingChargeEndTime);
            toast(AppResources.StringRes.prompt_parse_data_error);
            e.printStackTrace();
            return;
        }
        Logger.debug(LOG_TAG, "setTimer. remainingUnpayEndTime=" + remianingUnpayEndTime
                + ", remainingChargeEndTime=" + remianingChargeEndTime);
        Logger.debug(LOG_TAG, "setTimer. longRemianingUnpayEndTime=" + longRemianingUnpayEndTime
                + ", longRemianingChargeEndTime=" + longRemianingChargeEndTime);
        // For example, 125,450 ms left in the first stage rounds to 125,000 and counts down in
        // 1-second ticks.
        if (longRemianingUnpayEndTime >= 0) {    // 第一阶段倒计时，剩余时长，毫秒
            Logger.debug(LOG_TAG, "initUI. " + "第一阶段倒计时的时间内。");
            beginTimerCount(1, roundToSecond(longRemianingUnpayEndTime), 1000);
        } else if (longRemianingUnpayEndTime == -1) {    // 进入第二阶段，剩余时长
            Logger.debug(LOG_TAG, "initUI. " + "第二阶段倒计时的时间内。");
            // A charged-stage remaining time of 0 or less starts a zero-length timer. A
            // CountDownTimer with no time left finishes at once, which runs the automatic cancel
            // in onFinish.
            if (longRemianingChargeEndTime > 0) {
                beginTimerCount(2, roundToSecond(longRemianingChargeEndTime), 1000);
            } else {
                beginTimerCount(2, 0, 1000);
            }
            String costString = ImagePicker.formatPrice(orderData.getCost());
            tvCost.setText(getString(AppResources.StringRes.money_for_charging, costString));
        } else {
            Logger.error(LOG_TAG, "setTimer. longRemianingUnpayEndTime error. longRemianingUnpayEndTime="
                    + longRemianingUnpayEndTime);
            toast(AppResources.StringRes.prompt_parse_data_error);
        }
    }

    /**
     * A photo already taken skips the photo activity. With no rule fetched yet, the slide only
     * requests the rule, and the unlock continues from that result.
     */
    @Override
    public void onSlideUnlock(boolean unlock) {
        // 根据是否需要取车拍照决定开锁流程，配置未知时先请求配置
        if ("1".equals(takeImgFlag)) {
            if (takePhotoDone) {
                controlCar(TYPE_UNLOCK, null);
            } else {
                Intent intent = new Intent(getApplicationContext(), FindCarPhotoActivity.class);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, 1);
            }
        } else if ("0".equals(takeImgFlag)) {//开锁
            controlCar(TYPE_UNLOCK, null);
        } else {
            requestTakeReturnSetting(true);
        }
    }

    /**
     * Releases in the reverse order of setup: the popup, timers and requests, the menu, location
     * updates, then the map overlays and view.
     */
    @Override
    protected void onDestroy() {
        Logger.debug(LOG_TAG, "onDestroy");
        if (toastHelper != null) {
            toastHelper.dismissAndRelease();
        }
        stopAllTimers();
        menuController.release();
        if (locationClient != null) {
            locationClient.stop();
        }
        baiduMap.clear();
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Main-thread handler for UI delays, used by the right panel's shadow.
     */
    private Handler delayHandler = new Handler();

    /**
     * Called when the popup disappears. Only whistle requests are cancelled, so a pending unlock
     * still completes and is handled.
     */
    @Override
    public void cancel() {// 弹窗消失时执行
        RequestManager.getInstance().getRequestQueue().cancelAll(ACTION_CONTROL_WHISTLE); // 取消寻车请求（声响和双闪）
    }

    /**
     * The popup passes back the type it was shown with. The retry sends again only while that
     * popup is still visible and the order is loaded.
     */
    @Override
    public void retry(int type) {// 弹窗点击重试的时候执行
        if (toastHelper.isShowing() && orderData != null) { // 窗口显示中且重试的时候，控制车辆
            controlCar(type, orderData.getSpeakType());
        }
    }

    /**
     * Maps request failures to feedback. Control failures go to the popup, the setting and
     * manual-cancel failures show a toast, and the status refresh retries.
     */
    @Override
    public void onErrorCallBack(AbstractModel.HttpError errorCode, String errorMsg, String errorTag, int actionId) {
        Logger.info(LOG_TAG, "onErrorCallBack. actionId=" + actionId);
        if (actionId == ACTION_REFRESH_STATUS) {
            // Same limit as the offline path in loadOrderInfo. Both paths share retryCount, so
            // together they allow at most 11 retries.
            if (retryCount < 12) {
                retryCount++;
                messageHandler.sendEmptyMessageDelayed(102, 30000);
            }
        } else if (actionId == ACTION_CONTROL_WHISTLE) {
            toastHelper.showFailure(getString(AppResources.StringRes.error_pop_tip_no_network));
        } else if (actionId == ACTION_CONTROL_UNLOCK) {
            toastHelper.showFailure(getString(AppResources.StringRes.error_pop_tip_no_network));
        } else if (actionId == ACTION_GET_TAKE_RETURN_SETTING) {
            toast(AppResources.StringRes.toast_net_error);
        } else if (actionId == ACTION_CANCEL_ORDER) {
            toast(AppResources.StringRes.toast_net_error);
        }
    }

    @Override
    public void bleOverTime(int orderState) {

    }

    @Override
    public void onMenuItemSelected(int itemPosition) {
        // Any menu choice resets the menu icon to the closed state.
        menuButton.setImageDrawable(mContext.getResources().getDrawable(AppResources.DrawableRes.icon_caidan));
        switch (itemPosition) {
            case 1://故障报修
            {
                Intent intent = new Intent(getApplicationContext(), FaultReportActivity.class);
                intent.putExtra("orderid", orderId);
                startActivity(intent);
                break;
            }
            case 2://响笛
                if (orderData != null) {
                    controlCar(TYPE_WHISTLE, orderData.getSpeakType());
                }
                break;
            case 3://还车区

                // Only the first selection shows the dialog. Its left button opens the return area
                // with the order's coordinates, or with empty strings when no order is loaded yet.
                if (firstBackPress) {
                    firstBackPress = false;
                    CommonOrderDialog mCommonOrderDialog = new CommonOrderDialog(UnlockActivity.this);
                    mCommonOrderDialog.updateVisibility(false,true, AppResources.DrawableRes.ic_return_area_tip);
                    mCommonOrderDialog.setRightButtonTextColor(getResources().getColor(AppResources.ColorRes.main_color));
                    mCommonOrderDialog.setLeftButtonTextColor(getResources().getColor(AppResources.ColorRes.main_color));
                    mCommonOrderDialog.setLeftButtonText("查看还车区域");
                    mCommonOrderDialog.setRightButtonText("知道了");
                    mCommonOrderDialog.setLeftClickListener(new CommonOrderDialog.OnLeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            if (orderData != null) {
                                UserPrefs.setVehicleId(orderData.getVehicleId());
                                ReturnAreaActivity.start(UnlockActivity.this, String.valueOf(orderData.getLat()), String.valueOf(orderData.getLng()), orderData.getVehicleId());
                            } else {
                                ReturnAreaActivity.start(UnlockActivity.this, "", "", "");
                            }

                        }
                    });
                    mCommonOrderDialog.setContentText(getResources().getString(AppResources.StringRes.return_car_area_dialog_content));
                    mCommonOrderDialog.show();
                } else {
                    if (orderData != null) {
                        UserPrefs.setVehicleId(orderData.getVehicleId());
                        ReturnAreaActivity.start(UnlockActivity.this, String.valueOf(orderData.getLat()), String.valueOf(orderData.getLng()), orderData.getVehicleId());
                    } else {
                        ReturnAreaActivity.start(UnlockActivity.this, "", "", "");
                    }
                }
                break;

            case 4://意见反馈
                FeedbackActivity.start2(UnlockActivity.this, orderId);
                break;
            case 5://取消行程
                // A parsed count above 0 switches to the message that includes that count.
                // Otherwise the plain confirm text is used.
                int cancelCount = 0;
                try {
                    cancelCount = Integer.parseInt(cancelCountText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String message;
                if (cancelCount > 0) {
                    message = getResources().getString(AppResources.StringRes.cancel_order_too_much,cancelCount);
                } else {
                    message = getResources().getString(AppResources.StringRes.confirm_cancel_trip);
                }
                CommonDialog dialog = new CommonDialog(UnlockActivity.this);
                dialog.setMessage(message);
                dialog.setNegativeButton(getResources().getString(AppResources.StringRes.text_cancel), null);
                dialog.setPositiveButton(getResources().getString(AppResources.StringRes.button_ok),
                        new CommonDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                                // tvCost is made visible only when the charged stage starts, so a
                                // visible cost means the overtime dialog asks for a second
                                // confirmation.
                                if (tvCost.getVisibility() == View.VISIBLE) { //显示了费用说明已超时
                                    showOvertimeDialog();
                                } else {
                                    cancelOrder(ACTION_CANCEL_ORDER, true);

                                }
                            }
                        });
                dialog.show();
                break;
        }
    }

    /**
     * 以最新的用户位置与最新的车辆位置刷新路线
     * 重新计算距离
     */
    public void refreshRoute() {
        // Does nothing until both points are known. It is called from the first location fix and
        // from the first car position, so whichever arrives second draws the route.
        adjustingRoute = true;
        if (userLatLng != null && carLatLng != null) {
            updateNavDistance();
            searchWalkingRoute();
        }
        adjustingRoute = false;
    }

    /**
     * 计算展示距离时间
     */
    public void updateNavDistance() {
        // The distance in metres is truncated to whole numbers, and the walking time is distance
        // divided by 60, in whole minutes. For example, 450.7 m gives "步行约7分钟 距离450米". Under 60 m
        // the time shows 1 minute, and 0 m shows a blank instead of the number.
        if (userLatLng != null && carLatLng != null) {
            double distance = DistanceUtil.getDistance(userLatLng, carLatLng);
            int intDistance = (new Double(distance)).intValue();
            if (intDistance < 0) {
                intDistance = 0;
            }

            int time = (new Double(distance / 60)).intValue();

            tvNavDistance.setText("步行约" + (time == 0 ? 1 : time) + "分钟 " +
                    "距离" + (intDistance == 0 ? " " : intDistance) + "米");
        } else {
            tvNavDistance.setText("");
            Logger.warn(LOG_TAG, "setTextOfNavDistance. mPointPeople="
                    + userLatLng
                    + ", mPointCar="
                    + carLatLng);
        }
    }

    /**
     * 获取步行导航路线线段
     */
    public void searchWalkingRoute() {
        // The searching flag keeps only one search in flight. It is cleared in the result
        // callback, or here when either point is missing.
        if (walkingRouteSearching) {
            Logger.info(LOG_TAG, "searchWalkingRoutePlan. isWalkingRouteProcessing.");
            return;
        }
        walkingRouteSearching = true;
        Logger.info(LOG_TAG, "searchWalkingRoutePlan.");
        if (userLatLng != null && carLatLng != null) {
            double distance = DistanceUtil.getDistance(userLatLng, carLatLng);
            // Beyond 200 km no walking search is made. Marking the route as found stops the map
            // move listener from retrying, and the map is still rescaled to both points.
            if (distance > 200 * 1000) {
                Logger.warn(LOG_TAG, "searchWalkingRoutePlan. Too far, walking distance is "
                        + (distance / 1000) + "km.");
                walkingRouteSearching = false;
                walkingRouteFound = true; // 不需要再搜索了
                adjustMapScale();
                return;
            }
            PlanNode stNode = PlanNode.withLocation(userLatLng);
            PlanNode enNode = PlanNode.withLocation(carLatLng);
            final RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
            WalkingRoutePlanOption walkingRoutePlanOption = new WalkingRoutePlanOption();
            walkingRoutePlanOption.from(stNode);
            walkingRoutePlanOption.to(enNode);
            routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                    // Any result except not-found counts as found, even if it has no lines. A
                    // not-found result leaves walkingRouteFound false, so the next finished map
                    // move searches again.
                    if (walkingRouteResult != null &&
                            SearchResult.ERRORNO.RESULT_NOT_FOUND !=
                                    walkingRouteResult.error) {
                        walkingRouteFound = true;
                        Logger.info(LOG_TAG, "onGetWalkingRouteResult. result.getRouteLines() "
                                + walkingRouteResult.getRouteLines());
                        List<WalkingRouteLine> walkingRouteLines =
                                walkingRouteResult.getRouteLines();
                        if (walkingRouteLines != null && walkingRouteLines.size() > 0) {
                            if (walkingRouteOverlay != null) {
                                walkingRouteOverlay.removeFromMap();
                            }
                            // Only the first line is drawn, and the previous overlay is removed so
                            // routes never stack.
                            WalkingRouteLine routeLine = walkingRouteLines.get(0);
                            walkingRouteOverlay = new RouteOverlay(baiduMap);
                            walkingRouteOverlay.setData(routeLine);
                            walkingRouteOverlay.addToMap();
                        }
                        adjustMapScale();
                    } else {
                        Logger.error(LOG_TAG, "onGetWalkingRouteResult. error");
                        adjustMapScale();
                    }
                    // Cleared after the result is handled, and the search object is destroyed.
                    // This runs on both success and error, so a new search can start.
                    walkingRouteSearching = false;
                    routePlanSearch.destroy();
                }

                @Override
                public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                }

                @Override
                public void onGetMassTransitRouteResult(MassTransitRouteResult
                                                                massTransitRouteResult) {
                }

                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                }

                @Override
                public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                }
            });
            routePlanSearch.walkingSearch(walkingRoutePlanOption);
        } else {
            walkingRouteSearching = false;
        }
    }

    /**
     * 调整地图缩放级别，使得地图上所有点都能显示在顶部地址栏和底部卡片之间
     */
    private void adjustMapScale() {
        // Before the map has loaded, this only sets the pending flag. The map's load callback then
        // runs the rescale.
        if (!mapLoaded) {
            // 地图没有加载好，不能进行调整
            pendingScaleAdjust = true;
            return;
        } else {
            pendingScaleAdjust = false;
        }
        Logger.info(LOG_TAG, "adjustScaleOfMap. ");
        if (carLatLng == null && userLatLng == null) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (carLatLng != null && userLatLng != null) {
            // 根据顶部地址栏和底部卡片的高度扩展纬度范围
            float padding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            // Pixel heights of the address bar's bottom edge and the card, each plus 10 dp, mark
            // the parts of the map hidden behind them.
            float bottomOfLayout = navAddressLayout.getBottom() + padding;
            float heightOfCardView = dragView.getHeight() + padding;
            float heightOfMiddle =
                    mapView.getHeight() - bottomOfLayout - heightOfCardView;
            Logger.info(LOG_TAG, "the screen size is " + bottomOfLayout + ", "
                    + heightOfMiddle + ", " + heightOfCardView + ", " + mapView.getHeight());
            double latMax;
            double lonMax;
            double latMin;
            double lonMin;
            // Pairs each latitude with the longitude of the same point. latMax is always the
            // northern point, and lonMax is its longitude, not the larger longitude.
            if (carLatLng.latitude > userLatLng.latitude) {
                latMax = carLatLng.latitude;
                lonMax = carLatLng.longitude;
                latMin = userLatLng.latitude;
                lonMin = userLatLng.longitude;
            } else {
                latMax = userLatLng.latitude;
                lonMax = userLatLng.longitude;
                latMin = carLatLng.latitude;
                lonMin = carLatLng.longitude;
            }
            // Extends the latitude range so the points fit the visible middle strip. For example,
            // with a 1600 px map, 230 px on top, 530 px below and a 0.01° span, the middle is 840
            // px: latMax grows by about 0.0027° and latMin drops by about 0.0063°. The extension
            // is skipped when any height is zero or negative, such as before layout.
            if (bottomOfLayout > 0 && heightOfMiddle > 0 && heightOfCardView > 0) {
                double latSpan = latMax - latMin;
                double middle = heightOfMiddle;
                latMax += bottomOfLayout * latSpan / middle;
                latMin -= latSpan * heightOfCardView / middle;
            }

            LatLng max = new LatLng(latMax, lonMax);
            LatLng min = new LatLng(latMin, lonMin);
            builder.include(max);
            builder.include(min);
        } else if (carLatLng != null) {
            builder.include(carLatLng);
        } else if (userLatLng != null) {
            builder.include(userLatLng);
        }
        // With a single point, the bounds hold only that point.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }


    /**
     * 启动计时
     *
     * @param step           1为第一阶段，2为第二阶段
     * @param millsInFuture  计时时长（毫秒）
     * @param middle         计时间隔（毫秒）
     */
    private void beginTimerCount(final int step, long millsInFuture, long middle) {
        // Stage 1 counts down, and stage 2 counts up by ticking chargingElapsedMillis. Any other
        // step returns before a timer is created.
        Logger.debug(LOG_TAG, "beginTimerCount. step=" + step + ", count=" + millsInFuture
                + ", middle=" + middle);
        if (millsInFuture < 0) {
            millsInFuture = 0;
        }
        // The old timer is cancelled first, so a status refresh that restarts the timer never
        // leaves two running.
        cancelTimer();
        switch (step) {
            case 1:
                break;
            case 2:
                tvCost.setVisibility(View.VISIBLE);
                tvTiming1.setVisibility(View.GONE);
                tvTiming2.setVisibility(View.GONE);
                ivTime.setVisibility(View.GONE);
                // For example, a 1,800,000 total and 1,200,000 remaining start the display at 10
                // minutes. A remaining time above the total is capped at the total, and the count
                // then starts from 0.
                chargingElapsedMillis = (chargingTotalMillis - millsInFuture);
                if (millsInFuture > chargingTotalMillis) {// 超出计费时长时按计费时长计
                    millsInFuture = chargingTotalMillis;
                    chargingElapsedMillis = 0;
                }
                break;
            default:
                return;
        }

        // For stage 2, millsInFuture is how long the count-up may run before the automatic cancel,
        // not the time shown.
        chargingTimer = new CountDownTimer(millsInFuture, middle) {
            @Override
            public void onTick(long l) {
                switch (step) {
                    case 1:// 第一阶段倒计时
                        String strTime = JudgeDate.getDurationLongHourMinuteColon(l); // 返回倒计时
                        if (tvTiming != null) {
                            tvTiming.setText(strTime);
                        }
                        break;
                    case 2:// 第二阶段正计时
                        // Each tick adds exactly one second instead of using the tick's remaining
                        // time, so the display depends on ticks arriving at their 1-second
                        // interval.
                        chargingElapsedMillis += 1000L;

                        String duration = JudgeDate.getDurationLongHourMinuteColon(
                                chargingElapsedMillis); // 返回当前时长
                        if (tvTiming != null) {
                            tvTiming.setText(getResources().getString(
                                    AppResources.StringRes.time_for_charging, duration));
                        }
                        // 超过一分钟后，每分钟刷新一次费用
                        if (chargingElapsedMillis > 60 * 1000) {
                            // After the first minute, the fee is refreshed once a minute, at 61 s,
                            // 121 s and so on. roundToSecond and the whole-minute total keep the
                            // elapsed time a multiple of 1000, so the modulo check can hit 1.
                            if ((chargingElapsedMillis / 1000) % 60 == 1) {
                                loadOrderInfo(false, ACTION_REFRESH_CHARGING);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onFinish() {
                // When the free stage ends, the display shows zero, and a status refresh fetches
                // fresh remaining times. setTimer then moves into the charged stage.
                if (step == 1) {
                    Logger.debug(LOG_TAG, "onFinish. " + "第一阶段倒计时结束，" +
                            "请求接口获取第二阶段倒计时剩余时长，然后再开始第二阶段正计时。");
                    long millis = 0;
                    String strTime = JudgeDate
                            .getDurationLongHourMinuteColon(millis);
                    if (tvTiming != null) {
                        tvTiming.setText(strTime);
                    }
                    // A failed refresh here retries every 30 seconds through message 102. See
                    // onErrorCallBack.
                    loadOrderInfo(true, ACTION_REFRESH_STATUS);
                } else if (step == 2) {
                    // 直接停止第二阶段的计时
                    Logger.debug(LOG_TAG, "onFinish. " + "第二阶段倒计时结束，自动取消订单。");
                    // Set before cancelling, so a photo result that arrives during the cancel does
                    // not send an unlock.
                    orderAutoCancelled = true;
                    chargingElapsedMillis += 1000L;
                    String duration = JudgeDate.getDurationLongHourMinuteColon(
                            chargingElapsedMillis); // 返回正计时
                    if (tvTiming != null) {
                        tvTiming.setText(getResources().getString(
                                AppResources.StringRes.time_for_charging, duration));
                    }

                    cancelTimer();
                    cancelRequests();
                    // Pending requests are dropped first, so only the cancel's result is handled.
                    // That result navigates away in loadNetData.
                    cancelOrder(ACTION_CANCEL_ORDER_AUTO, true);
                }
            }
        }.start();
    }

    /**
     * Stops both the countdown and every tagged request. Callers that leave the screen use this so
     * no late result or tick acts on a finished activity.
     */
    private void stopAllTimers() {
        cancelTimer();
        cancelRequests();
    }

    /**
     * Rounds to whole seconds, and only a remainder above 400 ms rounds up. For example, 2450
     * gives 3000 and 2400 gives 2000. Zero or negative input gives 0.
     */
    private long roundToSecond(long current) {
        long value = 0;
        if (current > 0) {
            value = (current % 1000 > 400) ? ((current / 1000) + 1) : (current / 1000);
        }
        return value * 1000;
    }

    /*
     * cancel the timer
     */
    private void cancelTimer() {
        // Nulled after cancel, so a second call does nothing.
        if (chargingTimer != null) {
            chargingTimer.cancel();
            chargingTimer = null;
        }
    }

    /*
     * cancel all requests
     */
    private void cancelRequests() {
        // The ids are the tags the models were created with, so this cancels every request this
        // screen may have queued.
        for (int actionId : ACTION_IDS) {
            RequestManager.getInstance().getRequestQueue().cancelAll(actionId);
        }
    }

    //#############百度地图定位的监听#############################
    private class LocationReceiver implements BDLocationListener {
        /**
         * Handles only the first usable fix. It centres the map there at zoom 15, shows the
         * location icon, shares the point through MyApplication.lastLocation and draws the route
         * if the car is already known.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不再处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            if (!locationReceived) {
                Logger.info(LOG_TAG, "onReceiveLocation. lon=" + location.getLongitude()
                        + ", lat=" + location.getLatitude() + ", " + location.getAddress().street);

                // A latitude or longitude that prints as String.valueOf(Double.MIN_VALUE) is
                // skipped without setting locationReceived, so a later fix can still be taken.
                if ("4.9E-324".equals(String.valueOf(location.getLatitude()))
                        || "4.9E-324".equals(String.valueOf(location.getLongitude()))) {

                    return;
                }
                locationReceived = true;
                //定位成功

                userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                MyApplication.lastLocation = userLatLng;
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                        new MapStatus.Builder().target(userLatLng).zoom(15f).build());
                baiduMap.setMapStatus(mapStatusUpdate);

                // The location data, icon and configuration are each built at most once. Because
                // only one fix is accepted, each is applied once.
                if (myLocationData == null) {
                    myLocationData = new MyLocationData.Builder()
                            .direction(location.getDirection())
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                }
                baiduMap.setMyLocationData(myLocationData);

                if (locationIcon == null) {
                    locationIcon = BitmapDescriptorFactory.fromResource(AppResources.DrawableRes.dingwei);
                }
                if (locationConfig == null) {
                    locationConfig = new MyLocationConfiguration(
                            MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon);
                }
                baiduMap.setMyLocationConfiguration(locationConfig);
                refreshRoute();
            }
        }
    }
    /**
     * Message 101 ends the two-second back-press window. Message 102 runs a delayed status
     * refresh, with no loading dialog.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    backPressedOnce = false;
                    break;
                case 102:
                    loadOrderInfo(false, ACTION_REFRESH_STATUS);
                    break;
            }

        }
    };

    /**
     * The toolbar's home button opens the left menu instead of going up.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            menuController.openMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After this, any jump requested while stopped is saved instead of run, and onRestart performs
     * it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        pendingJumpClass = null;
    }

    /**
     * Back closes the left menu first, then the right panel, and only then counts toward the
     * double-press exit. Repeated key events are passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (menuController.isMenuOpen()) {
                menuController.closeMenu();
            } else if (rightMenuPanel.isDrawerOpen()) {
                menuButton.setImageDrawable(mContext.getResources().getDrawable(AppResources.DrawableRes.icon_caidan));
                llShadow.setVisibility(View.GONE);
                rightMenuPanel.animateCloseDrawer();
            } else {
                exitOnDoubleBack();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first press shows a toast and opens a two-second window. A second press inside it exits
     * the whole app through ActivityRegistry, not just this screen.
     */
    private void exitOnDoubleBack() {
        if (backPressedOnce) {
            ActivityRegistry.getInstance().exitApp((Context) this);

        } else {
            ToastUtils.showToast(getApplication(), "再按一次返回键退出");
            backPressedOnce = true;
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageHandler.sendEmptyMessage(101);
                }
            }, 2000);
        }
    }
}
