/*
 * Drives the map screen of MainActivity2 on top of a Baidu BaiduMap. It draws car and parking
 * markers, parking-range circles and polygons, a center pin and walking routes. A tap on a car
 * marker opens a TimeHomeRentalDialogFragment, filled either from the cached carList or from a
 * network request whose answer arrives in loadNetData with type 1000. A finished map move stores
 * the new center in the static mapCenter, reverse-geocodes it and asks the activity for the city,
 * while sliding-panel state changes toggle the dialog and the touch-consumption flag
 * scrollEnabled. getInstance must be followed by bindMap before any method that touches baiduMap,
 * and bindMapStatusListener and addPanelListener also need baiduMap and the activity's
 * slidingLayout in place.
 */
package com.dalribex.template.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.bean.GetCanCarListBean;
import com.dalribex.template.bean.GetCityCarInfoParBean;
import com.dalribex.template.bean.GetMapCarListBean;
import com.dalribex.template.bean.ParkCategoryBean;
import com.dalribex.template.callback.MapCallback;
import com.dalribex.template.overlay.RouteOverlay;
import com.dalribex.template.fragment.TimeHomeRentalDialogFragment;
import com.dalribex.template.prefs.ReturnAreaPrefs;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.GetCanCarListModel;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.utils.BitmapTextUtils;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.util.Logger;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zalleria.library.view.slidepanel.SlidingUpPanelLayout;

import de.greenrobot.event.EventBus;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * <h1>地图管理类</h1>
 */
public class MapManager implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener, MapCallback, NetDataCallback {

    /**
     * Gate for setParkLayerVisible: while false, the bottom card and locate layer stay GONE
     * whatever visibility is asked for.
     */
    private  boolean parkLayerEnabled;

    private  MainActivity2 mainActivity;
    private  BaiduMap baiduMap = null;
    /**
     * Returned by the scroll view's touch listener; true consumes the event so the ScrollView's
     * own scrolling never sees it. It is cleared when the panel expands, set again in the
     * ANCHORED, COLLAPSED and DRAGGING states, and flipped by drag direction while scrolled to the
     * top.
     */
    public  boolean scrollEnabled = true;

    /**
     * Pin added by toggleCenterMarker(true); while it exists, planWalkingRoute starts the route
     * from its position instead of from mapCenter.
     */
    private  Marker centerMarker;
    private  GetMapCarListBean.DataBean.ParkingListBean selectedParking;
    private  GetCanCarListBean.DataBean.ListBean selectedCar;
    private  List<GetCanCarListBean.DataBean.ListBean> carList;
    /**
     * Only mode 0 lets the rental list or dialog open; any other value also keeps the park layer
     * hidden in updateLayout(false).
     */
    private  int mode;
    /**
     * Static, so it is shared by every MapManager that getInstance creates; written on each
     * finished map move and read by sorting, route planning, reverse geocoding and Handler message
     * 3.
     */
    public static LatLng mapCenter;
    /**
     * After showRentalDialog this is carList itself, sorted by distance, or a subList view of its
     * first five entries.
     */
    public  List<GetCanCarListBean.DataBean.ListBean> displayedCars;
    private  List<Marker> carMarkers = null;
    private  List<Marker> nearbyMarkers = null;
    private  List<Marker> parkMarkers = null;
    private  List<Marker> rangeMarkers = null;

    /**
     * Maps each car marker on the map to its bean; its key set is what clearCarMarkers removes,
     * and a lookup in it is how onMarkerClick tells a car tap from a park tap.
     */
    private  HashMap<Marker, GetMapCarListBean.DataBean.ListBean> carMarkerMap = new HashMap<>();
    private  String lastText = null;
    private  boolean panelEnabled = true;

    private  UiSettings uiSettings;

    private  ScrollView scrollView;
    /**
     * Counter driven by the handler's messages: what 1 resets it to 0, while what 2 and what 3 add
     * one.
     */
    int fetchCount = 3;
    boolean firstLoad = true;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object. Message 3
     * also asks the activity for the city at the current mapCenter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    fetchCount = 0;
                    break;
                case 2:
                    fetchCount++;
                    break;
                case 3:
                    fetchCount++;
                    mainActivity.requestGpsCity(String.valueOf(mapCenter.latitude), String.valueOf(mapCenter
                            .longitude));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Removed and cleared at the start of every marker click.
     */
    private  Overlay previewOverlay;

    boolean hasSelection = false;
    private RouteOverlay routeOverlay;
    private  HashMap<Marker, GetCanCarListBean.DataBean.ListBean> nearCarMarkers = new HashMap<>();
    int counter = 0;
    private  RoutePlanSearch routeSearch;
    boolean locating = false;
    private WalkingRouteLine routeLine;
    List<GetCanCarListBean.DataBean.ListBean> allCars = new ArrayList<>();
    /**
     * Circles and polygons drawn by drawParkRanges; created in the constructor so the clear and
     * draw paths can call isEmpty on it without a null check.
     */
    private  List<Overlay> rangeOverlays;
    private  Activity activity;
    TimeHomeRentalDialogFragment rentalDialog;

