/*
 * Runs the home screen of a car rental app. It shows a Baidu map with rentable cars or parking
 * points around the user, a side drawer with account entries, and a web-view tab that stays
 * hidden. Location fixes arrive in onReceiveLocation. The first fix centres the map and asks the
 * server which city the point lies in, and that answer triggers the parking-area and rentable-car
 * requests. Each request builds a RequestMap, most with a signed token, and passes it to a model
 * object with an integer request type; loadNetData receives the responses and switches on that
 * integer. Other input comes as EventBus main-thread events, and most marker and panel work is
 * handed to the MapManager2 instance built from the BaiduMap in onCreate.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.adapter.ParkListAdapter;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.bean.CanRentCarsBean;
import com.dalribex.template.bean.CanRentCarsOldBean;
import com.dalribex.template.bean.CarImage;
import com.dalribex.template.bean.FindParkinglotNewBean;
import com.dalribex.template.bean.GetCanCarListBean;
import com.dalribex.template.bean.GetMapCarListBean;
import com.dalribex.template.bean.GpsCityBean;
import com.dalribex.template.bean.IsCompanyBean;
import com.dalribex.template.bean.MemberActionBean;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.bean.OpenParkBean;
import com.dalribex.template.bean.OrderBean;
import com.dalribex.template.bean.ParkImage;
import com.dalribex.template.bean.ShareCityBean;
import com.dalribex.template.fragment.AdversimentDialog;
import com.dalribex.template.helper.ShareCityHelper;
import com.dalribex.template.map.MapManager2;
import com.dalribex.template.model.AdveriseModel;
import com.dalribex.template.model.FindParkinglotNewModel;
import com.dalribex.template.model.GetCanRentCarsModel;
import com.dalribex.template.model.GetRecomondCarListModel;
import com.dalribex.template.model.GpsModel;
import com.dalribex.template.model.IsCompanyModel;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.model.OneKeyRentNewModel;
import com.dalribex.template.model.OrderModel;
import com.dalribex.template.prefs.ReturnAreaPrefs;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.DepositManager;
import com.dalribex.template.utils.PhotoShowDialog;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.permission.helper.PermissionListener;
import com.permission.helper.PermissionManager;
import com.zalleria.library.ApiConfig;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.util.ActivityRegistry;
import com.zalleria.library.util.JsonUtils;
import com.zalleria.library.util.Logger;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zalleria.library.view.slidepanel.SlidingUpPanelLayout;

import commonlibrary.request.ApiRequest;
import commonlibrary.request.RequestErrorListener;
import commonlibrary.response.NetDataCallback;
import de.greenrobot.event.EventBus;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click, location, request-error and network-data listener. Every request model
 * and the LocationClient are handed this instance, so all their callbacks land on the methods
 * below and share the fields declared here.
 */
