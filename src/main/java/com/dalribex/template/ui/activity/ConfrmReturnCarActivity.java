/*
 * Screen where the user confirms returning a rented car. On create it reads the car coordinates,
 * order id and speak type from the intent, starts 5-second location updates, turns the car
 * position into an address and asks the server for return areas. The area response sets `inside`,
 * `parkinglotId` and the car coordinates, and `inside` decides whether the confirm button offers a
 * retry or sends the return request (`controlCar(3)`, request code 403). A successful return
 * clears stored lock data, then after 2 s opens the photo screen or the payment screen.
 * Pull-to-refresh, the confirm retry dialog and a 30-second poll started on `onRestart` all
 * re-send the area request. Server replies come back through `loadNetData` and `onErrorCallBack`,
 * keyed by request code.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dalribex.template.AppResources;
import com.dalribex.template.AppResources.ColorRes;
import com.dalribex.template.AppResources.DrawableRes;
import com.dalribex.template.AppResources.IdRes2;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.AppResources.StringRes;
import com.dalribex.template.MyApplication;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.ControlOrderCarBean;
import com.dalribex.template.bean.ReturnCarBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.ControlOrderCarModel;
import com.dalribex.template.model.GetNavReturnPosModel;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.utils.UnlockPopup;
import com.dalribex.template.widget.CommonOrderDialog;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.util.Logger;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshScrollView;

import commonlibrary.request.NetRequestListener;
import commonlibrary.model.AbstractModel;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

/**
 * 确认还车界面
 */