    /**
     * Maps each parking marker to its bean, filled by showParkMarkers and consulted second in
     * onMarkerClick.
     */
    private  HashMap<Marker, GetMapCarListBean.DataBean.ParkingListBean> parkMarkerMap = new HashMap<>();


    /**
     * Private: instances come only from getInstance. The cast means the activity must be a
     * MainActivity2, or a ClassCastException is thrown. The route search reports back to this
     * object, so walking results arrive in onGetWalkingRouteResult.
     */
    private MapManager(Activity activity) {
        this.activity = activity;
        if (previewOverlay != null) {
            previewOverlay.remove();
            previewOverlay = null;
        }
        mainActivity = (MainActivity2) activity;
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        rangeOverlays = new ArrayList<>();
    }

    public LatLng getCenter() {
        return mapCenter;
    }

    public void onParkCategorySelected(ParkCategoryBean parkCategoryBean) {

    }

    public void setPanelEnabled(boolean panelEnabled) {
        this.panelEnabled = panelEnabled;
    }

    /**
     * Stored by reference, not copied: showRentalDialog sorts this same list in place, and
     * onMarkerClick searches it by id.
     */
    public void setCarList(List<GetCanCarListBean.DataBean.ListBean> carList) {
        this.carList = carList;
    }

    public HashMap<Marker, GetMapCarListBean.DataBean.ParkingListBean> getParkMarkerMap() {
        return parkMarkerMap;
    }