public class MainActivity2 extends HomeBaseActivity implements View.OnClickListener,
        BDLocationListener, RequestErrorListener, NetDataCallback {

    private static final String TAG = "MainActivity2";

    /**
     * Stored by onCreateOptionsMenu; nothing shown reads it.
     */
    private Menu optionsMenu;

    /**
     * True until the first location fix arrives. onReceiveLocation clears it so that only that
     * first fix animates the map and may start the city lookup; later fixes only move the location
     * dot.
     */
    private boolean firstLoad = true;

    public RelativeLayout bottomLayout;
    private RadioGroup radioGroup;
    private RadioButton tabButton0;
    private RadioButton tabButton1;
    private RadioButton tabButton2;
    private RelativeLayout webViewLayout;

    private LinearLayout accountLayout;
    private LinearLayout couponLayout;
    private LinearLayout orderLayout;
    private LinearLayout guideLayout;
    private LinearLayout settingLayout;
    private LinearLayout inviteFriendsLayout;

    private TextView userCallText;
    private ImageView msgNoReadImage;
    private TextView noReadText;
    private CircleImageView portraitImage;

    private TextView nicknameText;
    ImageView vipIcon;
    private TextView userTypeText;
    LinearLayout userTypeLayout;
    Button loginButton;
    private TextView testText;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerParentLayout;
    private ImageView menuIcon;
    WebView webView;
    ProgressBar progressBar;

    private LinearLayout websiteLetterLayout;

    private TextView addressText;
    public LinearLayout addressLayout;

    public FrameLayout mapContentLayout;
    public RelativeLayout mapViewLayout;
    public RelativeLayout itemLayout;
    public TextView carInfoText;
    public TextView orderStatusText;
    public TextView priceText;
    public RelativeLayout hasOrderLayout;
    public ImageButton locationButton;
    private ImageButton refreshLocButton;
    public FrameLayout refreshMapLayout;
    public ImageView carIcon;
    public ImageView rentCarIcon;
    public ImageView closeMapIcon;
    public LinearLayout bottomBtnLocLayout;
    public ImageView selectedPositionIcon;
    public SlidingUpPanelLayout slidingLayout;

    /**
     * Set to true only after the location permission is found or granted in onResume.
     * onRentCarClick reads it to show a toast when there is no permission.
     */
    public boolean hasLocationPermission;
    /**
     * Created in onCreate from the BaiduMap. Most handlers call it without a null check, so they
     * rely on onCreate having finished.
     */
    public MapManager2 mapController;


    public View carMarginView;
    public ImageView carEyeIcon;
    public ImageView panoramaIcon;
    public ImageView eyeOpenIcon;
    public ImageView aboutIcon;
    public ImageView certBgImage;
    public ImageView activitiesIcon;
    // Read only by the unused MapManager; this screen has no view or route result in those roles.
    public View bottomCard, locateLayer, serviceTip;
    public Object routeResult;


    // 点击车场列表时选中的车场id
    private String selectedParkId;
    /**
     * Holds the image link from a String event. It is an empty string when the event carries only
     * the host followed by a slash; that empty value hides the car eye icon.
     */
    private String carImageUrl;
    /**
     * Tracks whether parking areas are drawn, so the eye icon alternates between clearing overlays
     * and drawing them again.
     */
    private boolean eyeOpen = true;
    /**
     * Armed by the first back press on the map tab. It is cleared two seconds later when uiHandler
     * receives message 111; a second press while it is set exits the app.
     */
    private boolean exitPressed;
    /**
     * Passed to mapController.showRentalList. The rent icon sets it to 0 and a tapped park sets it
     * to 1, and that value reaches the list through updateCurrentCity or the car-list response.
     */
    private int orderMode;

    /**
     * Tap times of the last five presses on the debug label, oldest first. onClick shifts the
     * array left and appends the current uptime.
     */
    long[] clickTimes = new long[5];

    private MapView mapView;
    private BaiduMap baiduMap;
    private MyLocationConfiguration locationConfig;
    private BitmapDescriptor locationIcon;
    private RelativeLayout titleLayout;

    public LinearLayout nearbyCarLayout;
    private ListView parkListView;
    /**
     * Replaced by showCityParkList with each non-empty response. The list item handler indexes
     * into it by position, so it must stay the list backing the adapter.
     */
    private List<OpenParkBean.DataBean> parkList = new ArrayList<>();

    /**
     * Is 1 while the refresh button animation is spinning and 0 otherwise. The car-list response
     * and resetRefreshSwitch set it back to 0, and the city response sets it to 0 before the car
     * request.
     */
    private int refreshState = 0;
    private List<CanRentCarsOldBean.DataBean.ListBean> mapCarsOld;
    /**
     * Rebuilt from the old-format car list whenever the map is zoomed in past 15.97. The
     * parking-point response redraws markers from whatever this list held last, so it can show
     * cars from an earlier request.
     */
    private List<CanRentCarsBean.DataBean> canRentCars = new ArrayList<>();
    private List<GetMapCarListBean.DataBean.ParkingListBean> mapParkList = new ArrayList<>();

    private LocationClient locationClient = null;
    /**
     * Set by the place-picked event before the city lookup of type 117. The type 117 response
     * reads it as the point for the recommended park request and skips that request while it is
     * null.
     */
    private LatLng currentLatLng;

    /**
     * Created or updated only in the type 65568 response. onMapLoaded serialises it to decide
     * whether it can already ask for parking points.
     */
    private ShareCityBean shareCity;

    /**
     * Stays null until the first parking-point response. Both marker branches pass it to
     * mapController.addParkingMarkers when the map is zoomed out.
     */
    List<FindParkinglotNewBean.DataBean> findParkList = null;
    /**
     * Handles only message 111, which clears exitPressed. The same handler also carries the posted
     * delays for the login redirect, the refresh animation stop and the second map zoom step.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                exitPressed = false;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. bindView finds mapView, which initMap needs. initMap creates
        // baiduMap, which MapManager2 and initLocation both use, so these calls cannot be
        // reordered.
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 21) {
            SetStatusBarColor();
        }
        setContentView(AppResources.LayoutRes.fragment_basehome_rental_new);

        // The order query (type 5) goes out before the map is set up. If an unfinished order comes
        // back, loadNetData leaves this screen for the matching order page.
        bindView(null);

        //请求订单列表(进入首页接口)
        requestOrderList(5);
        //判断是否显示广告页
        if (!getIntent().getBooleanExtra("notShowAdverise", false)) {
            // Skipped when the launching intent sets notShowAdverise. The false argument sends the
            // request without a loading dialog, unlike the activities icon tap.
            requestAdvertise(false);
        }

        // This only prepares the map. Markers wait for onMapLoaded, and the location dot only
        // appears after startLocationTracking runs in onResume.
        initMap();
        mapController = MapManager2.init(this);
        mapController.initMap(baiduMap);
        mapController.setPanelVisible(false);
        mapController.listenPanelSlide();
        mapController.listenMapStatus();

        // This must run after initMap because it sets the location style on baiduMap. The client
        // itself only starts in onResume once permission is known.
        initLocation();
        MapView.setMapCustomEnable(true);

    }

    /**
     * Called from bindView after webView and progressBar are found. Every link the page opens is
     * loaded again in the same WebView by returning true, so navigation never leaves the app.
     */
    private void initWebView() {
        webView = findViewById(AppResources.IdRes2.webView);
        //支持缩放
        webView.getSettings().setSupportZoom(false);
        //调出内置缩放控件
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        //支持网页内跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value makes it visible again and sets its
                // progress, so a new page load brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    //加载网页进度条
                    progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView appView, String title) {
                super.onReceivedTitle(appView, title);
            }
        });
    }

    /**
     * Sets up the map view and registers a one-shot callback. Parking points are only requested
     * after the map reports it has loaded, because markers cannot be added before that.
     */
    private void initMap() {
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Logger.info(TAG, "onMapLoaded.");
                // 百度地图加载完成后才能添加Marker，此时再请求车辆停车点列表.
                String json = ShareCityHelper.getInstance().toJsonString(shareCity);
                if (isNotEmpty(json)) {
                    // The request is skipped while no city has been chosen (the JSON is empty).
                    requestNearbyParks(shareCity.getCityId(), "2");
                }
            }
        });
    }

    //关闭地图搜索状态
    public void closeMapPanel() {
        Log.e("fullScreen", "onclickclose=====");
        mapController.setCarMode(false);
        mapController.hideInfoWindow();
        // The same prefs rule decides the certification banner in bindView and for the 666 event.
        // An empty value or "1" hides it, and any other value such as "0" shows it.
        String isFirstMsg = UserPrefs.getIsShowFirstMsg();
        if (isFirstMsg.equals("") || isFirstMsg.equals("1")) {
            certBgImage.setVisibility(View.GONE);
        } else {
            certBgImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the map area (with its bottom bar) and the web view. Passing true shows the map and
     * hides the web layout; false does the reverse.
     */
    private void setMapVisible(boolean flag) {
        if (flag) {
            bottomLayout.setVisibility(View.VISIBLE);
            mapContentLayout.setVisibility(View.VISIBLE);
            webViewLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            mapContentLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void bindView(View view) {
        // Binds every view and wires all listeners. onCreate calls it before initMap because
        // initMap reads mapView, which is found here; the drawer views are bound through
        // initDrawerViews.
        bottomLayout = findViewById(AppResources.IdRes2.bottom_lay);
        radioGroup = findViewById(AppResources.IdRes2.radio_group);
        tabButton0 = findViewById(AppResources.IdRes2.btn_0);
        tabButton1 = findViewById(AppResources.IdRes2.btn_1);
        tabButton2 = findViewById(AppResources.IdRes2.btn_2);
        webViewLayout = findViewById(AppResources.IdRes2.ll_webview);

        menuIcon = findViewById(AppResources.IdRes2.iv_menu);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //侧滑菜单
                toggleDrawer();
            }
        });

        // Tab 0 shows the map. Tabs 1 and 2 hide it and load the web view with the page address
        // stored in prefs for that tab.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == AppResources.IdRes2.btn_0) {
                    setMapVisible(true);
                } else if (checkedId == AppResources.IdRes2.btn_1) {
                    setMapVisible(false);
                    webView.loadUrl(UserPrefs.getLongRentText());
                } else if (checkedId == AppResources.IdRes2.btn_2) {
                    setMapVisible(false);
                    webView.loadUrl(UserPrefs.getSalesText());
                }
            }
        });


        webView = findViewById(AppResources.IdRes2.webView);
        progressBar = findViewById(AppResources.IdRes2.progress);

        initWebView();

        activitiesIcon = findViewById(AppResources.IdRes2.iv_activities);
        activitiesIcon.setOnClickListener(this);

        panoramaIcon = findViewById(AppResources.IdRes2.iv_icon_quanjing);
        panoramaIcon.setOnClickListener(this);
        carEyeIcon = findViewById(AppResources.IdRes2.iv_eye_cheliang);
        carMarginView = findViewById(AppResources.IdRes2.cheliang_margin_top);
        carEyeIcon.setOnClickListener(this);

        drawerLayout = findViewById(AppResources.IdRes2.id_drawer_layout);
        initDrawerListener();
        initDrawerViews();

        certBgImage = findViewById(AppResources.IdRes2.img_main_renzheng_bg);
        String isFirstMsg = UserPrefs.getIsShowFirstMsg();
        if (isFirstMsg.equals("") || isFirstMsg.equals("1")) {
            certBgImage.setVisibility(View.GONE);
        } else {
            certBgImage.setVisibility(View.VISIBLE);
        }
        certBgImage.setOnClickListener(this);


        mapView = findViewById(AppResources.IdRes2.map_view);
        // Only the map's second child is checked. It is hidden only when it is an ImageView or
        // ZoomControls; a child of another type at that index, or no child at all, is left alone.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }


        locationButton = findViewById(AppResources.IdRes2.btn_show_location);

        refreshMapLayout = findViewById(AppResources.IdRes2.fl_refresh_mapdata);

        refreshLocButton = findViewById(AppResources.IdRes2.btn_refresh_loc_data);
        rentCarIcon = findViewById(AppResources.IdRes2.tv_rental_car);
        carIcon = findViewById(AppResources.IdRes2.iv_car);
        carInfoText = findViewById(AppResources.IdRes2.tv_car_info);
        orderStatusText = findViewById(AppResources.IdRes2.tv_order_status);
        priceText = findViewById(AppResources.IdRes2.tv_price);
        hasOrderLayout = findViewById(AppResources.IdRes2.rl_has_order);
        itemLayout = findViewById(AppResources.IdRes2.rl_item);

        mapContentLayout = findViewById(AppResources.IdRes2.fl_content_map);
        mapViewLayout = findViewById(AppResources.IdRes2.ll_view_map);
        closeMapIcon = findViewById(AppResources.IdRes2.iv_close_map);
        slidingLayout = findViewById(AppResources.IdRes2.sliding_layout);
        selectedPositionIcon = findViewById(AppResources.IdRes2.iv_selected_position);
        titleLayout = findViewById(AppResources.IdRes2.title_lay);
        bottomBtnLocLayout = findViewById(AppResources.IdRes2.ll_bottom_btn_loc);
        addressText = findViewById(AppResources.IdRes2.tv_adress_location);
        addressLayout = findViewById(AppResources.IdRes2.rl_adress);
        // Closing the search panel also hides the recommended park list, so neither is left over
        // the map.
        closeMapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nearbyCarLayout.setVisibility(View.GONE);
                closeMapPanel();

            }
        });
        // Opens the city park page centred on MapManager2.centerPoint. That point is null until
        // the first location fix or updateCurrentCity sets it, and until then a toast is shown
        // instead.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPIBaseActivity.isNetworkAvailable(getApplication())) {
                    toast(AppResources.StringRes.toast_net_error);
                } else if (MapManager2.centerPoint != null) {
                    CityCarParkActivity.start(MainActivity2.this,
                            MapManager2.centerPoint.latitude, MapManager2.centerPoint.longitude);
                    overridePendingTransition(AppResources.AnimRes.slide_in_from_park_bottom, AppResources.AnimRes.myfadeout);
                } else {
                    toast("网络异常");
                }
            }
        });


        nearbyCarLayout = findViewById(AppResources.IdRes2.ll_recomond_nearby_car);
        parkListView = findViewById(AppResources.IdRes2.lv_city_car_park);
        // Parks whose vehicle count is the string "0" ignore the tap. Any other park is posted on
        // EventBus and handled by onEventMainThread(OpenParkBean.DataBean), which centres the map
        // and asks for a car there.
        parkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OpenParkBean.DataBean item = parkList.get(position);
                String carNum = item.getVehicleNum();
                if (!"0".equals(carNum)) {
                    nearbyCarLayout.setVisibility(View.GONE);
                    OpenParkBean.DataBean currentItem = parkList.get(position);
                    EventBus.getDefault().post(currentItem);
                    selectedParkId = parkList.get(position).getId();
                }
            }
        });

        // Renting from the icon is the no-park case. orderMode 0 and an empty park id go out, and
        // the empty branch id leaves branchId out of the request. Nothing happens while no city id
        // is stored.
        rentCarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPIBaseActivity.isNetworkAvailable(getApplication())) {
                    toast(AppResources.StringRes.toast_net_error);
                } else {
                    if (!UserPrefs.getCityId().equals("")) {
                        orderMode = 0;
                        selectedParkId = "";
                        certBgImage.setVisibility(View.GONE);
                        requestOneKeyRent(UserPrefs.getCityId(), true, "");
                    }
                }
            }
        });

        aboutIcon = findViewById(AppResources.IdRes2.iv_icon_about);
        aboutIcon.setOnClickListener(this);
        eyeOpenIcon = findViewById(AppResources.IdRes2.iv_eye_open);
        eyeOpenIcon.setOnClickListener(this);

        //定位
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounces the centre marker. The four keyframes spread over 1000 ms give 0 at 0
                // ms, −50 px at about 333 ms, and 0 from about 667 ms to the end.
                ObjectAnimator.ofFloat(selectedPositionIcon, "translationY", new float[]{0.0f, -50f, 0.0f,0.0f})
                        .setDuration(1000)
                        .start();
                onRentCarClick();
                moveMapTo(MyApplication.lastLocation);
            }
        });

        // Reloads the parking points for the stored city. It spins the button and sets
        // refreshState to 1 only when a city id exists. The delayed stop runs after 3000 ms in
        // every case.
        refreshLocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator.ofFloat(selectedPositionIcon, "translationY", new float[]{0.0f, -50f, 0.0f,0.0f})
                        .setDuration(1000)
                        .start();

                String vcityId = UserPrefs.getCityId();
                if (isNotEmpty(vcityId)) {
                    startRefreshAnimation();
                    refreshState = 1;
                    requestNearbyParks(vcityId, "2");

                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopRefreshAnimation();
                    }
                }, 3000);
            }
        });
        // Starts on the map view with the tab bar hidden, so the web tabs can only be reached by
        // checking their buttons in code.
        setMapVisible(true);

        radioGroup.setVisibility(View.GONE);
    }


    /**
     * Binds the drawer's child views and routes their clicks to onClick. The hotline text is
     * filled from prefs here. The debug label gets a listener only when ApiConfig.isDebug is set.
     */
    private void initDrawerViews() {
        drawerParentLayout = (LinearLayout) drawerLayout.findViewById(AppResources.IdRes2.ll_draw_layout_parent);
        accountLayout = (LinearLayout) drawerLayout.findViewById(AppResources.IdRes2.ll_member_management_account_new);
        couponLayout = (LinearLayout) drawerLayout.findViewById(AppResources.IdRes2.ll_member_management_coupon);
        orderLayout = (LinearLayout) drawerLayout.findViewById(AppResources.IdRes2.ll_order);

        portraitImage = (CircleImageView) drawerLayout.findViewById(AppResources.IdRes2.iv_member_management_portrait);
        websiteLetterLayout = (LinearLayout) drawerLayout.findViewById(AppResources.IdRes2.ll_member_management_websiteletter);
        settingLayout = (LinearLayout) drawerLayout.findViewById(AppResources.IdRes2.ll_user_setting);
        userCallText = (TextView) drawerLayout.findViewById(AppResources.IdRes2.txt_one_user_call);

        userCallText = (TextView) drawerLayout.findViewById(AppResources.IdRes2.txt_one_user_call);
        msgNoReadImage = (ImageView) drawerLayout.findViewById(AppResources.IdRes2.img_msg_no_read);
        noReadText = (TextView) drawerLayout.findViewById(AppResources.IdRes2.tv_no_read);
        userCallText.setText(UserPrefs.getHotLine());

        guideLayout = (LinearLayout) drawerLayout.findViewById(AppResources.IdRes2.ll_userinfo_zhinan);
        inviteFriendsLayout = (LinearLayout) drawerLayout.findViewById(AppResources.IdRes2.ll_invisting_friends);
        inviteFriendsLayout.setOnClickListener(this);
        testText = (TextView) drawerLayout.findViewById(AppResources.IdRes2.txt_test);
        if (ApiConfig.isDebug) testText.setOnClickListener(this);

        nicknameText = (TextView) drawerLayout.findViewById(AppResources.IdRes2.tv_member_management_nickname);
        vipIcon = (ImageView) drawerLayout.findViewById(AppResources.IdRes2.iv_vip);
        userTypeText = (TextView) drawerLayout.findViewById(AppResources.IdRes2.txt_user_type);
        userTypeLayout = (LinearLayout) drawerLayout.findViewById(AppResources.IdRes2.ll_user_type);

        loginButton = (Button) drawerLayout.findViewById(AppResources.IdRes2.btn_login_confrim);
        loginButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        portraitImage.setOnClickListener(this);
        websiteLetterLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        userCallText.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
    }

    /**
     * Updates the drawer for the login state, where a user id of "-1" means a guest. Member info
     * is fetched only while locatedFlag is still 0, so after a place or park event the drawer
     * keeps its last data.
     */
    private void refreshUserState() {
        if (!UserPrefs.getUserId().equals("-1")) {
            userTypeLayout.setVisibility(View.VISIBLE);
            String isCompany = UserPrefs.getIsCompany();
            if (isCompany.equals("1")) {
                //企业会员
                vipIcon.setVisibility(View.GONE);
                certBgImage.setVisibility(View.GONE);
                UserPrefs.setIsShowFirstMsg("1");
            }
            nicknameText.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            if (locatedFlag == 0) {
                requestMemberInfo(65554);
            }

        } else {
            portraitImage.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.touxiang));
            certBgImage.setVisibility(View.GONE);
            userTypeLayout.setVisibility(View.GONE);
            nicknameText.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Sends the member-info query as type 65554. Its response fills the portrait, the masked phone
     * number, the unread count and the certification state.
     */
    private void requestMemberInfo(int model) {
        RequestMap params = new RequestMap();
        params.put("id", UserPrefs.getUserIdStr());
        params.put("token", SignUtils.generateSign("/customer/findUser", params));
        new MemberManagermentModel(this, params, model);
    }


    @Override
    public void onClick(View v) {
        // One handler serves every registered view, matched by id. Most account entries open their
        // page for a logged-in user (any id other than "-1") and open login for a guest.
        if (v.getId() == AppResources.IdRes2.ll_member_management_coupon) {
            if (!"-1".equals(UserPrefs.getUserId())) {
                gotoActivity(CouponActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (v.getId() == AppResources.IdRes2.ll_order) {
            if (!"-1".equals(UserPrefs.getUserId())) {
                gotoActivity(OrderListActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (v.getId() == AppResources.IdRes2.iv_member_management_portrait) {
            if (!"-1".equals(UserPrefs.getUserId())) {
                gotoActivity(UserInfoActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (v.getId() == AppResources.IdRes2.ll_member_management_websiteletter) {
            if (!"-1".equals(UserPrefs.getUserId())) {
                gotoActivity(WebsiteLetterActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (v.getId() == AppResources.IdRes2.ll_user_setting) {
            if (!"-1".equals(UserPrefs.getUserId())) {
                gotoActivity(SettingActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (v.getId() == AppResources.IdRes2.txt_one_user_call) {
            callCustomerService();
        } else if (v.getId() == AppResources.IdRes2.ll_member_management_account_new) {
            if (!"-1".equals(UserPrefs.getUserId())) {
                gotoActivity(EvAccountActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (v.getId() == AppResources.IdRes2.iv_activities) {//广告弹窗
            if (!isNetworkAvailable(getApplication())) {
                toast(AppResources.StringRes.toast_net_error);
            } else {
                requestAdvertise(true);
            }
        } else if (v.getId() == AppResources.IdRes2.iv_icon_about || v.getId() == AppResources.IdRes2.ll_userinfo_zhinan) {
            if (!"-1".equals(UserPrefs.getUserId())) {
                gotoActivity(CustomerGuideActivity.class);
                MyApplication.userName = "1";
                overridePendingTransition(AppResources.AnimRes.slide_in_from_park_bottom, AppResources.AnimRes.myfadeout);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (v.getId() == AppResources.IdRes2.iv_eye_open) {
            // Hides or redraws the parking-area overlays on each tap. The icon image and eyeOpen
            // change together so that the next tap does the opposite.
            if(mapController != null){
                if (eyeOpen) {

                    //关闭
                    mapController.clearOverlays();
                    eyeOpenIcon.setImageResource(AppResources.DrawableRes.icon_biyan);
                    eyeOpen = false;
                } else {

                    //绘制沉降区域
                    mapController.drawParkingAreas();
                    eyeOpen = true;
                    eyeOpenIcon.setImageResource(AppResources.DrawableRes.icon_chakan);
                }
            }

        } else if (v.getId() == AppResources.IdRes2.iv_icon_quanjing) {
            if (!isNetworkAvailable(getApplicationContext())) {

                toast(AppResources.StringRes.toast_net_error);

            } else{
                if (photoUrls != null && photoUrls.size() > 0) {
                    new PhotoShowDialog(MainActivity2.this, AppResources.StyleRes.activityAnimation, photoUrls, "1").show();
                }
            }
        } else if (v.getId() == AppResources.IdRes2.iv_eye_cheliang) {
            if (!isNetworkAvailable(getApplicationContext())) {

                toast(AppResources.StringRes.toast_net_error);

            } else {
                if (carPhotoUrls != null && carPhotoUrls.size() > 0) {
                    new PhotoShowDialog(MainActivity2.this, AppResources.StyleRes.activityAnimation, carPhotoUrls, "2").show();
                }
            }
        } else if (v.getId() == AppResources.IdRes2.btn_login_confrim) {
            gotoActivity(LoginActivity.class);
        } else if (v.getId() == AppResources.IdRes2.txt_test) {
            // Opens the URL settings only after five taps within three seconds. For example, taps
            // at uptime 10000, 10500, 11000, 11500 and 12000 leave clickTimes[0] at 10000. That
            // passes the check against 12000 − 3000 = 9000. Four quick taps fail, because
            // clickTimes[0] still holds an older or zero time.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            if (clickTimes[0] >= SystemClock.uptimeMillis() - 3000) {
                gotoActivity(SetUrlActivity.class);
            }

        } else if (v.getId() == AppResources.IdRes2.ll_invisting_friends) {
            if (!"-1".equals(UserPrefs.getUserId())) {
                gotoActivity(InviteFriendsActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        } else if (v.getId() == AppResources.IdRes2.img_main_renzheng_bg) {
            if (!"-1".equals(UserPrefs.getUserId())) {
                gotoActivity(UserInfoActivity.class);
            } else {
                gotoActivity(LoginActivity.class);
            }
        }
    }


    /**
     * Asks for confirmation before dialing. The hotline shown and dialed comes from the channel
     * field customerHotline, not from the text set in initDrawerViews.
     */
    private void callCustomerService() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("拨打客服热线 : " + UserPrefs.getChannelField("customerHotline"));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("拨打", () -> {
            try {
                // Only opens the dialer with the number filled in; it does not place the call. If
                // no app can handle the intent, the exception turns into a toast asking the user
                // to dial by hand.
                startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + UserPrefs.getChannelField("customerHotline"))));
            } catch (Exception ex) {
                toast("请手动拨打客服电话！");
            }
        });
        dialog.show();

    }

    private static final String TAG_LEFT = "left";

    /**
     * Opening the drawer by swipe also refreshes the user state. That keeps the drawer contents in
     * step with login changes made on other screens.
     */
    private void initDrawerListener() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View parent, float slideOffset) {
                parent.getTag().equals(TAG_LEFT);
            }

            @Override
            public void onDrawerOpened(View arg0) {
                refreshUserState();
            }

            @Override
            public void onDrawerClosed(View arg0) {
            }
        });
    }

    /**
     * Closes the start drawer if it is visible and not locked open. Otherwise it opens the drawer
     * unless it is locked closed, then plays the layout animation and refreshes the user state.
     */
    private void toggleDrawer() {
        int lockMode = drawerLayout.getDrawerLockMode(GravityCompat.START);
        if (drawerLayout.isDrawerVisible(GravityCompat.START) && (lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.openDrawer(GravityCompat.START);
            drawerParentLayout.startLayoutAnimation();
            refreshUserState();
        }
    }


    /**
     * Replaced by the ParkImage and CarImage events and read by the panorama and car eye clicks. A
     * null or empty list makes those clicks do nothing.
     */
    private List<String> photoUrls = new ArrayList<>();
    private List<String> carPhotoUrls = new ArrayList<>();

    /**
     * Configures high-accuracy GPS and network location in Baidu's bd09ll coordinates. A fix comes
     * every 5000 ms with an address while the client is running. The location dot is drawn with a
     * translucent accuracy circle and a transparent outline.
     */
    private void initLocation() {
        //通过LocationClient类实例化
        locationClient = new LocationClient(this.getApplicationContext());
        //给LocationClient类实例化设置监听器
        locationClient.registerLocationListener(this);
        //实例化LocationClientOption类
        LocationClientOption option = new LocationClientOption();
        //高精度定位模式：同时使用网络定位和GPS定位，优先返回最高精度的定位结果
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //返回百度经纬度坐标
        option.setCoorType("bd09ll");
        //定位请求的间隔，单位ms
        option.setScanSpan(5000);
        //使用gps
        option.setOpenGps(true);
        //需要地址信息
        option.setIsNeedAddress(true);
        //不按照1S/1次频率输出GPS结果
        option.setLocationNotify(false);
        //把设置好的option设置到locationClient中
        locationClient.setLocOption(option);

        //设置定位图标
        locationIcon = BitmapDescriptorFactory.fromResource(AppResources.DrawableRes.dingwei);
        //设置定位模式
        locationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon,
                0x161A92F8, 0x00000000);
        //设置定位数据的配置参数
        baiduMap.setMyLocationConfiguration(locationConfig);
    }

    /**
     * Used after the one-key-rent response. Without a known centre point it takes the map's
     * current target as the centre and starts the city lookup with pendingCityLocate set. The
     * car-list response then opens the rental list; otherwise the list opens at once.
     */
    public void updateCurrentCity() {
        if (mapController.getCenterPoint() == null) {
            MapManager2.centerPoint = baiduMap.getMapStatus().target;
            requestGpsCity(String.valueOf(MapManager2.centerPoint.latitude), String.valueOf(MapManager2.centerPoint.longitude));
            pendingCityLocate = true;
            dismissDialog();
            Log.e("TAG", "dialog5");
        } else {
            mapController.showRentalList(orderMode);
        }

    }


    /**
     * Set when updateCurrentCity had to look up the city first. The car-list response (type 17)
     * clears it and only then shows the rental list with the current orderMode.
     */
    boolean pendingCityLocate = false;
    boolean firstGpsRequest = true;

    /**
     * 根据经纬度请求所在城市
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void requestGpsCity(String latitude, String longitude) {
        // Sends the point as type 65568. That response stores the city, may request parking
        // points, and then requests rentable cars.
        Logger.info(TAG, "setGpsLocalModel");
        // 第一次请求且已保存当前城市id编号时，清除首次请求标记.
        if (firstGpsRequest & !UserPrefs.getCityId().equals("")) {
            firstGpsRequest = false;
        }
        RequestMap params = new RequestMap();
        params.put("lat", latitude);
        params.put("lng", longitude);
        params.put("token", SignUtils.generateSign("/city/gpsCity", params));
        new GpsModel(this, params, 65568);
    }

    /**
     * 将经纬度转化为城市ID (并获取停车点)
     */
    public void requestGpsCityPark(String latitude, String longitude) {
        // Uses the same endpoint as requestGpsCity but request type 117. So the response only
        // records newCityId and asks for recommended parks near currentLatLng.
        Logger.info(TAG, "setCicyParkId. latitude=" + latitude + "， longitude=" + longitude);
        RequestMap params = new RequestMap();
        params.put("lat", latitude);
        params.put("lng", longitude);
        params.put("token", SignUtils.generateSign("/city/gpsCity", params));
        new GpsModel(this, params, 117);
    }


    /**
     * The data argument is not used. It turns car mode off and resets refreshState; onResume calls
     * it while the sliding panel is hidden.
     */
    public void resetRefreshSwitch(String data) {
        Log.e("fullScreen", "setRefreshSwitchModel=======");
        mapController.setCarMode(false);
        refreshState = 0;
    }

    /**
     * Passing true attaches a loading dialog to the request, as for the activities icon tap. The
     * response (type 16) shows the ad dialog or hides the icon.
     */
    private void requestAdvertise(boolean showLoading) {
        RequestMap params = new RequestMap();
        if (showLoading) {
            params.setShowNetDialog(this);
        }
        params.put("imagesType", "2");
        params.put("token", SignUtils.generateSign("/advertisement/advertisementList", params));
        new AdveriseModel(this, params, 16);
    }

    /**
     * 获取可租车辆的坐标
     */
    private void requestCanRentCars(String cityId) {
        // The map centre is added only when MapManager2 has one. Without it the request carries
        // just the city id. The response arrives as type 17 in the old-format bean.
        RequestMap params = new RequestMap();
        params.put("cityId", cityId);
        //添加地图中心点的经纬度
        if (mapController != null && mapController.getCenterPoint() != null) {
            params.put("latitude", String.valueOf(mapController.getCenterPoint().latitude));
            params.put("longitude", String.valueOf(mapController.getCenterPoint().longitude));
        }
        params.put("token", SignUtils.generateSign("/vehicle/canRentCarsNew", params));
        new GetCanRentCarsModel(this, params, 17);
    }

    /**
     * The loading dialog is shown before the request and closed in the type 4 response or in
     * onRequestError. The branch id is sent only when non-empty, which limits the search to one
     * park.
     */
    public void requestOneKeyRent(String cityId, boolean showLoading, String branchId) {
        RequestMap params = new RequestMap();
        if (showLoading) {
            showDialog(this, true, "正在获取车辆信息...");
        }
        params.put("cityId", cityId);
        if (mapController != null && mapController.getCenterPoint() != null) {
            params.put("latitude", String.valueOf(mapController.getCenterPoint().latitude));
            params.put("longitude", String.valueOf(mapController.getCenterPoint().longitude));
        }
        if (!TextUtils.isEmpty(branchId)) {
            params.put("branchId", branchId);
        }
        new OneKeyRentNewModel(this, params, 4);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the results to PermissionManager, which calls the listener given in onResume.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("TAG", "onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "onResume");
        if (mapView != null) {
            mapView.onResume();
        }

        // Only the coarse permission is checked, but both fine and coarse are requested. Tracking
        // starts either at once or from onGranted, and a denial only shows a toast.
        if (PermissionManager.hasPermission(this, "android.permission.ACCESS_COARSE_LOCATION")) {
            startLocationTracking();
            hasLocationPermission = true;
        } else {
            //权限申请
            PermissionManager.getInstance().requestPermissions(this,
                    new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                    new PermissionListener() {
                        @Override
                        public void onGranted() {
                            startLocationTracking();
                            hasLocationPermission = true;
                        }

                        @Override
                        public void onDenied(String s) {
                            toast("需要定位权限才能订车");
                        }
                    });
        }

        // With a stored city and the car panel hidden, car mode and the refresh flag are reset, so
        // the screen returns in its plain map state.
        String cityId = UserPrefs.getCityId();
        if (isNotEmpty(cityId)) {
            Log.e("TAG", "slidingLayoutStatus=" + slidingLayout.getPanelState());
            if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                resetRefreshSwitch(cityId);
            }
        }
        // Logged-in users get the enterprise check (type 18) on every resume. The drawer state is
        // refreshed for guests as well.
        String userId = UserPrefs.getUserId();
        if (!TextUtils.equals(userId, "-1")) {
            requestCompanyCheck(userId);
        }
        refreshUserState();
    }


    /**
     * Called from onResume because onPause stops the client. Each return to the screen restarts
     * location and turns the location layer back on.
     */
    private void startLocationTracking() {
        baiduMap.setMyLocationEnabled(true);
        // Any earlier registration is removed first, so each resume leaves a single listener.
        locationClient.unRegisterLocationListener(this);
        locationClient.registerLocationListener(this);
        //开启定位
        locationClient.start();
    }

    //定位到当前位置，并放大
    private void moveMapTo(LatLng targetPos) {
        // Zooms in to 15.96666, which stays below the 15.97 car-marker threshold. After 600 ms it
        // animates on to zoom 15 at the same target. Nothing moves until a first fix has set
        // MyApplication.lastLocation.
        if (MyApplication.lastLocation != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(targetPos).zoom(15.96666f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            final LatLng target = targetPos;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(target).zoom(15.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }, 600);
        }
    }

    /**
     * Plays the refresh_data animation with a linear interpolator on the refresh button.
     * stopRefreshAnimation, the 3-second delay or the car-list response ends it.
     */
    private void startRefreshAnimation() {
        Animation mRefreshAnimation = AnimationUtils.loadAnimation(this, AppResources.AnimRes.refresh_data);
        mRefreshAnimation.setInterpolator(new LinearInterpolator());
        if (mRefreshAnimation != null) {
            refreshLocButton.startAnimation(mRefreshAnimation);
        }
    }

    private void stopRefreshAnimation() {
        refreshLocButton.clearAnimation();
    }


    /**
     * Clears any walking route and asks for unfinished orders before it checks the permission, so
     * the order check runs even without permission.
     */
    private void onRentCarClick() {
        mapController.clearWalkingRoute();
        requestUnfinishedOrder();
        if (!hasLocationPermission) {
            toast("需要定位权限才能订车");
            return;
        }

    }


    //获取订单列表
    private void requestUnfinishedOrder() {
        // Guests (user id "-1") return before a request is built. The query uses type 5, the same
        // type as requestOrderList, so it also leads to the order redirects in loadNetData.
        RequestMap params = new RequestMap();
        if (UserPrefs.getUserId().equals("-1")) {
            return;
        }
        params.put("customerId", UserPrefs.getUserId());
        params.put("token", SignUtils.generateSign("/order/getOrderList", params));
        params.put("orderStatus", "1");
        new OrderModel(this, params, 5);
    }

    /**
     * 获取订单列表
     *
     * @param model
     */
    public void requestOrderList(int model) {
        // Like requestUnfinishedOrder, but the request type comes from the caller. onCreate passes
        // 5, so the response goes to the order branch.
        RequestMap params = new RequestMap();
        if (UserPrefs.getUserId().equals("-1")) {
            return;
        }
        params.put("customerId", UserPrefs.getUserId());
        params.put("token", SignUtils.generateSign("/order/getOrderList", params));
        params.put("orderStatus", "1");
        new OrderModel(this, params, model);
    }

    @Override
    public void loadNetData(Object response, int requestType) {
        // Each case casts the response to the bean of the model that used the same integer. A new
        // request type needs both a matching model call and a case here.
        switch (requestType) {
            case 5://请求订单列表数据确定订单状态及跳转
                // Only the "10000" code with a non-empty list is acted on. data is read without a
                // null check, so that code must come with a data object.
                OrderBean orderListBean = (OrderBean) response;
                // A null response is skipped before its code is read.
                if (orderListBean != null && orderListBean.getCode().equals("10000")) {
                    dismissDialog();
                    OrderBean.DataEntity data = orderListBean.getData();
                    List<OrderBean.DataEntity.ListEntity> list = data.getList();
                    if (list != null && list.size() > 0) {
                        int size = list.size();
                        // Stops at the first order in status 0, 10, 20 or 30. It cancels pending
                        // requests, opens the matching page and finishes this screen; orders in
                        // other statuses are skipped.
                        for (int i = 0; i < size; i++) {
                            OrderBean.DataEntity.ListEntity item = list.get(i);

                            if (String.valueOf(0).equals(item.getOrderstatus())) {
                                cancelPendingRequests();
                                UnlockActivity.start4(this, item.getId());
                                finish();
                                break;

                            } else if (String.valueOf(10).equals(item.getOrderstatus())) {
                                cancelPendingRequests();
                                OrderDetailActivity.launch(this, item.getId(), false);
                                finish();
                                break;

                            } else if (String.valueOf(30).equals(item.getOrderstatus()) ||
                                    String.valueOf(20).equals(item.getOrderstatus())) {
                                cancelPendingRequests();
                                // Status 20 or 30 goes to the return-photo page when the prefs
                                // flag is "1" and to the payment page for any other value.
                                if (UserPrefs.getIfReturnImg().equals("1")) {
                                    ReturnCarPhotoActivity.start(this, item.getId());
                                    finish();
                                    break;
                                } else {
                                    OrderPayActivity.start(this, item.getId());
                                    finish();
                                    break;
                                }

                            }
                        }
                    }
                }
                break;
            case 4:    // 一键租车获取可租车辆
                // Runs before the null check, so the panel visibility is restored and any selected
                // car cleared even when the response is empty.
                mapController.onVisibilityChanged(true);
                mapController.setSelectedCar(null);
                GetCanCarListBean carListBean = (GetCanCarListBean) response;
                if (carListBean == null) {
                    dismissDialog();
                    Log.e("D", "1");
                    return;
                }
                if ("10000".equals(carListBean.getCode())) {
                    GetCanCarListBean.DataBean data = carListBean.getData();
                    if (data == null) {
                        dismissDialog();
                        Log.e("D", "2");
                        return;
                    }
                    List<GetCanCarListBean.DataBean.ListBean> list = data.getList();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Removes cars whose latitude or longitude is empty, because the markers need
                    // a position. A null list is replaced by an empty one, so setNearbyCars never
                    // receives null here.
                    Iterator<GetCanCarListBean.DataBean.ListBean> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        GetCanCarListBean.DataBean.ListBean item = iterator.next();
                        if (TextUtils.isEmpty(item.getLatitude()) || TextUtils.isEmpty(item.getLongitude())) {
                            // 删除经纬度为空的数据
                            Logger.warn(TAG, "GET_CAR_LIST_MODEL remove empty LatLng. " + item.getCarAddress());
                            iterator.remove();
                        }
                    }
                    mapController.setNearbyCars(list);
                    UserPrefs.setUserCanRentCar(data.getIsCanOrder());
                    // Either starts the city lookup or opens the rental list directly. It is where
                    // a one-key-rent tap reaches the list panel.
                    updateCurrentCity();
                } else {
                    dismissDialog();
                    Log.e("D", "3");
                    toast(carListBean.getMessage());
                }
                break;
            case 16: {//广告列表
                // Only image ads with an Android image URL are kept. With none, or an empty list,
                // the activities icon becomes invisible. The code is read without a null check, so
                // this type needs a non-null response.
                AdveriseBean adBean = (AdveriseBean) response;
                if ("10000".equals(adBean.getCode())) {
                    dismissDialog();
                    AdveriseBean.DataBean data = adBean.getData();
                    if (data != null) {
                        List<AdveriseBean.DataBean.ListBean> list = data.getList();
                        if (list != null && list.size() > 0) {
                            List<AdveriseBean.DataBean.ListBean> imageAds = new ArrayList<>();
                            for (AdveriseBean.DataBean.ListBean item : list) {
                                if (!TextUtils.isEmpty(item.getAndroidImgUrl())) {
                                    imageAds.add(item);
                                }
                            }
                            if (imageAds.size() > 0) {
                                // A new dialog instance is built for each response and shown only
                                // while it is not already showing.
                                AdversimentDialog dialog = AdversimentDialog.newInstance(this, imageAds);
                                if (!dialog.isShowing()) {
                                    dialog.showDialog(this, dialog);
                                }
                            } else {
                                activitiesIcon.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            activitiesIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
            break;
            case 65554: {
                // The dialog is closed before the cast. The code is read without a null check, so
                // this type needs a non-null response.
                dismissDialog();
                MemberUserInfoBean memberUserInfoBean = (MemberUserInfoBean) response;
                if (memberUserInfoBean.getCode().equals("10000")) {
                    MemberUserInfoBean.DataEntity data = memberUserInfoBean.getData();
                    String imgPath = data.getImgpath();
                    String mobile = data.getMobile();
                    String messagesize = data.getMessagesize();
                    // Loads the portrait at 200×200, centre-cropped, using the icon drawable as
                    // both placeholder and error image. The bitmap goes into the drawer's circular
                    // image through a SimpleTarget.
                    Glide.with(getApplicationContext())
                            .load(ApiRequest.baseUrl + imgPath)
                            .asBitmap()
                            .override(200, 200)
                            .placeholder(AppResources.DrawableRes.icon_gray_car_ufo)
                            .error(AppResources.DrawableRes.icon_gray_car_ufo)
                            .centerCrop()
                            .listener(new RequestListener<String, Bitmap>() {

                                // On failure only the base URL is stored as the picture address.
                                // Returning false lets Glide go on to its error drawable.
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    MyApplication.imageBaseUrl = ApiRequest.baseUrl;
                                    UserPrefs.setUserPicUrl(ApiRequest.baseUrl);
                                    return false;
                                }

                                // On success the full base URL plus path is stored. Returning
                                // false lets Glide deliver the bitmap to the target below.
                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    MyApplication.imageBaseUrl = ApiRequest.baseUrl + imgPath;
                                    UserPrefs.setUserPicUrl(ApiRequest.baseUrl + imgPath);
                                    return false;
                                }
                            }).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            portraitImage.setImageBitmap(bitmap);
                        }
                    });
                    // Masks the middle of the phone number by keeping characters 0–2 and 7–10. For
                    // example "abcdefghijk" becomes "abc****hijk". The string must have at least
                    // 11 characters or substring throws; the stored mobile is used when the
                    // response has none.
                    if (isNotEmpty(mobile)) {
                        String portion0 = mobile.substring(0, 3);
                        String portion1 = mobile.substring(7, 11);
                        String finalMobile = portion0 + "****" + portion1;
                        nicknameText.setText(finalMobile);
                    } else {
                        String mobile1 = UserPrefs.getUserMobile();
                        if (isNotEmpty(mobile1)) {
                            String portion0 = mobile1.substring(0, 3);
                            String portion1 = mobile1.substring(7, 11);
                            String finalMobile = portion0 + "****" + portion1;
                            nicknameText.setText(finalMobile);
                        }
                    }
                    // A non-zero count shows the dot and the highlighted menu icon and stores the
                    // count in the label. The label itself is hidden, and String events later read
                    // it back to decrement. An empty or missing count resets the icon.
                    if (isNotEmpty(messagesize)) {
                        if (messagesize.equals("0")) {
                            //没有未读消息
                            msgNoReadImage.setVisibility(View.INVISIBLE);
                            menuIcon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.icon_menu));
                            noReadText.setText("");
                        } else {
                            msgNoReadImage.setVisibility(View.VISIBLE);
                            menuIcon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.icon_menu1));
                            noReadText.setText(messagesize);
                            noReadText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        msgNoReadImage.setVisibility(View.INVISIBLE);
                        menuIcon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.icon_menu));
                    }
                    // The company flag and member type are saved before the branches below. They
                    // read the company flag back from prefs.
                    int memberType = data.getMemberType();
                    UserPrefs.setIsCompany(data.getIsCompany() + "");
                    UserPrefs.setMemberType(memberType);

                    UserPrefs.setIdentityApprove(data.getIdentityapprove());
                    UserPrefs.setBondAccount(data.getAccount());
                    Logger.debug("Ceshi",UserPrefs.getIdentityApprove()+"====Get_USER_INFO_AREA");
                    // The identity value "0" to "3" decides the user type label and whether the
                    // certification banner shows. Each branch also stores "0" (show) or "1" (hide)
                    // as the first-message flag that closeMapPanel and bindView read.
                    if (UserPrefs.getIdentityApprove().equals("0")) {//未认证
                        userTypeLayout.setVisibility(View.VISIBLE);
                        vipIcon.setVisibility(View.GONE);
                        userTypeText.setText("未认证");
                        userTypeText.setTextColor(getResources().getColor(AppResources.ColorRes.main_color));
                        certBgImage.setVisibility(View.VISIBLE);
                        UserPrefs.setIsShowFirstMsg("0");
                    } else if (UserPrefs.getIdentityApprove().equals("1")) {//已认证
                        if (UserPrefs.getIsCompany().equals("1")) {

                            vipIcon.setVisibility(View.GONE);
                            userTypeText.setText("企业会员");
                            userTypeText.setTextColor(Color.parseColor("#1ABE86"));
                            certBgImage.setVisibility(View.GONE);
                            UserPrefs.setIsShowFirstMsg("1");
                        } else {
                            userTypeLayout.setVisibility(View.VISIBLE);
                            vipIcon.setVisibility(View.VISIBLE);
                            userTypeText.setText("会员");
                            userTypeText.setTextColor(Color.parseColor("#1ABE86"));
                            UserPrefs.setMemberType(memberType);
                        }
                        // For a verified user the banner depends only on member type. For example
                        // memberType 0 shows it, even for a company account, until the company
                        // check below hides it again.
                        if (memberType == 0) {
                            certBgImage.setVisibility(View.VISIBLE);
                            UserPrefs.setIsShowFirstMsg("0");
                        } else {
                            certBgImage.setVisibility(View.GONE);
                            UserPrefs.setIsShowFirstMsg("1");
                        }
                    } else if (UserPrefs.getIdentityApprove().equals("2")) {//审核驳回
                        userTypeLayout.setVisibility(View.VISIBLE);
                        vipIcon.setVisibility(View.VISIBLE);
                        userTypeText.setText("认证驳回");
                        userTypeText.setTextColor(Color.parseColor("#1ABE86"));
                        UserPrefs.setMemberType(memberType);
                        certBgImage.setVisibility(View.VISIBLE);
                        UserPrefs.setIsShowFirstMsg("0");
                    } else if (UserPrefs.getIdentityApprove().equals("3")) {//认证中
                        userTypeLayout.setVisibility(View.VISIBLE);
                        vipIcon.setVisibility(View.VISIBLE);
                        userTypeText.setText("认证中");
                        userTypeText.setTextColor(Color.parseColor("#1ABE86"));
                        UserPrefs.setMemberType(memberType);
                        certBgImage.setVisibility(View.VISIBLE);
                        UserPrefs.setIsShowFirstMsg("0");
                    }

                    // Company accounts always end with the banner hidden and the flag "1",
                    // whatever branch ran above.
                    if (UserPrefs.getIsCompany().equals("1")) {
                        //企业会员
                        certBgImage.setVisibility(View.GONE);
                        UserPrefs.setIsShowFirstMsg("1");
                    }
                }
            }
            break;
            //请求附近推荐车辆
            case 65555: {
                // A non-empty list switches the map controls mode and shows the park list. An
                // empty list leaves the earlier list in place, because showCityParkList ignores
                // it.
                dismissDialog();
                Log.e("D", "7");
                OpenParkBean parkBean = (OpenParkBean) response;
                if (String.valueOf(parkBean.getCode()).equals("10000")) {
                    List<OpenParkBean.DataBean> list = parkBean.getData();
                    if (list != null && list.size() > 0) {
                        mapController.setMapControlsMode(true);
                    }
                    showCityParkList(list);
                } else {
                    toast(parkBean.getMessage());
                }
            }
            break;

            case 65568:
                dismissDialog();
                Log.e("D", "4");
                // A null response returns before the break, so nothing after the switch would run;
                // there is no code after it.
                GpsCityBean cityBean = (GpsCityBean) response;
                if (cityBean == null) {
                    return;
                }
                if (cityBean.getCode().equals("10000")) {
                    GpsCityBean.DataEntity data = cityBean.getData();
                    String cityId = data.getId();
                    String cityName = data.getShowname();
                    // Compares against the stored city as read here, before saveShareCity below
                    // runs. A new city therefore asks for its parking points.
                    if (!TextUtils.equals(cityId, UserPrefs.getCityId())) {
                        requestNearbyParks(cityId, "2");
                    }
                    // Only a city with both id and name is saved. That starts the car request
                    // (type 17), which may go on to open a pending rental list.
                    if (!TextUtils.isEmpty(cityId) && isNotEmpty(cityName)) {
                        if (shareCity == null) {
                            shareCity = new ShareCityBean();
                        }
                        shareCity.setCityName(cityName);
                        shareCity.setCityId(cityId);
                        UserPrefs.saveShareCity(shareCity);
                        refreshState = 0;
                        requestCanRentCars(cityId);
                    }
                } else if (TextUtils.equals(cityBean.getCode(), "10006")) {//定位城市没有开通
                    // Code 10006 saves an empty city and clears the cars from the map. rentCarIcon
                    // and the park-item handler then do nothing until a city id is stored again.
                    ShareCityBean shareCity = new ShareCityBean();
                    shareCity.setCityId("");
                    shareCity.setCityName("");
                    UserPrefs.saveShareCity(shareCity);
                    //清空地图上的车辆
                    mapController.setNearbyCars(null);
                }
                break;
            case 117: //城市停车点信息
                dismissDialog();
                Log.e("D", "5");
                // Handles the lookup from a picked place. It records newCityId and, when that id
                // is non-empty and currentLatLng is set, asks for the three nearest parks with a
                // loading dialog.
                GpsCityBean bean = (GpsCityBean) response;
                Logger.info(TAG, "loadNetData GET_GPS_CITY_PARK_ID." + (bean == null));
                if (bean == null) {
                    return;
                }
                if (bean.getCode().equals("10000")) {
                    newCityId = bean.getData().getId();
                    Logger.info(TAG, "loadNetData GET_GPS_CITY_PARK_ID. newCityId=" + newCityId + ", oldCityId=" + UserPrefs.getCityId());
                    // getData is read without a null check, so code 10000 must come with data for
                    // this line.
                    if (!newCityId.equals("") && currentLatLng != null) {
                        requestRecommendCars(newCityId, true, currentLatLng.latitude + "", currentLatLng.longitude + "");
                    }

                } else if (TextUtils.equals(bean.getCode(), "10006")) {//定位城市没有开通

                    newCityId = "";
                }
                break;
            // 查询会员状态
            case android.R.id.home:
                // Uses android.R.id.home as a request type. A data value of 0 starts
                // DepositManager's deposit request; any other value does nothing.
                MemberActionBean monthrentBean = (MemberActionBean) response;
                if (TextUtils.equals(monthrentBean.getCode(), "10000")) {
                    int status = monthrentBean.getData();
                    dismissDialog();
                    if (status == 0) {
                        DepositManager.getInstance().requestDeposit(this);
                    }
                }
                break;
            case 17:
                dismissDialog();
                Log.e("D", "6");
                // Clears the selected car first. A null response or a null list then returns
                // before the markers are cleared.
                mapController.setSelectedCar(null);
                CanRentCarsOldBean oldBean = (CanRentCarsOldBean) response;
                if (oldBean == null) {
                    return;
                }
                if (TextUtils.equals(oldBean.getCode(), "10000")) {
                    mapCarsOld = oldBean.getData().getList();
                    Log.e("TAG", "mapCarsOldBean=" + mapCarsOld);
                    if (mapCarsOld == null) {
                        return;
                    }
                    // Both marker kinds are removed before one kind is drawn again, so zooming
                    // between requests never leaves both on the map.
                    mapController.clearCarMarkers();
                    mapController.clearParkingMarkers();
                    try {
                        // Zoom above 15.97 draws one marker per car. For example zoom 16 converts
                        // each old item into a CanRentCarsBean (branch position copied into both
                        // position and address), while zoom 15 draws the saved parking points
                        // instead.
                        if (baiduMap.getMapStatus().zoom > 15.97f) {
                            canRentCars.clear();
                            for (CanRentCarsOldBean.DataBean.ListBean item : mapCarsOld) {
                                int branchId = item.getBranchID();
                                String branchPosition = item.getBranchPosition();
                                item.getCarLife();
                                item.getElectricityAlarm();
                                int id = item.getId();
                                int isOpenEvent = item.getIsOpenEvent();
                                String latitude = item.getLatitude();
                                String longitude = item.getLongitude();
                                item.getMileageAlarm();
                                item.getOil();
                                item.getParkingType();
                                CanRentCarsBean.DataBean dataBean = new CanRentCarsBean.DataBean();
                                dataBean.setId(id);
                                dataBean.setBranchId(branchId);
                                dataBean.setLat(latitude);
                                dataBean.setLng(longitude);
                                dataBean.setBranchPosition(branchPosition);
                                dataBean.setBranchAddress(branchPosition);
                                dataBean.setIsOpenEvent(isOpenEvent);
                                canRentCars.add(dataBean);

                            }
                            mapController.addCarMarkers(canRentCars);
                        } else {
                            mapController.addParkingMarkers(findParkList);
                        }

                        // This completes the path started in updateCurrentCity. The list opens
                        // only after the cars for the newly found city are on the map.
                        if (pendingCityLocate) {
                            pendingCityLocate = false;
                            mapController.showRentalList(orderMode);
                        }

                        // Stops the button spin early when a refresh was running. The 3-second
                        // delay in the refresh click stops it in any case.
                        if (refreshState == 1) {
                            stopRefreshAnimation();
                            refreshState = 0;
                        }

                    } catch (
                            Exception e)

                    {
                        e.printStackTrace();
                    }
                } else

                {

                    // A code other than 10000 also resets the refresh state, so the spinner never
                    // stays on after an error reply.
                    if (refreshState == 1) {
                        stopRefreshAnimation();
                        refreshState = 0;
                    }
                }
                break;
            // 获取附近的车辆停车点
            case 1:
                dismissDialog();
                // Saves the response JSON as the return area and draws it. An empty list stores an
                // empty string and clears the overlays. The code is read without a null check.
                FindParkinglotNewBean findParkinglotNewBean = (FindParkinglotNewBean) response;
                if (TextUtils.equals("10000", findParkinglotNewBean.getCode())) {
                    findParkList = findParkinglotNewBean.getData();
                    if (findParkList != null && findParkList.size() > 0) {
                        // The saved JSON is the whole response bean, not just the list.
                        ReturnAreaPrefs.saveReturnArea(JsonUtils.toJson(findParkinglotNewBean));
                        mapController.drawParkingAreas();
                    } else {
                        //清除沉降区域
                        ReturnAreaPrefs.saveReturnArea("");
                        mapController.clearOverlays();
                    }
                }

                // This uses the same 15.97 threshold as the car-list response. Car markers come
                // from the last canRentCars list, and parking markers come from the findParkList
                // just received. The markers already drawn are removed first, as the car-list
                // response does.
                mapController.clearCarMarkers();
                mapController.clearParkingMarkers();
                if (baiduMap.getMapStatus().zoom > 15.97f) {

                    //添加可租车辆标记
                    mapController.addCarMarkers(canRentCars);

                } else {
                    //添加沉降区域标记
                    mapController.addParkingMarkers(findParkList);

                }
                break;
            case 18:
                dismissDialog();
                // Stores whether the user is an enterprise customer and the company name. A null
                // data object leaves the old values.
                IsCompanyBean companyBean = (IsCompanyBean) response;
                if (TextUtils.equals(companyBean.getCode(), "10000")) {
                    IsCompanyBean.DataBean data = companyBean.getData();
                    if (data != null) {
                        UserPrefs.setIsEnterprise(data.getIsCompanyCustomer());
                        UserPrefs.setEnterpriseName(data.getCompanyName());
                    }
                }
                break;

        }
    }

    /**
     * Only a non-empty list replaces parkList and gets a fresh adapter. The field and the adapter
     * must show the same list for the item click to pick the right park.
     */
    private void showCityParkList(List<OpenParkBean.DataBean> list) {
        if (list != null && list.size() > 0) {
            this.parkList = list;
            nearbyCarLayout.setVisibility(View.VISIBLE);
            ParkListAdapter adapter = new ParkListAdapter(this, list, AppResources.LayoutRes.item_car_park_list);
            parkListView.setAdapter(adapter);
        }
    }

    /**
     * Written by the type 117 response: the city id, or an empty string for code 10006. It is only
     * read inside that same case.
     */
    private String newCityId;

    /**
     * EventBus calls this on the main thread when a PoiInfo is posted. Guests are sent to login
     * after 200 ms. Signed-in users get the map centred at zoom 15 on the place, and its city is
     * looked up as type 117.
     */
    public void onEventMainThread(final PoiInfo poiInfo) {
        Logger.info(TAG, "onEventMainThread.");
        // Setting this to 1 stops refreshUserState from asking for member info again.
        locatedFlag = 1;
        if (UserPrefs.getUserId().equals("-1")) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(MainActivity2.this, LoginActivity.class));
                }
            }, 200);
        } else {
            currentLatLng = poiInfo.location;
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(currentLatLng).zoom(15.0f).build()));
            setAddressText(poiInfo.address);
            requestGpsCityPark(currentLatLng.latitude + "", currentLatLng.longitude + "");
            certBgImage.setVisibility(View.GONE);
        }
    }

    /**
     * Starts at 0 and is set to 1 by the place and park events. refreshUserState requests member
     * info only while it is 0.
     */
    private int locatedFlag;

    /**
     * Handles plain string events. The close-map command clears the map state. A string starting
     * with http sets the car image link. "1" clears the unread badge, "0" takes one off the unread
     * count, and "666" re-reads the certification flag.
     */
    public void onEventMainThread(String param) {
        if (param.equals("updata_map_tras")) {
            Logger.debug("www", "ddd关闭了");
            if (closeMapIcon.getVisibility() == View.VISIBLE) {
                Logger.debug("www", "ddd关闭了dfdrfdfdf");
            }
            closeMapIcon.setVisibility(View.GONE);
            nearbyCarLayout.setVisibility(View.GONE);
            closeMapPanel();
        }
        // A string equal to ApiConfig.baseHost followed by a slash counts as no image. It hides
        // the car eye icon; any other link shows it.
        if (param.startsWith("http")) {
            if ((ApiConfig.baseHost + "/").equals(param)) {
                carImageUrl = "";
            } else {
                carImageUrl = param;
            }
            Logger.debug("aaaa", param + "车辆图链接");
            if (!TextUtils.isEmpty(carImageUrl)) {

                carEyeIcon.setVisibility(View.VISIBLE);
            } else {
                carEyeIcon.setVisibility(View.INVISIBLE);
            }
        }
        // Only one of "1", "0" and "666" can match, and the close and http checks above run
        // independently of them.
        if (param.equals("1")) {
            //没有未读消息
            noReadText.setText("");
            msgNoReadImage.setVisibility(View.INVISIBLE);
            menuIcon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.icon_menu));
        } else if (param.equals("0")) {
            String s = noReadText.getText().toString();
            // The unread count is read back from the label text, so this branch assumes noReadText
            // holds a plain integer. An empty label counts as 0. With "3" the label
            // becomes "2"; with "1" or "0" it is cleared.
            int i = TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s);
            if (i <= 1) {
                noReadText.setText("");
            } else {
                noReadText.setText(("" + (i - 1)));
                noReadText.setVisibility(View.INVISIBLE);
            }
            // i is the count before the decrement. When it is 1 or less the label, the dot and the
            // highlighted menu icon all go.
            if (i <= 1) {
                msgNoReadImage.setVisibility(View.INVISIBLE);
                menuIcon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.icon_menu));
            } else {
                msgNoReadImage.setVisibility(View.VISIBLE);
                menuIcon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.icon_menu1));
            }
        } else if (param.equals("666")) {
            // Re-applies the banner rule from the stored flag and then refreshes the drawer. A
            // user record changed elsewhere shows up here without reopening the screen.
            String isFirstMsg = UserPrefs.getIsShowFirstMsg();
            Logger.debug("Ceshi",isFirstMsg+"====MainActivity2");
            if (isFirstMsg.equals("") || isFirstMsg.equals("1")) {
                certBgImage.setVisibility(View.GONE);
            } else {
                certBgImage.setVisibility(View.VISIBLE);
            }
            refreshUserState();
        }
    }

    //地图车图和全景图
    public void onEventMainThread(ParkImage parkImage) {
        List<String> murls = parkImage.getMurls();
        // An empty or null list hides the panorama icon together with its spacing view.
        this.photoUrls = murls;
        // The same list is also kept in MyApplication.historyKeywords.
        MyApplication.historyKeywords = murls;
        Logger.debug("aaaa", String.valueOf(murls) + "网点");
        if (murls != null && murls.size() > 0) {
            panoramaIcon.setVisibility(View.VISIBLE);
            carMarginView.setVisibility(View.VISIBLE);
        } else {
            panoramaIcon.setVisibility(View.GONE);
            carMarginView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty list shows the car eye icon. A null or empty list makes it invisible but keeps
     * its space, unlike the panorama icon.
     */
    public void onEventMainThread(CarImage carImage) {
        List<String> murls = carImage.getMurls();
        this.carPhotoUrls = murls;
        if (murls != null && murls.size() > 0) {
            Logger.debug("aaaa", carPhotoUrls.toString() + "车辆");
            carEyeIcon.setVisibility(View.VISIBLE);

        } else {
            carEyeIcon.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Asks for the three parks nearest the point ("num" is 3) as type 65555. Errors close the
     * dialog and show a toast in onRequestError.
     */
    public void requestRecommendCars(String cityId, boolean showLoading, String lat, String lng) {
        Logger.info(TAG, "getRecomondCarListModel. cityId=" + cityId + ", lat=" + lat + ", lng=" + lng);
        RequestMap params = new RequestMap();
        if (showLoading) {
            showDialog(MainActivity2.this, true, "正在获取车辆信息...");
        }
        params.put("cityId", cityId);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("num", "3");
        params.put("token", SignUtils.generateSign("/carRental/findParksByLnglat", params));
        new GetRecomondCarListModel(this, params, 65555);
    }

    /**
     * Receives the park posted from the list click. Guests go to login after 200 ms. Signed-in
     * users get the map centred on the park and one-key rent with the park id as branch id and
     * orderMode 1.
     */
    public void onEventMainThread(OpenParkBean.DataBean currentItem) {

        Logger.debug("tttt","点击车场");
        locatedFlag = 1;
        if (UserPrefs.getUserId().equals("-1")) {

            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startActivity(new Intent(MainActivity2.this, LoginActivity.class));
                }
            }, 200);
        } else {
            String currentLat = currentItem.getLatitude();
            String currentLng = currentItem.getLongitude();
            // A park with an empty coordinate does nothing. Double.parseDouble throws on text that
            // is not a number, so coordinates must be numeric.
            if (isNotEmpty(currentLat) && isNotEmpty(currentLng)) {
                // 修正地图显示的中心点，15.0为地图缩放级别
                LatLng currentLatmost = new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLng));
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(currentLatmost).zoom(15.0f).build()));
                setAddressText(currentItem.getPosition());
                if (!UserPrefs.getCityId().equals("")) {
                    orderMode = 1;
                    selectedParkId = currentItem.getId();
                    certBgImage.setVisibility(View.GONE);
                    requestOneKeyRent(UserPrefs.getCityId(), true, selectedParkId);
                }

            }
        }
    }

    /**
     * addressText is checked for null, so events that arrive before bindView are ignored.
     */
    public void setAddressText(String text) {
        if (addressText != null) {
            addressText.setText(text);
        }
    }

    /**
     * titleLayout is used without a null check, so callers must wait until bindView has run.
     */
    public void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    @Override
    public void onRequestError(String data, String callbackId, int model) {

        // Only the one-key rent (4) and recommended park (65555) types close their dialog here.
        // Errors for other types leave any dialog open.
        if (model == 4) {
            mapController.onVisibilityChanged(true);
            dismissDialog();
            Log.e("D", "8");
        } else if (model == 65555) {
            dismissDialog();
            toast(AppResources.StringRes.toast_net_error);
        }
    }


    /**
     * Sends the user id under the key id as request type 18. The response stores the enterprise
     * flags.
     */
    private void requestCompanyCheck(String pcVin) {
        RequestMap params = new RequestMap();
        params.put("id", pcVin);
        params.put("token", SignUtils.generateSign("/customer/isCompanyCustomer", params));
        new IsCompanyModel(this, params, 18);
    }

    /**
     * Every fix, about every 5 s while running, updates MyApplication.lastLocation and city name
     * and moves the location dot. Only the first fix centres the map at zoom 15. It starts the
     * city lookup only if no centre point is set yet.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            MyApplication.lastLocation = latLng;
            MyApplication.cityName = location.getCity();
            //通过location来设置MyLocationData的相关参数
            MyLocationData myLocationData = new MyLocationData.Builder()//
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            if (myLocationData != null) {
                //添加定位图标相关信息
                baiduMap.setMyLocationData(myLocationData);
            }

            if (firstLoad) {
                firstLoad = false;
                //设置地图展示范围
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(15.0f);
                //地图绘制新状态
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                if (MapManager2.centerPoint == null) {
                    MapManager2.centerPoint = latLng;
                    requestGpsCity(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                }
            }
        }

    }


    /**
     * An empty city id sends nothing. The response (type 1) stores the return area and redraws the
     * markers.
     */
    private void requestNearbyParks(String cityId, String isCoords) {
        if (!TextUtils.isEmpty(cityId)) {
            RequestMap requestMap = new RequestMap();
            requestMap.put("cityId", cityId);
            requestMap.put("isCoords", isCoords);
            requestMap.put("token", SignUtils.generateSign("/carRental/findParkinglotNew", requestMap));
            new FindParkinglotNewModel(this, requestMap, 1);
        }
    }


    /**
     * A first back press closes layers in order. An open, non-dragging sliding panel goes first,
     * then a visible park list; only after that does handleBackPress run. Key repeats are passed
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.DRAGGING &&
                    slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {

                Log.e("fullScreen", "onKeyDown============");
                mapController.setCarMode(false);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                mapController.hideInfoWindow();
            } else if (nearbyCarLayout.getVisibility() == View.VISIBLE) {
                nearbyCarLayout.setVisibility(View.GONE);
                mapController.setMapControlsMode(false);
            } else {
                handleBackPress();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back from another tab returns to the map tab. On the map tab the first press shows a toast
     * and arms exitPressed; a second press within 2000 ms exits the app through ActivityRegistry.
     */
    private void handleBackPress() {
        if (!tabButton0.isChecked()) {
            tabButton0.setChecked(true);
        } else {
            if (exitPressed) {
                ActivityRegistry.getInstance().exitApp(getApplicationContext());
            } else {
                ToastUtils.showToast(getApplication(), "再按一次返回键退出");
                exitPressed = true;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity2.this.uiHandler.sendEmptyMessage(111);
                    }
                }, 2000);
            }
        }
    }

    /**
     * Stores the menu and returns true, so the menu is treated as created; no items are added
     * here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        return true;
    }

    /**
     * The home item opens or closes the drawer. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            //sliding menu
            toggleDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Empty override; all binding happens in the View-taking overload.
     */
    @Override
    public void bindView() {

    }

    /**
     * Called just before leaving for an order page. It cancels the queued requests tagged with
     * these values in the shared Volley queue, so their responses are not delivered to a finishing
     * screen.
     */
    private void cancelPendingRequests() {
        RequestManager.getInstance().getRequestQueue().cancelAll(16);
        RequestManager.getInstance().getRequestQueue().cancelAll("0");
        RequestManager.getInstance().getRequestQueue().cancelAll(7);
        RequestManager.getInstance().getRequestQueue().cancelAll(1);
        RequestManager.getInstance().getRequestQueue().cancelAll(65568);
        RequestManager.getInstance().getRequestQueue().cancelAll(117);
        RequestManager.getInstance().getRequestQueue().cancelAll(65561);
    }


    /**
     * Stopping the location client here means fixes arrive only while the screen is resumed;
     * onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // The client is stopped but stays registered. startLocationTracking removes and adds the
        // listener again on resume.
        if (locationClient != null) {
            locationClient.stop();
        }
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            Log.e("fullScreen", "onPause======");
            mapController.setCarMode(false);
            mapController.hideInfoWindow();
        }
    }

    /**
     * Repeats the onPause cleanup of car mode and the info window when the panel is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            Log.e("fullScreen", "onPause======");
            mapController.setCarMode(false);
            mapController.hideInfoWindow();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tag used by this screen before the views and map are released, so
        // late responses are not delivered to destroyed views.
        RequestManager.getInstance().getRequestQueue().cancelAll(117);
        RequestManager.getInstance().getRequestQueue().cancelAll(4);
        RequestManager.getInstance().getRequestQueue().cancelAll(7);
        RequestManager.getInstance().getRequestQueue().cancelAll(5);
        RequestManager.getInstance().getRequestQueue().cancelAll(16);
        RequestManager.getInstance().getRequestQueue().cancelAll(17);
        RequestManager.getInstance().getRequestQueue().cancelAll(18);
        RequestManager.getInstance().getRequestQueue().cancelAll(1);
        RequestManager.getInstance().getRequestQueue().cancelAll(65554);
        RequestManager.getInstance().getRequestQueue().cancelAll(65555);
        RequestManager.getInstance().getRequestQueue().cancelAll(65568);
        RequestManager.getInstance().getRequestQueue().cancelAll(65561);
        // After this the EventBus handlers above receive no more events. The location client, map
        // view and location icon are then released.
        EventBus.getDefault().unregister(MainActivity2.this);
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(this);
            locationClient = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap.setOnMapStatusChangeListener(null);
        }
        if (locationIcon != null) {
            locationIcon.recycle();
        }
    }
}