public class ConfrmReturnCarActivity extends BaseActivity implements
        View.OnClickListener, BDLocationListener,
        UnlockPopup.UnlockListener,
        PullToRefreshBase.OnRefreshListener<ScrollView>, NetRequestListener, NetDataCallback {

    private static final String TAG = "ConfrmReturnCarActivity";
    private PullToRefreshScrollView refreshLayout;
    private ImageView backView;
    private TextView titleView;
    private TextView rightTitleView;
    private Button confirmButton;
    /**
     * Order id from the intent, used only to choose the next screen. The return request sends the
     * order id stored in `UserPrefs` instead.
     */
    private String orderId;
    private TextView currentPositionView;
    private TextView parkView;
    private TextView telView;
    /**
     * Starts as the app-wide last fix and is replaced on every location callback. It is sent as
     * `mlat`/`mlng` and `lat`/`lng` only when non-null.
     */
    private LatLng currentLatLng;
    /**
     * Parsed from the intent and stays 0 if the extra is missing or unparsable. The server's
     * `vlat`/`vlng` overwrite it, and values of 0 or below count as unknown in `reverseGeocode`
     * and the return-area dialog.
     */
    private double carLatitude;
    private double carLongitude;
    private UnlockPopup netLoader;
    private Handler mainHandler;
    /**
     * Shared dialog that `showLockedDialog` fills in. A successful area response dismisses it if
     * it is showing.
     */
    private CommonDialog confirmDialog;
    private String business;
    /**
     * Sent as `branchId` with the return request. It stays null until an area response with at
     * least one entry arrives.
     */
    private String parkinglotId;
    private LinearLayout businessLayout;
    private TextView businessText;
    private String branchMessage;
    private LocationClient locationClient = null;
    private ImageView parkImageView;
    private String parkName;
    /**
     * Stays false until an area response says the chosen area contains the car. Until then the
     * confirm button only offers to refresh.
     */
    private boolean inside;
    /**
     * When this is "2", popup and success mode 42 replace mode 4 for `lockStatus` 4.
     */
    private String speakType;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each restart begins a new polling chain; onPause ends the previous one.
        navRunnable.run();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_confirm_return_car);
        setToolBarVisible(View.GONE);
        String carLatitudeStr = getIntent().getStringExtra("carLat");
        String carLongitudeStr = getIntent().getStringExtra("carLon");
        orderId = getIntent().getStringExtra("orderId");
        speakType = getIntent().getStringExtra("speakType");
        confirmDialog = new CommonDialog(ConfrmReturnCarActivity.this);
        bindView(null);
        netLoader = new UnlockPopup(getApplicationContext());
        mainHandler = new Handler(Looper.getMainLooper());
        // `Double.parseDouble` throws on null or malformed text. Both cases land here and leave
        // the coordinates at 0, so the first geocode just clears the address.
        try {
            carLatitude = Double.parseDouble(carLatitudeStr);
            carLongitude = Double.parseDouble(carLongitudeStr);
        } catch (Exception ignore) {
        }
        // Reuses the last fix from earlier screens, so the first area request can carry the user
        // position before this screen's own location callback arrives. It may still be null.
        currentLatLng = MyApplication.lastLocation;
        startLocation();

        reverseGeocode(carLongitude, carLatitude);
        // Passing false means no blocking network dialog; the pull-to-refresh indicator shown in
        // `onResume` covers progress instead.
        requestNavReturnPos(false);
    }

    @Override
    public void bindView(View createView) {
        initRefreshLayout();
        backView = (ImageView) findViewById(IdRes2.iv_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(IdRes2.tv_title_top);
        titleView.setText("确认还车");
        rightTitleView = (TextView) findViewById(IdRes2.tv_title_right);
        rightTitleView.setText("还车区域");
        rightTitleView.setOnClickListener(this);
        confirmButton = (Button) findViewById(IdRes2.btn_confirm_returncar);
        confirmButton.setOnClickListener(this);
        telView = (TextView) findViewById(IdRes2.txt_user_tel);
        // Shows `getHotLine()`, while `callHotline` displays and dials the channel field
        // `customerHotline`, a separately read value.
        telView.setText(UserPrefs.getHotLine());
        telView.setOnClickListener(this);
        currentPositionView = (TextView) findViewById(IdRes2.txt_car_current_position);
        parkView = (TextView) findViewById(IdRes2.txt_car_park_wangdian);
        parkImageView = (ImageView) findViewById(IdRes2.img_car_park_quantu);
        confirmButton.setOnClickListener(this);
        businessLayout = (LinearLayout) findViewById(IdRes2.ll_car_park_business);
        businessText = (TextView) findViewById(IdRes2.txt_car_park_business);

    }

    private void initRefreshLayout() {
        refreshLayout = (PullToRefreshScrollView) findViewById(IdRes2.swipRefresh);
        // Only a pull from the top triggers `onRefresh`; there is no load-more at the bottom.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.getLoadingLayoutProxy().setPullLabel("下拉可刷新");
        refreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新中...");
        refreshLayout.getLoadingLayoutProxy().setReleaseLabel("松开后刷新");
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume.");
        // On every resume the refresh indicator is shown after 100 ms. The pull-to-refresh button
        // in the not-in-area dialog uses the same call to start a refresh.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }, 100L);
        // No request can finish the indicator without network, so it is closed after 3 s.
        // Otherwise `loadNetData` or `onErrorCallBack` closes it.
        if (!isNetworkAvailable(getApplicationContext())) { //无网络时调用这里
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.onRefreshComplete();
                }
            }, 3000L);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Offline, the toast and the closing of the indicator wait 1 s. Online, the area response
        // or its error callback ends the refresh.
        if (!isNetworkAvailable(getApplicationContext())) { //无网络时调用这里
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast(StringRes.toast_net_error);
                    refreshLayout.onRefreshComplete();
                }
            }, 1000L);
        } else {
            requestNavReturnPos(false);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Back opens the order detail screen explicitly and closes this one, rather than relying
        // on the back stack.
        if (v == backView) {
            OrderDetailActivity.launch(this, orderId, false);
            finish();
        } else if (v == rightTitleView) {
            showReturnAreaTip();
        } else if (v == confirmButton) {
            // Before the first area response `inside` is false, so an early tap always shows the
            // not-in-area dialog.
            if (!inside) {
                final CommonDialog commonDialog = new CommonDialog(ConfrmReturnCarActivity.this);
                commonDialog.setMessage("车辆位置不在还车区域");
                commonDialog.setNegativeButton("取消", null);
                commonDialog.setPositiveButton("刷新位置", new CommonDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                commonDialog.show();
            } else {
                final CommonDialog commonDialog = new CommonDialog(ConfrmReturnCarActivity.this);
                commonDialog.setMessage("确认还车成功后将停止计费");
                commonDialog.setNegativeButton("取消", null);
                commonDialog.setPositiveButton("确定", new CommonDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // `lockStatus` 3 is the return request: it adds `branchId`, uses request
                        // code 403 and is the only call site shown.
                        controlCar(3);
                    }
                });
                commonDialog.show();
            }
        } else if (v == telView) {
            callHotline();
        }
    }

    /**
     * 拦截返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        OrderDetailActivity.launch(this, orderId, false);
        finish();
    }

    /**
     * 拨打热线
     */
    private void callHotline() {
        CommonDialog commonDialog = new CommonDialog(ConfrmReturnCarActivity.this);
        commonDialog.setMessage("拨打客服热线 : " + UserPrefs.getChannelField("customerHotline"));
        commonDialog.setNegativeButton("取消", null);
        commonDialog.setPositiveButton("拨打", new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // `ACTION_DIAL` only opens the dialer with the number filled in. If no app handles
                // it, `startActivity` throws and the toast asks the user to dial manually.
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + UserPrefs.getChannelField("customerHotline"))));
                } catch (Exception e) {
                    toast("请手动拨打客服电话！");
                }
            }
        });

        commonDialog.show();

    }

    /**
     * 反地址解析
     */
    private void reverseGeocode(double longitude, double latitude) {
        // Zero or negative coordinates are treated as "no car position". The address is cleared
        // and no lookup is made.
        if (longitude <= 0 || latitude <= 0) {
            currentPositionView.setText("");
            return;
        }
        // 反地址解析
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(latitude, longitude)));
        // 设置查询结果监听者
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                geoCoder.destroy();
                // A null result or any error code clears the address instead of keeping the
                // previous text.
                if (result != null && SearchResult.ERRORNO.NO_ERROR == result.error) {
                    if (currentPositionView != null) {
                        currentPositionView.setText(result.getAddress());
                    }
                } else {
                    if (currentPositionView != null) {
                        currentPositionView.setText("");
                    }
                }
            }
        });
    }

    /**
     * 请求车锁
     */
    private void controlCar(int lockStatus) {

        // A user id of "-1" counts as not logged in. Nothing is sent; the login screen opens
        // instead.
        if (UserPrefs.getUserId().equals("-1")) {
            gotoActivity(LoginActivity.class);
        } else {
            RequestMap infoMap = new RequestMap();
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(StringRes.comm_net_unavailable);
                return;
            }
            Logger.verbose("TAG", "请求");
            infoMap.put("customerId", UserPrefs.getUserId());
            // With no stored order id the method returns silently, after the network check but
            // before any popup or request.
            if (!isNotEmpty(UserPrefs.getOrderId())) {
                return;
            }
            infoMap.put("orderId", UserPrefs.getOrderId());
            infoMap.put("vehicleId", UserPrefs.getVehicleId());
            infoMap.put("type", String.valueOf(lockStatus));
            // The signature covers only the entries put so far. `lat`, `lng` and `branchId` are
            // added afterwards, so moving them above this line changes what is signed.
            infoMap.put("token", SignUtils.generateSign("/operation/lock", infoMap));
            if (currentLatLng != null) {
                infoMap.put("lat", String.valueOf(currentLatLng.latitude));
                infoMap.put("lng", String.valueOf(currentLatLng.longitude));
            }

            // `lockStatus` maps to a request code: 1→402, 2→401, 3→403, 4→404. `loadNetData` and
            // `onErrorCallBack` dispatch on these codes. Any other value builds the map but sends
            // nothing.
            if (lockStatus == 1) {
                netLoader.showPopup(refreshLayout, 1, this);
                new ControlOrderCarModel(this, infoMap, 402);
            } else if (lockStatus == 2) {
                netLoader.showPopup(refreshLayout, 2, this);
                new ControlOrderCarModel(this, infoMap, 401);
            } else if (lockStatus == 3) {
                // `branchId` is the `parkinglotId` from the latest area response, or null if none
                // has arrived.
                infoMap.put("branchId", parkinglotId);
                netLoader.showPopup(refreshLayout, 3, getResources().getString(
                        StringRes.doing_lock_door_and_return_car), this);
                new ControlOrderCarModel(this, infoMap, 403);

            } else if (lockStatus == 4) {
                if ("2".equals(speakType)) {
                    netLoader.showPopup(refreshLayout, 42, this);
                } else {
                    netLoader.showPopup(refreshLayout, 4, this);
                }
                new ControlOrderCarModel(this, infoMap, 404);
            }
        }


    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // High-accuracy mode with GPS on and a 5000 ms scan span gives repeated fixes every 5 s in
        // `bd09ll` coordinates. Each fix goes to `onReceiveLocation`.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setLocationNotify(false);
        locationClient.setLocOption(option);
        startLocating();
    }

    /**
     * 开始定位
     */
    private void startLocating() {
        locationClient.start();
    }


    /**
     * 结束定位
     */
    private void stopLocating() {
        // Stops updates first, then unregisters this listener. A later `startLocating` would need
        // `startLocation` again to re-register.
        locationClient.stop();
        locationClient.unRegisterLocationListener(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown dismisses the popup and cancels queued return requests (tag 403). It also
        // clears both handlers, so the 2 s navigation and the 30 s poll cannot fire after the
        // activity is gone.
        if (netLoader != null) {
            netLoader.dismissAndRelease();
        }
        RequestManager.getInstance().getRequestQueue().cancelAll(403);

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        stopLocating();
    }

    /**
     * 显示还车区域提示
     */
    private void showReturnAreaTip() {
        // A local dialog that hides the `confirmDialog` field, so the locked dialog is not
        // affected.
        CommonOrderDialog confirmDialog = new CommonOrderDialog(this);
        confirmDialog.updateVisibility(false,
                true, DrawableRes.ic_return_area_tip);
        confirmDialog.setRightButtonTextColor(getResources().getColor(
                ColorRes.main_color));
        confirmDialog.setLeftButtonTextColor(getResources().getColor(
                ColorRes.main_color));
        confirmDialog.setLeftButtonText("查看还车区域");
        confirmDialog.setRightButtonText("知道了");
        confirmDialog.setLeftClickListener(new CommonOrderDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Passes the car coordinates and vehicle id only when both coordinates are
                // positive. Otherwise all three arguments are empty strings.
                if (carLatitude > 0 && carLongitude > 0) {
                    ReturnAreaActivity.start(ConfrmReturnCarActivity.this,
                            String.valueOf(carLatitude), String.valueOf(carLongitude),
                            UserPrefs.getVehicleId());
                } else {
                    ReturnAreaActivity.start(ConfrmReturnCarActivity.this,
                            "", "", "");
                }
            }
        });
        confirmDialog.setContentText(getResources().getString(
                StringRes.return_car_area_dialog_content));
        confirmDialog.show();

    }

    /** 还车定位，获取车辆经纬度
     */
    private void requestNavReturnPos(boolean showDialog){
        RequestMap requestMap = new RequestMap();
        // Every call shown passes false, so no blocking network dialog is attached.
        if(showDialog){
            requestMap.setShowNetDialog(this);
        }
        requestMap.put("vehicleId",UserPrefs.getVehicleId());
        Logger.debug("NAV","VEHICLE_ID==========1"+UserPrefs.getVehicleId());
        // Without a known user position, `mlng`/`mlat` are left out and the token is computed over
        // `vehicleId` alone.
        if (currentLatLng != null) {
        requestMap.put("mlng",""+currentLatLng.longitude);
        Logger.debug("NAV","mLat=========="+currentLatLng.longitude);
        requestMap.put("mlat",""+currentLatLng.latitude);
        Logger.debug("NAV","mLat=========="+currentLatLng.latitude);
        }
        requestMap.put("token", SignUtils.generateSign("/carRental/navReturnPosition", requestMap));
        // The layout resource id serves as the request code. `loadNetData` and `onErrorCallBack`
        // compare against it to recognize this response.
        new GetNavReturnPosModel(this,
                requestMap,
                LayoutRes.activity_confirm_return_car);
    }

    @Override
    public void loadNetData(Object data, int errorcode) {
        Logger.debug(TAG, "loadNetData. " + errorcode);
        if (errorcode == LayoutRes.activity_confirm_return_car) {
            refreshLayout.onRefreshComplete();
            ReturnCarBean model = (ReturnCarBean) data;
            // "10000" counts as success. It also dismisses the locked dialog if it is up, so a
            // later successful poll clears a lock shown earlier.
            if ("10000".equals(model.getCode())) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                if (model != null && model.getData() != null && model.getData()
                        .size() > 0) { //有停车区域
                    ReturnCarBean.DataBean dataBean = null;
                    // Picks the first non-null area whose inside flag is true, else the first
                    // entry. For example, [A outside, B inside] picks B and sets `inside` true; [A
                    // outside, B outside] picks A and leaves `inside` false.
                    for (ReturnCarBean.DataBean item : model.getData()) {
                        if (item != null && item.isInside()) {
                            dataBean = item;
                            break;
                        }
                    }
                    if (dataBean == null) {
                        dataBean = model.getData().get(0);
                    }
                    parkName = dataBean.getName();
                    inside = dataBean.isInside();

                    business = dataBean.getBusiness();
                    parkinglotId = dataBean.getParkinglotId();
                    branchMessage = dataBean.getBranchMessage();
                    // The server's vehicle coordinates replace the intent values. They feed the
                    // return-area dialog and the address lookup below.
                    carLongitude = dataBean.getVlng();
                    carLatitude = dataBean.getVlat();

                    // `business` hides the branch message when empty or exactly "false". Any other
                    // string shows `branchMessage`.
                    if (TextUtils.isEmpty(business) || business.equals("false")) {
                        businessLayout.setVisibility(View.GONE);
                    } else {
                        businessLayout.setVisibility(View.VISIBLE);
                        businessText.setText(branchMessage);
                    }

                    // Image, text and colour follow `inside`: the area name in one colour when
                    // inside, a fixed "not inside" string in another otherwise.
                    if (inside) {
                        parkImageView.setImageResource(AppResources.DrawableRes.beijing2);
                        parkView.setText(parkName);
                        parkView.setTextColor(getResources().getColor(AppResources.ColorRes.account_details_pay_sucess));
                    } else {
                        parkImageView.setImageResource(AppResources.DrawableRes.beijing1);
                        parkView.setText(getString(AppResources.StringRes.return_car_no_inside));
                        parkView.setTextColor(getResources().getColor(AppResources.ColorRes.tv_shifu));
                    }
                    reverseGeocode(carLongitude, carLatitude);

                }

            } else if (TextUtils.equals("10011",model.getCode())) {
                netLoader.dismissPopup();
                showLockedDialog();
            }
            refreshLayout.onRefreshComplete();

        } else if (errorcode == 403) {
            // Response to the return request sent by `controlCar(3)`.
            ControlOrderCarBean carBean = (ControlOrderCarBean) data;
            if ("10000".equals(carBean.getCode())) {
                // 请求平台成功后，清除用户车锁名称和MAC地址
                UserPrefs.setUserBleName("");
                UserPrefs.setBtMac("");
                // Besides the lock name and MAC, this clears the stored door flags and the
                // return-page flag, all set to empty strings.
                UserPrefs.setUserBondCloseDoor("");
                UserPrefs.setUserBleOpenDoor("");
                UserPrefs.setIsEnterReturnCarPage("");
                netLoader.showSuccess(3);
                // The 2000 ms delay keeps the success popup on screen before leaving. The pending
                // runnable is removed from mainHandler in onDestroy.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Navigation happens only when the intent supplied an order id. Otherwise
                        // the success popup stays and the screen remains.
                        if (!TextUtils.isEmpty(orderId)) {

                            // A stored flag of "1" sends the user to the return-photo screen. Any
                            // other value opens payment with `orderId` as an extra.
                            if(UserPrefs.getIfReturnImg().equals("1")){
                                ReturnCarPhotoActivity.start(ConfrmReturnCarActivity.this, orderId);
                                finish();
                            }else{
                                Intent orderPay = new Intent(ConfrmReturnCarActivity.this, OrderPayActivity.class);
                                orderPay.putExtra("orderId", orderId);
                                startActivity(orderPay);
                                finish();
                            }
                        }
                    }
                }, 2000L);
            } else if (TextUtils.equals("10011", carBean.getCode())) {
                netLoader.dismissPopup();
                showLockedDialog();
            } else {
                // A failure message containing "锁定" is handled like code 10011, but the popup
                // shows the server message instead of closing.
                if (carBean.getMessage().contains("锁定")) {
                    netLoader.showFailure(carBean.getMessage());
                    showLockedDialog();
                } else {
                    // `DateUtils2.hasControlFailed` decides whether the server message appears as
                    // a warning or as a failure in the popup.
                    if (DateUtils2.hasControlFailed(carBean)) {
                        netLoader.showWarning(carBean.getMessage());
                    } else {
                        netLoader.showFailure(carBean.getMessage());
                    }
                }
            }
        } else if (errorcode == 401) {
            // Response for `lockStatus` 2 (code 401). Success shows popup mode 2.
            ControlOrderCarBean carBean = (ControlOrderCarBean) data;
            if ("10000".equals(carBean.getCode())) {
                netLoader.showSuccess(2);
            } else {
                if (DateUtils2.hasControlFailed(carBean)) {
                    netLoader.showWarning(carBean.getMessage());
                } else {
                    netLoader.showFailure(carBean.getMessage());
                }
            }
        }
        else if(errorcode == 404){
            ControlOrderCarBean carBean = (ControlOrderCarBean) data;
            if (carBean.getCode().equals("10000")) {
                // Success mode matches the mode chosen when the request was sent: 42 for speak
                // type "2", otherwise 4.
                if ("2".equals(speakType)) {
                    netLoader.showSuccess(42);
                } else {
                    netLoader.showSuccess(4);
                }
            } else {
                if (DateUtils2.hasControlFailed(carBean)) {
                    netLoader.showWarning(carBean.getMessage());
                } else {
                    netLoader.showFailure(carBean.getMessage());
                }
            }
        }
    }
    /**
     * Each run sends message 225 to refreshHandler, which reposts this runnable after 30000 ms, so
     * one call starts a repeating 30-second poll of the return position. onRestart starts a chain
     * on every return to the foreground, and onPause removes it.
     */
    Runnable navRunnable = new Runnable() {
        @Override
        public void run() {
            requestNavReturnPos(false);
            Message msg =refreshHandler.obtainMessage();
            msg.what =225;
            refreshHandler.sendMessage(msg);
        }
    };
    /**
     * Created as a field while the activity is built on the main thread, so it runs on the main
     * looper. It holds both message 225 and the reposted `navRunnable`.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 225 reschedules the poll; any other `what` value is ignored.
            if(msg.what==225){
                refreshHandler.postDelayed(navRunnable,30000);
            }
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the polling chain (message 225 and the runnable live on refreshHandler); the next
        // onRestart starts a new one.
        refreshHandler.removeCallbacksAndMessages(null);

    }

    /**
     * 车锁锁定
     */
    private void showLockedDialog() {
        // The hotline text comes from `getHotLine()`. The dialog ignores back and outside touches
        // and hides its buttons, so it stays until a successful area response dismisses it or the
        // activity ends.
        confirmDialog.setMessage(
                "\n车辆已被锁定，请联系客服\n" + UserPrefs.getHotLine() + "\n");
        confirmDialog.setCallListener(new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                callHotline();
            }
        });
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setButtonVisibility(View.GONE);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Every fix overwrites both this screen's position and the shared
        // `MyApplication.lastLocation`, which later screens and the next `onCreate` start from.
        currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        MyApplication.lastLocation = currentLatLng;
        Logger.debug("wwww", "onReceiveLocation" + (null == bdLocation) + "");
    }


    @Override
    public void cancel() {
        netLoader.dismissPopup();
        RequestManager.getInstance().getRequestQueue().cancelAll(403);
    }

    @Override
    public void bleOverTime(int errorCode) {

    }

    @Override
    public void retry(int errorCode) {
        // Retries only while the popup is still showing. The code is passed straight through as
        // `lockStatus`, so only 1–4 send a request.
        if (netLoader.isShowing()) {
            controlCar(errorCode);
        }
    }

    @Override
    public void onErrorCallBack(AbstractModel.HttpError error, String message, String baseUrl, int errorCode) {
        // Transport failures for the four lock request codes show the no-network text in the
        // popup. A failure of the area request only ends the refresh indicator, and any other code
        // is ignored.
        switch (errorCode){
            case 401:
                netLoader.showFailure(getString(StringRes.error_pop_tip_no_network));
                break;
            case 404:
                netLoader.showFailure(getString(StringRes.error_pop_tip_no_network));
                break;
            case 402:
                netLoader.showFailure(getString(StringRes.error_pop_tip_no_network));
                break;
            case 403:
                netLoader.showFailure(getString(StringRes.error_pop_tip_no_network));
                break;
            default:
                if(errorCode==LayoutRes.activity_confirm_return_car){
                    refreshLayout.onRefreshComplete();
                }
        }
    }
}