    /**
     * 地图状态变化监听器
     */
    public void bindMapStatusListener() {
        // Only the finish callback does work; start and change are empty, so nothing happens while
        // a drag or fling is still running.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            float zoom;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                zoom = mapStatus.zoom;
                // When ImagePicker.isAvailable reports false for the activity, the move is ignored
                // entirely, and mapCenter keeps its old value.
                if (!ImagePicker.isAvailable(mainActivity)) {
                    return;
                }
                // 获取地图当前坐标
                mapCenter = mapStatus.target;
                // The new center is looked up only while the bottom panel is HIDDEN or COLLAPSED,
                // so moving the map behind an anchored or expanded list does not replace the
                // address text.
                if (mainActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN ||
                        mainActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //地图变化时，重新查询所选位置
                            startLocating();
                            mainActivity.requestGpsCity(String.valueOf(mapCenter.latitude), String.valueOf(mapCenter
                                    .longitude));
                            // Four evenly spaced keyframes over 1000 ms: the pin rises 50 px in
                            // about the first 333 ms, drops back in the next 333 ms and rests for
                            // the last 333 ms.
                            ObjectAnimator.ofFloat(mainActivity.selectedPositionIcon, "translationY",
                                    0, -50, 0, 0)
                                    .setDuration(1000)
                                    .start();

                        }
                    });
                }

            }
        });
    }

    /**
     * Not a cached singleton: each call builds a new manager and overwrites the static instance,
     * which requestCarInfo later reaches through that field.
     */
    public static MapManager getInstance(Activity activity) {
        MapManager mapManager = new MapManager(activity);
        instance = mapManager;
        return instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * True for any string that is neither null nor zero-length; used to guard every coordinate
     * string before parsing.
     */
    public boolean isNotEmpty(String string) {
        return !TextUtils.isEmpty(string);
    }

    private static MapManager instance;


    /**
     * Existing car markers are kept; only a null or empty list clears them, so a non-empty list is
     * added on top of what is already drawn. Synchronized on this manager, like showParkMarkers.
     */
    public synchronized void showCarMarkers(List<GetMapCarListBean.DataBean.ListBean> carList) {

        if (carList == null || carList.isEmpty()) {
            clearCarMarkers();      //列表为空时清空地图上的车辆
            return;
        }

        for (int i = 0, size = carList.size(); i < size; i++) {

            BitmapDescriptor bitmap = null;

            GetMapCarListBean.DataBean.ListBean car = carList.get(i);
            // Cars missing either coordinate are skipped and get no marker.
            if (TextUtils.isEmpty(car.getLatitude()) || TextUtils.isEmpty(car.getLongitude())) {
                continue;
            }
            try {

                // A NumberFormatException here lands in the catch below, so one malformed car
                // skips only that car and the loop goes on.
                double lat = Double.valueOf(car.getLatitude());
                double lon = Double.valueOf(car.getLongitude());

                // 0 gives the plain car icon; any other value, such as 1, gives the event icon.
                int isOpenEvent = car.getIsOpenEvent();//0代表地图上正常显示   其他添加活动标签

                if (isOpenEvent == 0) {
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_location);
                }else{
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_onevent_car_location);
                }

                LatLng ll = new LatLng(lat, lon);
                MarkerOptions optionss = new MarkerOptions().position(ll).icon(bitmap);
                Marker marker = (Marker) baiduMap.addOverlay(optionss);
                carMarkerMap.put(marker, car);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after the marker was added or after a failure; the descriptor is null only
                // if parsing threw before an icon was chosen.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

    }

    /**
     * Removes the drawn route but keeps the overlay reference; the next walking result clears it
     * again before drawing a new one.
     */
    public void clearRoute() {
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
    }

    /**
     * Removes every car marker from the map and empties the map of markers to beans; a no-op when
     * nothing is drawn.
     */
    public void clearCarMarkers() {
        if (carMarkerMap != null && !carMarkerMap.isEmpty()) {
            Set<Marker> markers = carMarkerMap.keySet();
            for (Marker m : markers) {
                m.remove();
            }
            carMarkerMap.clear();
        }
    }

    /**
     * 用户选择某一辆车规划路线
     * 参数为车辆信息时规划步行路线
     */
    public void planWalkingRoute(Serializable carParking) {
        // Set before the type check, so it becomes true even when the argument is not a car bean
        // and no search is made.
        hasSelection = true;
        // 终点
        if (carParking instanceof GetCanCarListBean.DataBean.ListBean) {
            GetCanCarListBean.DataBean.ListBean car = (GetCanCarListBean.DataBean.ListBean) carParking;

            if (TextUtils.isEmpty(car.getLatitude()) || TextUtils.isEmpty(car.getLongitude())) {
                return;
            }

            double lon = Double.valueOf(car.getLongitude());//String经度值重新封装的double
            double lat = Double.valueOf(car.getLatitude());//String纬度值重新封装的double

            // Narrowing to float keeps roughly six to seven significant digits: near longitude
            // 116.4 a float step is 2^-17 degrees, about 7.6e-6 degrees or under a meter.
            float ed_lat = (float) lat;
            float ed_lon = (float) lon;

            float st_lat;
            float st_lng;

            //开始规划路线的起点 centerMarker

            if (centerMarker == null) {
                st_lat = (float) mapCenter.latitude;
                st_lng = (float) mapCenter.longitude;
            } else {
                LatLng startMarkerPosition = centerMarker.getPosition();
                st_lat = (float) startMarkerPosition.latitude;
                st_lng = (float) startMarkerPosition.longitude;
            }

            PlanNode startPlanNode = PlanNode.withLocation(new LatLng(st_lat, st_lng));
            PlanNode endPlanNode = PlanNode.withLocation(new LatLng(ed_lat, ed_lon));
            // Asynchronous: nothing is drawn here, and the result comes back through
            // onGetWalkingRouteResult.
            routeSearch.walkingSearch((new WalkingRoutePlanOption())
                    .from(startPlanNode).to(endPlanNode));
        }
    }

    /**
     * Same keep-existing rule as showCarMarkers: markers accumulate, and only a null or empty list
     * clears them through clearParkMarkers.
     */
    public synchronized void showParkMarkers(List<GetMapCarListBean.DataBean.ParkingListBean> carList) {

        if (carList != null && !carList.isEmpty()) {
            Marker marker;
            for (int i = 0, size = carList.size(); i < size; i++) {
                BitmapDescriptor bitmap = null;
                GetMapCarListBean.DataBean.ParkingListBean park = carList.get(i);

                if (isNotEmpty(park.getLatitude()) && isNotEmpty(park.getLongitude())) {
                } else {
                    continue;
                }

                try {

                    double lat = Double.valueOf(park.getLatitude());
                    double lon = Double.valueOf(park.getLongitude());

                    Bitmap cbitmap = ((BitmapDrawable) mainActivity.getResources().getDrawable(R.drawable
                            .icon_youche))
                            .getBitmap();
                    // The parking icon gets its rentable count drawn onto it; for example, a
                    // rentCount of 3 puts the text "3" on the icon_youche bitmap.
                    Bitmap chkbitmap = BitmapTextUtils.drawText(cbitmap, String.valueOf(park.getRentCount()),
                            activity);


                    bitmap = BitmapDescriptorFactory.fromBitmap(chkbitmap);

                    LatLng ll = new LatLng(lat, lon);
                    OverlayOptions options = new MarkerOptions().position(ll).icon(bitmap);
                    marker = (Marker) baiduMap.addOverlay(options);
                    parkMarkerMap.put(marker, park);
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }

        } else {
            clearParkMarkers();
        }

    }

    /**
     * Three outcomes: no cars dismisses the loading dialog and toasts; a nonzero mode only
     * dismisses; otherwise the layout switches to renting before showRentalDialog, which dismisses
     * the loading dialog itself.
     */
    public void showRentalList(int isNearest) {
        if (carList != null && carList.size() > 0) {
            if (mode != 0) {
                mainActivity.dismissDialog();
                return;
            }
            //设置底部面板露出bar
            updateLayout(true);
            showRentalDialog(isNearest);

        } else {
            mainActivity.dismissDialog();
            mainActivity.toast("暂无车辆");
        }
    }

    /**
     * Location.distanceBetween writes the result in meters into slot 0; for example, 0.001 degrees
     * of latitude apart gives about 111 m.
     */
    public double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        float[] distance = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, distance);
        return distance[0];
    }

    /**
     * 展示车辆列表信息 -- 是否就近
     */
    public void showRentalDialog(int isNearest) {
        // Each call builds a fresh fragment and switches it into fl_content_map, replacing
        // whatever list was shown before.
        if (mode != 0) return;
        rentalDialog = new TimeHomeRentalDialogFragment();
        rentalDialog.setPanelController(this);
        rentalDialog.switchFragment(mainActivity, rentalDialog, R.id.fl_content_map);
        displayedCars = carList;
        // Sorts carList itself, since displayedCars is the same list object at this point.
        sortByDistance(displayedCars);
        //如果没有设置就近默认只展示5条数据
        if(isNearest == 0 && displayedCars.size() > 5){
            displayedCars = displayedCars.subList(0,5);//展示5条数据就行
        }

        if (displayedCars != null && displayedCars.size() > 0) {
            // The center pin replaces the floating position icon only when there is at least one
            // car to list.
            toggleCenterMarker(true);
            rentalDialog.setCarList(displayedCars, null,0);
        } else {
            mainActivity.toast("暂无车辆");
        }
        mainActivity.dismissDialog();
    }

    /**
     * Swaps the floating position icon and address bar for a real map marker and back again.
     * Showing is idempotent because an existing pin returns early, while hiding removes the pin
     * and restores both views.
     */
    public void toggleCenterMarker(boolean show) {

        if (show) {
            Logger.debug("TAG","vs  gone");
            mainActivity.addressLayout.setVisibility(View.GONE);
            mainActivity.selectedPositionIcon.setVisibility(View.GONE);

            // 如果已存在
            if (centerMarker != null) {
                return;
            }
            OverlayOptions ooCenter;
            // 地图中心未知时使用上次定位
            if (mapCenter == null) {
                ooCenter = new MarkerOptions()
                        .position(MyApplication.lastLocation)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable
                                .ic_selected_location));
            } else {
                ooCenter = new MarkerOptions()
                        .position(mapCenter)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable
                                .ic_selected_location));
            }

            centerMarker = (Marker) (baiduMap.addOverlay(ooCenter));
        } else {
            if (centerMarker != null) {
                centerMarker.remove();
                centerMarker = null;
            }
            Logger.debug("TAG","vs  visiable");
            mainActivity.selectedPositionIcon.setVisibility(View.VISIBLE);
            mainActivity.addressLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Removes every parking marker and empties the lookup map; returns at once when nothing is
     * drawn.
     */
    public void clearParkMarkers() {
        if (parkMarkerMap == null || parkMarkerMap.isEmpty()) {
            return;
        }
        Set<Marker> markers = parkMarkerMap.keySet();
        for (Marker m : markers) {
            m.remove();
        }
        parkMarkerMap.clear();
    }


    /**
     * 根据是否显示设置底部面板状态
     **/
    public void setPanelShown(boolean isShow) {
        float posint =  mainActivity.slidingLayout.getAnchorPoint();
        Logger.info("MainTabManager", "setShowPannel. begin. isShow=" + isShow + ", posint=" + posint + ", " +
                "" +
                "state=" + mainActivity.slidingLayout.getPanelState());
        //显示 pannel
        if (isShow) {
            if ( mainActivity.slidingLayout.getAnchorPoint() == 1.0f ) {
                mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else if ( mainActivity.slidingLayout.getAnchorPoint() == 0.7f ) {
                if (mainActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    if (mainActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    } else {
                        mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    }
                }
            }else{
                mainActivity.slidingLayout.setAnchorPoint(1.0f);
                mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }else{
            if ( mainActivity.slidingLayout.getAnchorPoint() == 1.0f ) {
                mainActivity.slidingLayout.setAnchorPoint(0.7f);
                mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            } else if ( mainActivity.slidingLayout.getAnchorPoint() == 0.7f ) {
                mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }else{
                mainActivity.slidingLayout.setAnchorPoint(0.7f);
                mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }
        }
        Logger.info("MainTabManager", "setShowPannel. end. isShow=" + isShow + ", posint=" + posint + ", " +
                "" +
                "state=" + mainActivity.slidingLayout.getPanelState());
    }

    /** 面板监听 */
    public void addPanelListener() {

        // ANCHORED, COLLAPSED and DRAGGING scroll the list to the top, show the dialog's slide
        // part and re-enable touch consumption. EXPANDED does the opposite. Any other state, such
        // as HIDDEN, also clears the route and removes the center pin.
        mainActivity.slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                Logger.info("MainTabManager", "onPanelStateChanged. previousState=," + previousState + ", " +
                        "newState=" + newState);
                if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    // 滚动到顶部并显示车辆列表
                    if(scrollView!=null){
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                    setRentalDialogVisible(true);
                    scrollEnabled = true;
                }
                else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    // 滚动到顶部并显示车辆列表
                    if(scrollView!=null){
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                    setRentalDialogVisible(true);
                    scrollEnabled = true;
                }
                else if (newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    // 滚动到顶部并显示车辆列表
                    if(scrollView!=null){
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                    setRentalDialogVisible(true);
                    scrollEnabled = true;
                }
                else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    scrollEnabled = false;
                    setRentalDialogVisible(false);
                }
                else {
                    setRentalDialogVisible(true);
                    clearRoute();
                    toggleCenterMarker(false);

                }
            }
        });

    }

    /** 地图绑定 */
    public void bindMap(BaiduMap baiduMap) {
        // Must run before any method that reads baiduMap. It turns off rotate and overlook
        // gestures and routes marker and map clicks to this manager.
        this.baiduMap = baiduMap;
        uiSettings = baiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        this.baiduMap.setOnMarkerClickListener(this);
        this.baiduMap.setOnMapClickListener(this);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }


    /** 隐藏弹窗 */
    public void hideInfoWindow() {
        baiduMap.hideInfoWindow();
    }

    /**
     * A no-op until a rental dialog has been created by one of the paths that open it.
     */
    public void setRentalDialogVisible(boolean opencity) {
        if (opencity) {
            if (rentalDialog != null) {
                rentalDialog.setSlideVisible(true);
            }
        } else {

            if (rentalDialog != null) {
                rentalDialog.setSlideVisible(false);
            }
        }

    }

    /** 更新父类布局显示 */
    public void updateLayout(boolean isRentaling) {
        float zoomLevel = baiduMap.getMapStatus().zoom;
        updateBottomBar(isRentaling);
        if (isRentaling) {

            mainActivity.closeMapIcon.setVisibility(View.VISIBLE);
            mainActivity.addressLayout.setVisibility(View.GONE);
            mainActivity.aboutIcon.setVisibility(View.GONE);
            mainActivity.eyeOpenIcon.setVisibility(View.GONE);
            mainActivity.refreshMapLayout.setVisibility(View.GONE);
            mainActivity.bottomBtnLocLayout.setVisibility(View.GONE);
            mainActivity.rentCarIcon.setVisibility(View.GONE);
            mainActivity.bottomLayout.setVisibility(View.GONE);
            setParkLayerVisible(false);
            mainActivity.setTitleVisibility(View.GONE);
            setPanelShown(true);
        } else {
            if (zoomLevel > 6.1f) {
                mainActivity.addressLayout.setVisibility(View.VISIBLE);
            }
            mainActivity.bottomLayout.setVisibility(View.VISIBLE);
            mainActivity.setTitleVisibility(View.VISIBLE);
            mainActivity.addressLayout.setVisibility(View.VISIBLE);
            mainActivity.panoramaIcon.setVisibility(View.GONE);
            mainActivity.carMarginView.setVisibility(View.GONE);
            mainActivity.carEyeIcon.setVisibility(View.GONE);
            mainActivity.aboutIcon.setVisibility(View.VISIBLE);
            mainActivity.eyeOpenIcon.setVisibility(View.VISIBLE);
            mainActivity.closeMapIcon.setVisibility(View.GONE);
            mainActivity.refreshMapLayout.setVisibility(View.VISIBLE);
            mainActivity.bottomBtnLocLayout.setVisibility(View.VISIBLE);
            mainActivity.rentCarIcon.setVisibility(View.VISIBLE);
            // In browsing layout, the park layer is offered only in mode 0, and even then
            // setParkLayerVisible still checks parkLayerEnabled.
            if (mode != 0) {
                setParkLayerVisible(false);
            } else {
                setParkLayerVisible(true);
            }
            setPanelShown(false);
        }

    }

    /**
     * Visibility follows the argument only while parkLayerEnabled is true; otherwise both views
     * are forced GONE.
     */
    public void setParkLayerVisible(boolean opencity) {
        if (parkLayerEnabled) {
            if (opencity) {
                mainActivity.bottomCard.setVisibility(View.VISIBLE);
                mainActivity.locateLayer.setVisibility(View.VISIBLE);
            } else {
                mainActivity.bottomCard.setVisibility(View.GONE);
                mainActivity.locateLayer.setVisibility(View.GONE);
            }
        } else {
            mainActivity.bottomCard.setVisibility(View.GONE);
            mainActivity.locateLayer.setVisibility(View.GONE);
        }
    }

    public void setParkLayerEnabled(boolean enabled) {
        if (enabled) {
            parkLayerEnabled = true;
        } else {
            parkLayerEnabled = false;
        }
    }

    /**
     * The service tip appears only outside the renting layout and only when the activity holds a
     * route result.
     */
    private  void updateBottomBar(boolean isVisibile) {
        if (isVisibile) {
            mainActivity.serviceTip.setVisibility(View.GONE);
        } else {
            if (mainActivity.routeResult != null) {
                mainActivity.serviceTip.setVisibility(View.VISIBLE);
            } else {
                mainActivity.serviceTip.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 绑定布局界面滑动层
     **/
    @Override
    public void setScrollView(ScrollView scrollView) {
        // Showing the panel right away means binding a scroll view always brings the panel into
        // view.
        this.scrollView = scrollView;
        setPanelShown(true);

        //监听滑动层的触摸事件
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            public float lastY;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {

                // Direction tracking applies only while the panel is EXPANDED; in every other
                // state the listener just returns the current flag.
                if (mainActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                /*
                 * MotionEvent类用于封装屏幕触控事件
                 */
                    switch (event.getAction()) {
                        // Action codes are MotionEvent's DOWN (0), UP (1) and MOVE (2); lastY is
                        // recorded only on DOWN, so moves are compared with the touch-down point.
                        case 0:  //整体触摸开始  当触摸的第一个点按下的时候
                            lastY = event.getY();
                            break;
                        case 1: // 整体触摸结束
                            lastY = 0;
                            break;
                        case 2: {   // 第一个点按下后滑动
                            int scrollY = v.getScrollY();
                            int height = v.getHeight();
                            int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();

                            // Only at the very top of the list: a finger moving up (for example
                            // from y 400 to 380, a delta of -20) sets the flag, so the touch is
                            // consumed; moving down clears it, so the ScrollView handles it.
                            if (scrollY == 0) {
                                if (event.getY() - lastY < 0) { // 判定和手势上下方向
                                    scrollEnabled = true; // 上滑
                                } else {
                                    scrollEnabled = false; // 下滑
                                }
                            }
                            break;
                        }
                    }
                }
                // 返回false 代表使用system处理
                // 返回true 代表手动处理
                return scrollEnabled;
            }
        });
    }

    /**
     * Sorts the given list in place, nearest first, by straight-line distance from mapCenter.
     */
    public void sortByDistance(List<GetCanCarListBean.DataBean.ListBean> cars) {
        Collections.sort(cars, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByDistance((GetCanCarListBean.DataBean.ListBean) o1, (GetCanCarListBean.DataBean
                        .ListBean) o2);
            }

            public int compareByDistance(GetCanCarListBean.DataBean.ListBean c1, GetCanCarListBean.DataBean.ListBean
                    c2) {
                String lat1 = c1.getLatitude();
                String lng1 = c1.getLongitude();
                String lat2 = c2.getLatitude();
                String lng2 = c2.getLongitude();

                double double_lat1 = 0;
                double double_lng1 = 0;
                double double_lat2 = 0;
                double double_lng2 = 0;
                // Parsing is split per car, and latitude is assigned before longitude, so a bad
                // longitude leaves the parsed latitude paired with longitude 0. A wholly
                // unparseable car is measured from latitude 0, longitude 0.
                try {
                    double_lat1 = Double.valueOf(lat1);
                    double_lng1 = Double.valueOf(lng1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    double_lat2 = Double.valueOf(lat2);
                    double_lng2 = Double.valueOf(lng2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both distances are recomputed on every comparison, so a sort of n cars calls
                // distanceBetween about 2·n·log n times.
                double d1 = distanceMeters(double_lat1, double_lng1, mapCenter.latitude, mapCenter.longitude);
                double d2 = distanceMeters(double_lat2, double_lng2, mapCenter.latitude, mapCenter.longitude);
                return Double.compare(d1, d2);
            }
        });
    }

    public void setSelectedCar(GetCanCarListBean.DataBean.ListBean selectedCar) {
        this.selectedCar = selectedCar;
    }

    public MainActivity2 getMainActivity() {
        return mainActivity;
    }

    /** marker点击监听 */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (previewOverlay != null) {
            previewOverlay.remove();
            previewOverlay = null;
        }

        //点击车辆弹出框
        if (!carMarkerMap.isEmpty()) {
            final GetMapCarListBean.DataBean.ListBean map_clicked_car = carMarkerMap.get(marker);
            if (map_clicked_car != null) {
                // 说明是车辆marker被点击
                List<GetCanCarListBean.DataBean.ListBean> mapCarLists = new ArrayList<>();
                // The tapped marker's numeric id is turned into a string and matched against each
                // cached car's string id; only the first match is used.
                if (carList != null && carList.size() > 0) {
                    for (GetCanCarListBean.DataBean.ListBean car : carList) {
                        if (TextUtils.equals(String.valueOf(map_clicked_car.getId()), car.getId())) {
                            mapCarLists.add(car);
                            break;
                        }
                    }
                }
                // 如果要展示的车辆信息为空
                if (mapCarLists.isEmpty()) {
                    requestCarInfo(String.valueOf(map_clicked_car.getId()), true);
                } else {
                    rentalDialog = new TimeHomeRentalDialogFragment();
                    rentalDialog.setPanelController(MapManager.this);
                    rentalDialog.switchFragment(mainActivity, rentalDialog, R.id.fl_content_map);
                    rentalDialog.setCarList(mapCarLists, null,0);
                    toggleCenterMarker(true);
                    updateLayout(true);
                }

                // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
                View mapMarker = LayoutInflater.from(mainActivity).inflate(R.layout.map_marker_text, null);
                TextView markerText = (TextView) mapMarker.findViewById(R.id.marker_text_value);

                // Branch-position text comes only from a cached match, so the bubble is shown for
                // cached cars and stays hidden after a server lookup.
                String bp = "";
                if (mapCarLists != null && mapCarLists.size() > 0) {
                    bp = mapCarLists.get(0).getBranchPosition();
                }

                markerText.setText(bp);
                double lat = 0, lng = 0;
                // Latitude goes into a temporary first, so a failure on either value leaves both
                // at 0 rather than a half-parsed position.
                try {
                    double parsedLat = Double.valueOf(map_clicked_car.getLatitude());
                    lng = Double.valueOf(map_clicked_car.getLongitude());
                    lat = parsedLat;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LatLng latLng = new LatLng(lat, lng);

                //地图泡泡
                InfoWindow mInfoWindow = new InfoWindow(mapMarker, latLng, -150);//-150 narrow the gap between text
                if (!"".equals(bp)) {
                    baiduMap.showInfoWindow(mInfoWindow);
                }
                return true;
            }
        }

        //点击停车点时做操作

        if (parkMarkerMap != null) {
            // A parking tap posts the bean on the default EventBus and animates the map to that
            // spot at zoom 16.56.
            selectedParking = parkMarkerMap.get(marker);
            if (selectedParking != null) {
                EventBus.getDefault().post(selectedParking);
                LatLng latlng = new LatLng(Double.valueOf(selectedParking.getLatitude()), Double.valueOf
                        (selectedParking.getLongitude()));
                    //缩放地图 到固定大小
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latlng).zoom(16.56f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
        return true;
    }


    /**
     * Sets a searching placeholder in the address bar and hides any bubble; reverseGeocode later
     * replaces the text on success.
     */
    public void startLocating() {

        mainActivity.setAddressText("正在搜索所选位置...");

        // 隐藏弹窗
        baiduMap.hideInfoWindow();

        // 根据地图中心反查地址
        reverseGeocode();
    }

    /** 地理编码翻译 */
    public void reverseGeocode() {

        // Reads the static mapCenter when the call is made, narrowed to float like the route
        // coordinates.
        float centerLng = (float) mapCenter.longitude;
        float centerLat = (float) mapCenter.latitude;

        //  根据经纬度查询当前地址
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Destroyed before the result check, so it is released on errors too; a failed
                // lookup leaves the placeholder text in place.
                geoCoder.destroy();
                if (reverseGeoCodeResult == null ||
                        reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                String addr = reverseGeoCodeResult.getAddress();
                mainActivity.setAddressText(addr);
                // The detected city is written to a static on the application class for use
                // elsewhere.
                MyApplication.cityName = reverseGeoCodeResult.getAddressDetail().city;
            }
        });

        LatLng ptCenter = new LatLng(centerLat, centerLng);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    public void requestCarInfo(String id, boolean isShowDialog) {
        RequestMap params = new RequestMap();
         if (isShowDialog)
             mainActivity.showDialog(mainActivity, true, "正在获取车辆信息...");
        // The token is computed over the endpoint path and the cityId and id params, then added
        // afterwards, so it is not part of its own signed input.
        params.put("cityId", UserPrefs.getCityId());
        params.put("id", id);

        String token = SignUtils.generateSign("/vehicle/canRentCarList2", params);
        params.put("token", token);
        // Goes through the static instance, which is the most recently created manager and not
        // necessarily this one.
        instance.setPanelEnabled(false);
        // The model reports back to this manager's loadNetData with type 1000.
        new GetCanCarListModel(MapManager.this, params, 1000);
    }

    /**
     * Only type 1000 is handled. A code of "10000" with a non-empty list opens a fresh dialog for
     * that car; an empty list toasts; any other code shows nothing. The loading dialog is
     * dismissed in all of these cases.
     */
    @Override
    public void loadNetData(Object data, int type) {
        switch (type) {
            case 1000:
                GetCanCarListBean getCanCarListBean = ((GetCanCarListBean) data);
                if (TextUtils.equals(getCanCarListBean.getCode(), "10000")) {
                    List<GetCanCarListBean.DataBean.ListBean> dataList = getCanCarListBean.getData().getList();
                    if (dataList == null || dataList.isEmpty()) {
                        // 展示没有这辆车
                        mainActivity.toast("没有查到该车辆信息");
                    } else {
                        // 展示已经查找到的车辆
                        rentalDialog = new TimeHomeRentalDialogFragment();
                        rentalDialog.setPanelController(MapManager.this);
                        rentalDialog.switchFragment(mainActivity, rentalDialog, R.id.fl_content_map);
                        rentalDialog.setCarList(dataList, null,0);
                        toggleCenterMarker(true);
                        updateLayout(true);
                    }
                }
                mainActivity.dismissDialog();
                break;
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        // The old route is cleared first, so an error result leaves the map with no route at all.
        clearRoute();

        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {

        } else {
            if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<WalkingRouteLine> routeLines = walkingRouteResult.getRouteLines();
                if (routeLines != null && routeLines.size() > 0) {
                    // Only the first route line is drawn; its duration and distance are then
                    // passed to the current rental dialog.
                    routeLine = routeLines.get(0);
                    routeOverlay = new RouteOverlay(baiduMap);
                    routeOverlay.setData(routeLine);
                    routeOverlay.addToMap();
                    updateLayout(true);
                    rentalDialog.updateDistance(routeLine.getDuration(), routeLine.getDistance());
                }
            }
        }
    }


    /**
     * Transit, mass transit, driving, indoor and biking results are ignored, since only walking
     * searches are started here.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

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

    /** 绘制停车区域 */
    public void drawParkRanges() {
        //先清理一些已经有的view
        clearRanges();
        if (rangeOverlays.isEmpty()) {
            List<GetCityCarInfoParBean.ParkLocationsEntity> parkLocations = ReturnAreaPrefs.getParkLocations();
            //绘制停车范围
            for (GetCityCarInfoParBean.ParkLocationsEntity parkLocation : parkLocations) {
                List<GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity> rangeList = parkLocation.getList();
                int parktype = parkLocation.getParktype();

                if (parktype == 1) {
                    // 画圆
                    String radius1 = parkLocation.getRadius();
                    // An empty radius counts as 0, and the int cast truncates; for example,
                    // "150.7" gives a 150 m circle.
                    double radius = Double.valueOf(isNotEmpty(radius1) ? radius1 : "0");
                    if (rangeList != null && rangeList.size() > 0) {
                        GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity carRangelistEntity = rangeList
                                .get(0);
                        double lat = 0, lng = 0;
                        try {
                            // Same pattern as the marker bubble: a parse failure leaves the circle
                            // centered on 0,0 rather than on a half-parsed point.
                            double parsedLat = Double.valueOf(carRangelistEntity.getLatitude());
                            lng = Double.valueOf(carRangelistEntity.getLongitude());
                            lat = parsedLat;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LatLng center = new LatLng(lat, lng);

                        OverlayOptions option = new CircleOptions()
                                .fillColor(mainActivity.getResources().getColor(R.color.map_park_air))
                                .center(center)
                                .stroke(new Stroke(2, mainActivity.getResources().getColor(R.color.main_color)))
                                .radius((int) radius);

                        Overlay rangeOverlay = baiduMap.addOverlay(option);
                        rangeOverlays.add(rangeOverlay);
                    }
                } else if (parktype == 2 || parktype == 3) {
                    if (rangeList != null && rangeList.size() > 0) {
                        List<LatLng> list = new ArrayList<>();
                        for (int i = 0; i < rangeList.size(); i++) {
                            GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity carRangelistEntity =
                                    rangeList.get(i);
                            String latitude = carRangelistEntity.getLatitude();
                            String longitude = carRangelistEntity.getLongitude();
                            // Points missing a coordinate are dropped; for example, five entries
                            // with one blank latitude give a four-vertex polygon.
                            if (isNotEmpty(latitude) && isNotEmpty(longitude)) {
                                double lat = Double.parseDouble(latitude);
                                double lng = Double.parseDouble(longitude);
                                LatLng point = new LatLng(lat, lng);
                                list.add(point);
                            }
                        }
                        OverlayOptions polygonOption = new PolygonOptions()
                                .points(list)
                                .stroke(new Stroke(2, mainActivity.getResources().getColor(R.color.main_color)))
                                .fillColor(mainActivity.getResources().getColor(R.color.map_park_air));

                        Overlay rangeOverlay = baiduMap.addOverlay(polygonOption);
                        rangeOverlays.add(rangeOverlay);
                    }
                }

            }
        }

    }

    /** 取消停车区域显示 */
    public void clearRanges() {
        // Removes every range overlay from the map and empties the list, so the next
        // drawParkRanges starts clean.
        if (!rangeOverlays.isEmpty()) {
            for (Overlay overlay : rangeOverlays) {
                overlay.remove();
            }
            rangeOverlays.clear();
        }
    }
}
