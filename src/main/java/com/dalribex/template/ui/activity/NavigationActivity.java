/*
 * Shows a walking-navigation screen for one vehicle by combining the vehicle's parking data from
 * the server with the first device location fix on a Baidu map. The two inputs arrive
 * asynchronously and in either order. loadNetData stores navData and draws the car and user
 * markers through updateNavInfo, while onReceiveLocation stores myLatLng. Whichever arrives second
 * runs refreshDistances once, which fills the distance texts, draws the parking area, and picks
 * the recommended destination and its walking route. Route results replace the previous route
 * overlay, marker taps reuse reverse-geocoded addresses cached in info windows, and the navigation
 * dialog hands a chosen point to an installed external map app through a URI.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.NavPositionBean;
import com.dalribex.template.model.GetNavPositionModel;
import com.dalribex.template.overlay.RouteOverlay;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.CoordinateTransform;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.util.Logger;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 【停车导航】画面
 */
public class NavigationActivity extends BaseActivity implements OnClickListener, BDLocationListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener, NetDataCallback {
    private static final String TAG = "NavigationActivity";

    /**
     * Assigned in bindView, which onCreate calls before initMap reads this field.
     */
    MapView mapView;
    private ImageView backIcon,carEnterIcon,userEnterIcon,positionEnterIcon;
    private TextView recommendCarText,carPositionText,recommendUserText,userPositionText,carDistanceText,navPositionText;
    /**
     * Set in initMap; every marker, park overlay, info window and route overlay is added through
     * it.
     */
    private BaiduMap baiduMap;
    private boolean isFirstResume;
    /**
     * carLatLng and userLatLng are built by updateNavInfo from server strings; myLatLng is the
     * first device fix from onReceiveLocation, and stays null until then.
     */
    private LatLng carLatLng, userLatLng, myLatLng;
    private RoutePlanSearch routeSearch;
    /**
     * Holds the single walking route on the map; each successful result removes it from the map
     * before drawing the new one.
     */
    private RouteOverlay routeOverlay;
    private boolean routeFound, routeSearching;
    private RelativeLayout carPositionLayout,userPositionLayout,carPosLayout,upLayout,missLayout;
    private LinearLayout positionLayout,distanceLayout;
    /**
     * The most recent navigation dialog, kept so onDestroy can dismiss it.
     */
    private AlertDialog dialog;
    private LinearLayout navigationLayout;
    /**
     * Park-area overlays drawn by drawParkOverlays; the list is created in bindView and holds at
     * most one shape after each draw.
     */
    private List<Overlay> overlays;
    /**
     * Whole metres parsed by updateNavInfo; stays 0 until a non-empty radius arrives, and feeds
     * the circle containment test.
     */
    private int radius;
    /**
     * Set on the first run of refreshDistances so later calls return at once.
     */
    private boolean dataInitialized;
    /**
     * Parsed coordinates; a failed or skipped parse keeps the previous value, which is 0 before
     * the first response.
     */
    private double carLat,carLng,userLat,userLng;
    private String vehicleId;
    private TextView markerText,titleText;
    private View markerView;
    /**
     * Null until a response with code "10000" arrives.
     */
    private NavPositionBean.DataBean navData;
    /**
     * Boxed so null means no boundary point has been collected yet; the carPosLayout click checks
     * this.
     */
    private Double navLatitude, navLongitude;
    /**
     * Pixel heights computed in bindView and passed negated as the info windows' vertical offsets.
     */
    private int carInfoOffset,userInfoOffset;
    /**
     * Destination chosen by refreshDistances and used only by the positionEnterIcon click.
     */
    private LatLng selectedLatLng;
    /**
     * Built once per marker by reverseGeocodeMarker, then reused by showMarkerInfo without a new
     * lookup.
     */
    private InfoWindow carInfoWindow,userInfoWindow;
    private Marker carMarker,userMarker;
    /**
     * Addresses from reverse geocoding, paired with the cached info windows.
     */
    private String carAddress,userAddress;
    private Map<String, String>extras;

    /**
     * The order matters: bindView finds mapView and creates the overlay list, initMap reads
     * mapView to get baiduMap, initLocation needs baiduMap, and the network request goes last so
     * the map is ready when the response is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstResume = true;
        setContentView(R.layout.activity_navigation);
        setToolBarVisible(View.GONE);
        bindView(null);
        // Expects the nested "bundle" extra that start() attaches; vehicleId is the only request
        // parameter besides the signature.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        vehicleId = bundle.getString("vehicleId");
        showDialog(this,true);
        initMap();
        initLocation();
        requestNavPosition();
        MapView.setMapCustomEnable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UserPrefs.init(this);
    }

    /**
     * Releases the map view, route search, location client and last dialog, each checked for null
     * first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        // Detaches this activity from the client started in initLocation and stops it, so no fix
        // is delivered after destruction.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Configures the map obtained from the MapView and creates the route search; it must run
     * before initLocation, which uses baiduMap.
     */
    private void initMap() {

        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(this);
        // This callback only logs; nothing waits for the map to finish loading.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Logger.info("NAV", "onMapLoaded.");
            }
        });
        UiSettings uiSettings = baiduMap.getUiSettings();
        // With rotation and overlook gestures off, the map stays flat and north-up.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);

        // Searches started in walkingRouteTo report back to this activity's
        // OnGetRoutePlanResultListener methods; onDestroy destroys the search.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * Copies navData into the screen and fields: the address text, the car and user coordinates,
     * their markers, and the park radius. It runs on every successful response, so existing
     * markers are replaced rather than stacked, and it provides the carLat/carLng and
     * userLat/userLng that later routing uses.
     */
    private void updateNavInfo() {
        extras = new HashMap<String, String>();
        //车辆位置信息
        String address = navData.getAddress();
        navPositionText.setText(address);
        String vname = navData.getName();
        String vlng = navData.getVlng();
        String vlat = navData.getVlat();
        // A non-numeric value leaves carLat/carLng at their previous values (0 on the first
        // response), and the LatLng below is built either way.
        try {
            carLat = Double.valueOf(vlat);
            carLng = Double.valueOf(vlng);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        carLatLng = new LatLng(carLat, carLng);

        // The marker is drawn only when both strings pass isNotEmpty, yet carLatLng above is
        // always set, possibly to (0, 0).
        if (isNotEmpty(vlat) && isNotEmpty(vlng)) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_location);
            MarkerOptions options = new MarkerOptions().position(carLatLng)
                    .icon(bitmap);
            // Removes the marker from an earlier response so only one car marker exists.
            if (carMarker != null) {
                carMarker.remove();
            }
            carMarker = (Marker) baiduMap.addOverlay(options);
            // Before anything is cached, showMarkerInfo starts a reverse geocode for the car, and
            // its result opens the car's info window.
            showMarkerInfo(carMarker);
        }
        // The car position, not the device fix, goes into MyApplication.myLocation;
        // onReceiveLocation stores the fix separately as lastLocation.
        MyApplication.myLocation = carLatLng;

        //用户位置信息
        String mlng = navData.getMlng();
        String mlat = navData.getMlat();
        // Each string is checked on its own, so a missing latitude keeps userLat's previous value
        // while userLng may still update.
        try {
            if (!TextUtils.isEmpty(mlat)){
                userLat = Double.valueOf(mlat);
            }
            if (!TextUtils.isEmpty(mlng)){
                userLng = Double.valueOf(mlng);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Always built, even without user coordinates, and also published as
        // MyApplication.destLocation.
        userLatLng = new LatLng(userLat, userLng);
        MyApplication.destLocation = userLatLng;
        if (isNotEmpty(mlat) && isNotEmpty(mlng)) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.huanche);
            MarkerOptions options = new MarkerOptions().position(userLatLng)
                    .icon(bitmap);
            if (userMarker != null) {
                userMarker.remove();
            }
            userMarker = (Marker) baiduMap.addOverlay(options);
        }
        // This local string shadows the int field, which is why the assignment below writes
        // this.radius.
        String radius = navData.getRadius();
        // The radius is parsed as a double and truncated to whole metres, as drawParkOverlays
        // does with the same field.
        if (!TextUtils.isEmpty(radius)){
            this.radius = (int) Double.parseDouble(radius);
        }
    }

    /**
     * Runs once, after both navData and myLatLng exist. It fills the distance texts, draws the
     * park area, and picks the recommended destination, whose walking route it starts.
     */
    private void refreshDistances(){
        //计算时间距离务数据
        Logger.debug("NAV","initData. " + dataInitialized);
        // Both loadNetData and onReceiveLocation can call this; the flag stops the later call from
        // repeating the routes and overlays.
        if(dataInitialized){
            return;
        }
        dataInitialized = true;
        int msource=navData.getMsource();
        String ctim;
        //到车
        double tcdis = DistanceUtil.getDistance(myLatLng, carLatLng);
        // DistanceUtil returns metres, which are truncated to whole metres here.
        int cdis = new Double(tcdis).intValue();
        // Minutes assume 60 metres per minute. For example, 1500 m gives 25 minutes, and the text
        // shows 1 km because 1500/1000 is integer division.
        int ncuMin = new Double(tcdis / 60).intValue();
        // Above 60 minutes the value is formatted by DateUtils2.formatDuration; for example, 4200
        // m gives 70. Exactly 60 stays a plain number.
        if (ncuMin > 60) {
            ctim = DateUtils2.formatDuration(ncuMin);
        } else {
            ctim = String.valueOf(ncuMin);
        }
        // Under 1000 m the text shows metres; otherwise it shows whole kilometres, so 2999 m shows
        // 2.
        if (cdis < 1000) {
            carPositionText.setText("步行约" + ctim + "分钟 距离当前" + cdis + "米");
        } else {
            carPositionText.setText("步行约" + ctim + "分钟 距离当前" + (cdis/1000) + "公里");
        }
        Logger.debug("NAV", "cdis===========" + cdis + "ctim==========" + ncuMin);
        //到人

        String mlng = navData.getMlng();
        String mlat = navData.getMlat();
        String utim;
        // The user row and the car-to-user distance are filled only when both user coordinate
        // strings are non-empty.
        if (!TextUtils.isEmpty(mlat) && !TextUtils.isEmpty(mlng)) {
            double tudis = DistanceUtil.getDistance(myLatLng, userLatLng);
            int udis = new Double(tudis).intValue();
            int ncaMin = new Double(tudis / 60).intValue();
            if (ncaMin > 60) {
                utim = DateUtils2.formatDuration(ncaMin);
            } else {
                utim = String.valueOf(ncaMin);
            }
            if (udis < 1000) {
                userPositionText.setText("步行约" + utim + "分钟 距离当前" + udis + "米");
            } else {
                userPositionText.setText("步行约" + utim + "分钟 距离当前" + (udis/1000) + "公里");
            }
            Logger.debug("NAV", "udis===========" + udis + "utim==========" + ncaMin);
            //车和人距离
            double mudis = DistanceUtil.getDistance(carLatLng, userLatLng);
            // Car-to-user distance uses the same 1000 m cut-off but has no walking time.
            int dis = new Double(mudis).intValue();
            if (dis< 1000) {
                carDistanceText.setText( dis+ "米");
            } else {
                carDistanceText.setText((dis / 1000) + "公里");
            }
        }

        List<NavPositionBean.DataBean.ListBean> navList = navData.getList();
        List<LatLng> pails = new ArrayList<LatLng>();
        // drawParkOverlays draws the shape directly from navData; pails is rebuilt here only for
        // the containment test.
        drawParkOverlays();
        if (navList != null) {
            // Points with an empty coordinate are skipped. After the loop,
            // navLatitude/navLongitude hold the last valid point, which the carPosLayout click
            // routes to.
            for (int i = 0; i < navList.size(); i++) {
                final String latitude = navList.get(i).getLatitude();
                final String longitude = navList.get(i).getLongitude();
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) continue;
                navLatitude = Double.valueOf(latitude);
                navLongitude = Double.valueOf(longitude);
                LatLng latLng = new LatLng(navLatitude, navLongitude);
                pails.add(latLng);
            }
        }
        String slatitude = navData.getLatitude();
        String slongitude = navData.getLongitude();
        // Missing centre strings default to 0, which puts the circle centre at (0, 0).
        double sLat = !TextUtils.isEmpty(slatitude) ? Double.valueOf(slatitude) : 0d;
        double sLng = !TextUtils.isEmpty(slongitude) ? Double.valueOf(slongitude) : 0d;
        LatLng center = new LatLng(sLat, sLng);
        //parktype：1 圆形停放区，其它按多边形处理
        String parktype = navData.getParktype();
        // The circle test uses navData's own latitude/longitude as centre and this.radius in
        // metres, and the polygon test uses pails. All four flags are computed whatever parktype
        // is, but only the pair matching parktype is read.
        boolean isCartInCircle = SpatialRelationUtil.isCircleContainsPoint(center, radius, carLatLng);
        boolean isUserInCircle = SpatialRelationUtil.isCircleContainsPoint(center, radius, userLatLng);
        boolean isCartInPolygon = SpatialRelationUtil.isPolygonContainsPoint(pails, carLatLng);
        boolean isUserInPolygon = SpatialRelationUtil.isPolygonContainsPoint(pails, userLatLng);

        if (!TextUtils.isEmpty(mlat) && !TextUtils.isEmpty(mlng)){
            // Circle rule: route to whichever of the car or user point lies inside the circle.
            // Each branch sets the route, selectedLatLng, the row highlight, the recommendation
            // label and the enter icons together.
            if(TextUtils.equals(parktype, "1")){//圆
                if (isCartInCircle && !isUserInCircle) {
                    //走到车
                    walkingRouteTo(carLat,carLng);
                    selectedLatLng = carLatLng;
                    carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
                    userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色
                    recommendCarText.setVisibility(View.VISIBLE);
                    recommendUserText.setVisibility(View.GONE);

                    carEnterIcon.setImageResource(R.drawable.daohangcopy);
                    userEnterIcon.setImageResource(R.drawable.daohangcopy2);
                } else if (!isCartInCircle && isUserInCircle) {
                    //走到人
                    walkingRouteTo(userLat,userLng);
                    selectedLatLng = userLatLng;
                    userPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
                    carPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色
                    recommendUserText.setVisibility(View.VISIBLE);
                    recommendCarText.setVisibility(View.GONE);

                    userEnterIcon.setImageResource(R.drawable.daohangcopy);
                    carEnterIcon.setImageResource(R.drawable.daohangcopy2);
                } else if (isCartInCircle && isUserInCircle) {
                    // When both points are inside, msource 2 chooses the user point and any other
                    // value chooses the car.
                    if (2==msource){
                        walkingRouteTo(userLat,userLng);
                        selectedLatLng = userLatLng;
                        userPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
                        carPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色
                        recommendUserText.setVisibility(View.VISIBLE);
                        recommendCarText.setVisibility(View.GONE);

                        userEnterIcon.setImageResource(R.drawable.daohangcopy);
                        carEnterIcon.setImageResource(R.drawable.daohangcopy2);
                    }else {
                        walkingRouteTo(carLat,carLng);
                        selectedLatLng = carLatLng;
                        carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
                        userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色
                        recommendCarText.setVisibility(View.VISIBLE);
                        recommendUserText.setVisibility(View.GONE);

                        carEnterIcon.setImageResource(R.drawable.daohangcopy);
                        userEnterIcon.setImageResource(R.drawable.daohangcopy2);
                    }
                } else if (!isCartInCircle && !isUserInCircle) {
                    //走到车
                    walkingRouteTo(carLat,carLng);
                    // When neither point is inside, the car is routed and highlighted, but both
                    // recommendation labels are hidden.
                    selectedLatLng = carLatLng;
                    carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
                    userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色
                    recommendCarText.setVisibility(View.GONE);
                    recommendUserText.setVisibility(View.GONE);

                    carEnterIcon.setImageResource(R.drawable.daohangcopy);
                    userEnterIcon.setImageResource(R.drawable.daohangcopy2);
                }
            }else {//多边形
                // The polygon rule mirrors the circle branch case for case, using the flags tested
                // against pails.
                if (isCartInPolygon && !isUserInPolygon) {
                    //走到车
                    walkingRouteTo(carLat,carLng);
                    selectedLatLng = carLatLng;
                    carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
                    userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色
                    recommendCarText.setVisibility(View.VISIBLE);
                    recommendUserText.setVisibility(View.GONE);

                    carEnterIcon.setImageResource(R.drawable.daohangcopy);
                    userEnterIcon.setImageResource(R.drawable.daohangcopy2);
                } else if (!isCartInPolygon && isUserInPolygon) {
                    //走到人
                    walkingRouteTo(userLat,userLng);
                    selectedLatLng = userLatLng;
                    userPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
                    carPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色
                    recommendUserText.setVisibility(View.VISIBLE);
                    recommendCarText.setVisibility(View.GONE);

                    userEnterIcon.setImageResource(R.drawable.daohangcopy);
                    carEnterIcon.setImageResource(R.drawable.daohangcopy2);
                } else if (isCartInPolygon && isUserInPolygon) {
                    if (2==msource){
                        walkingRouteTo(userLat,userLng);
                        selectedLatLng = userLatLng;
                        userPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
                        carPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色
                        recommendUserText.setVisibility(View.VISIBLE);
                        recommendCarText.setVisibility(View.GONE);

                        userEnterIcon.setImageResource(R.drawable.daohangcopy);
                        carEnterIcon.setImageResource(R.drawable.daohangcopy2);
                    }else {
                        walkingRouteTo(carLat,carLng);
                        selectedLatLng = carLatLng;
                        carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
                        userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色
                        recommendCarText.setVisibility(View.VISIBLE);
                        recommendUserText.setVisibility(View.GONE);

                        carEnterIcon.setImageResource(R.drawable.daohangcopy);
                        userEnterIcon.setImageResource(R.drawable.daohangcopy2);
                    }
                } else if (!isCartInPolygon && !isUserInPolygon) {
                    //走到车
                    walkingRouteTo(carLat,carLng);
                    selectedLatLng = carLatLng;
                    carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
                    userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色
                    recommendCarText.setVisibility(View.GONE);
                    recommendUserText.setVisibility(View.GONE);

                    carEnterIcon.setImageResource(R.drawable.daohangcopy);
                    userEnterIcon.setImageResource(R.drawable.daohangcopy2);
                }
            }
        }else {
            //走到车
            walkingRouteTo(carLat,carLng);
            // Without user coordinates, only the car row remains: the user row and car-to-user
            // distance are hidden, and the car is recommended unconditionally.
            userPositionLayout.setVisibility(View.GONE);
            distanceLayout.setVisibility(View.GONE);
            selectedLatLng = carLatLng;
            carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
            recommendCarText.setVisibility(View.VISIBLE);

            carEnterIcon.setImageResource(R.drawable.daohangcopy);
        }

    }

    /**
     * Looks up the address of a marker's position, then caches that address and a ready InfoWindow
     * for the car or user marker and shows the window. Each call creates its own GeoCoder, which
     * is destroyed inside its callback after one result.
     */
    private void reverseGeocodeMarker(final Marker marker) {
        final GeoCoder reverseGeocode = GeoCoder.newInstance();
        reverseGeocode.reverseGeoCode(new ReverseGeoCodeOption().location(marker.getPosition()));
        reverseGeocode.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCoderResult) {
                reverseGeocode.destroy();
                // Success needs a non-null result with NO_ERROR. Any other outcome clears the
                // shared marker text and caches nothing, so the next tap geocodes again.
                if (reverseGeoCoderResult != null && reverseGeoCoderResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (markerText != null) {
                        markerText.setText(reverseGeoCoderResult.getAddress());
                    }
                    // Matching is by identity, so a marker replaced by updateNavInfo while the
                    // lookup ran matches neither branch and only the text changes.
                    if (carMarker == marker) {
                        carAddress = reverseGeoCoderResult.getAddress();
                        // fromView captures markerView as it is now, holding the address just set;
                        // the negated offset from bindView sets the window's vertical placement.
                        carInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(markerView),
                                marker.getPosition(), -carInfoOffset, null);
                        baiduMap.showInfoWindow(carInfoWindow);
                    } else if (userMarker == marker) {
                        userAddress = reverseGeoCoderResult.getAddress();
                        userInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(markerView),
                                marker.getPosition(), -userInfoOffset, null);
                        baiduMap.showInfoWindow(userInfoWindow);
                    }
                } else {
                    if (markerText != null) {
                        markerText.setText("");
                    }
                }
            }
        });
    }

    /**
     * Returning true reports the click as handled by this listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        showMarkerInfo(marker);
        return true;
    }

    /**
     * Shows the cached info window for the car or user marker, or starts a reverse geocode when
     * nothing is cached; null and other markers are ignored.
     */
    private void showMarkerInfo(Marker marker) {
        if (marker == null) {
            return;
        }
        if (carMarker == marker) {
            // The car branch also requires a non-empty cached address, while the user branch
            // checks only the window.
            if (carInfoWindow != null && !TextUtils.isEmpty(carAddress)) {
                markerText.setText(carAddress);
                // markerText is updated, but the window shows the bitmap captured when it was
                // built.
                baiduMap.showInfoWindow(carInfoWindow);
            } else {
                reverseGeocodeMarker(marker);
            }
        } else if (userMarker == marker) {
            if (userInfoWindow != null) {
                markerText.setText(userAddress);
                baiduMap.showInfoWindow(userInfoWindow);
            } else {
                reverseGeocodeMarker(marker);
            }
        }
    }

    /**
     * Draws the parking area from navData: parktype "1" gives a circle, "2" or "3" a polygon
     * through the list points, and any other value draws nothing. clearOverlays runs first, so the
     * previous shape is always removed. Requires navData and the overlay list from bindView.
     */
    public void drawParkOverlays() {
        clearOverlays();
        if (overlays.isEmpty()) {
            List<NavPositionBean.DataBean.ListBean> navList = navData.getList();
            //parktype：1 圆形，2、3 多边形
            String parktype = navData.getParktype();
            if ("1".equals(parktype)) {
                String rad = navData.getRadius();//半径
                // When isNotEmpty rejects the radius, "0" is parsed instead, giving a zero-metre
                // circle.
                double cRadius = Double.valueOf(isNotEmpty(rad) ? rad : "0");
                if (navList != null && navList.size() > 0) {
                    // The drawn circle is centred on the first list point, while refreshDistances
                    // tests containment against navData's own latitude/longitude.
                    final NavPositionBean.DataBean.ListBean listBean = navList.get(0);
                    String lat = listBean.getLatitude();//纬度
                    String lon = listBean.getLongitude();//经度
                    double cLatitude = 0;
                    double cLontitude = 0;
                    // Either parse failing leaves the centre at (0, 0), because latitude is
                    // assigned only after longitude parses.
                    try {
                        // 经纬度都解析成功才使用纬度
                        double parsedLatitude = Double.valueOf(lat);
                        cLontitude = Double.valueOf(lon);
                        cLatitude = parsedLatitude;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LatLng pnt = new LatLng(cLatitude, cLontitude);
                    // The radius is truncated to whole metres, so "150.7" draws a 150 m circle.
                    CircleOptions coordinate = new CircleOptions()
                            .fillColor(getResources().getColor(R.color.map_park_air))
                            .center(pnt)
                            .stroke(new Stroke(2, getResources().getColor(R.color.main_color)))
                            .radius((int) cRadius);
                    Overlay circleOverlay = baiduMap.addOverlay(coordinate);
                    overlays.add(circleOverlay);
                }
            } else if ("2".equals(parktype) || "3".equals(parktype)) {
                // The polygon branch needs at least one list entry; entries with a missing
                // coordinate are skipped below, so the polygon can have fewer vertices than the
                // list.
                if (navList != null && navList.size() > 0) {
                    List<LatLng> pails = new ArrayList<>();
                    for (int i = 0; i < navList.size(); i++) {
                        NavPositionBean.DataBean.ListBean listBean = navList.get(i);
                        String latitude = listBean.getLatitude();
                        String longitude = listBean.getLongitude();
                        if (isNotEmpty(latitude) && isNotEmpty(longitude)) {
                            double mLatitude = Double.parseDouble(latitude);
                            double mLongitude = Double.parseDouble(longitude);
                            LatLng latLng = new LatLng(mLatitude, mLongitude);
                            pails.add(latLng);
                        }
                    }
                    PolygonOptions polygon = new PolygonOptions()
                            .points(pails)
                            .stroke(new Stroke(2, getResources().getColor(R.color.main_color)))
                            .fillColor(getResources().getColor(R.color.map_park_air));// 多边形
                    Overlay overlay = baiduMap.addOverlay(polygon);
                    overlays.add(overlay);
                }
            }
        }
    }

    /**
     * Removes each stored overlay from the map, then empties the list.
     */
    public void clearOverlays() {
        if (!overlays.isEmpty()) {
            for (Overlay o : overlays) {
                o.remove();
            }
            overlays.clear();
        }
    }
    /**
     * Sends the signed nav-position request for vehicleId; the reply is handled by loadNetData.
     */
    private void requestNavPosition() {
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("vehicleId", vehicleId);
        Logger.debug("NAV","VEHICLE_ID=========="+vehicleId);
        // The signature covers the path string and the map as it is now; the token is added
        // afterwards, so it is not part of the signed content.
        String sign = SignUtils.generateSign("/carRental/navPosition", requestMap);
        requestMap.put("token", sign);
        // The layout id serves as callback id, and loadNetData ignores responses carrying any
        // other id.
        new GetNavPositionModel(this, requestMap, R.layout.activity_navigation);
    }

    /**
     * Builds the intent with the nested "bundle" extra that onCreate reads.
     */
    public static final void start(Activity ctx, String vehicleId) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(ctx, NavigationActivity.class);
        bundle.putString("vehicleId",vehicleId);
        intent.putExtra("bundle",bundle);
        ctx.startActivity(intent);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Finds every view onCreate and the map code rely on, wires click handling to onClick, and
     * computes the info-window offsets.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        //标注
        markerView = LayoutInflater.from(this).inflate(R.layout.map_marker_navigation,null);
        markerText = (TextView) markerView.findViewById(R.id.marker_text_value);

        titleText = findViewById(R.id.tv_title_top);
        titleText.setText(getString(R.string.text_navigation));
        backIcon = findViewById(R.id.iv_back);
        //地图布局
        mapView = (MapView) findViewById(R.id.mapView);
        //去掉百度图标
        View child = mapView.getChildAt(1);
        // Child index 1 of the MapView is hidden only if it is an ImageView or ZoomControls;
        // INVISIBLE keeps its space in the layout.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // Must exist before drawParkOverlays or clearOverlays runs.
        overlays = new ArrayList<>();
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        carPositionLayout = findViewById(R.id.rl_car_position);
        recommendCarText = findViewById(R.id.tv_tuijian_car);
        carPositionText = findViewById(R.id.tv_car_position);
        carEnterIcon  = findViewById(R.id.iv_enter_car);
        userPositionLayout = findViewById(R.id.rl_user_position);
        recommendUserText = findViewById(R.id.tv_tuijian_user);
        userPositionText = findViewById(R.id.tv_user_position);
        userEnterIcon = findViewById(R.id.iv_enter_user);
        carDistanceText = findViewById(R.id.tv_car_distance);
        upLayout = findViewById(R.id.rl_up);
        missLayout = findViewById(R.id.rl_miss);
        navPositionText = findViewById(R.id.tv_nav_position);
        positionEnterIcon = findViewById(R.id.iv_enter_position);
        carPosLayout = findViewById(R.id.rl_car_pos);
        positionLayout = findViewById(R.id.ll_position);
        distanceLayout = findViewById(R.id.ll_cu_dis);
        navigationLayout = findViewById(R.id.ll_navigation);

        userEnterIcon.setOnClickListener(this);
        carEnterIcon.setOnClickListener(this);
        carPositionLayout.setOnClickListener(this);
        userPositionLayout.setOnClickListener(this);
        upLayout.setOnClickListener(this);
        missLayout.setOnClickListener(this);
        carPosLayout.setOnClickListener(this);
        positionEnterIcon.setOnClickListener(this);

        // dp is converted to px and rounded by adding 0.5 before the cast. At density 2.0, 50 dp
        // gives 100.5, which becomes 100 px, and 22 dp gives 44.5, which becomes 44 px.
        carInfoOffset = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()) + 0.5f);
        userInfoOffset = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * 加载网络数据
     */
    @Override
    public void loadNetData(Object baseBean, int callBackId) {
        // Handles only the nav-position response tagged in requestNavPosition.
        if (callBackId == R.layout.activity_navigation) {
            final NavPositionBean navPositionBean = (NavPositionBean) baseBean;
            Logger.debug("NAV","navPositionBean========"+navPositionBean);
            // Only code "10000" fills the screen; any other response leaves the layout hidden,
            // dismisses the dialog and shows a message.
            if (navPositionBean.getCode().equals("10000")) {
                navigationLayout.setVisibility(View.VISIBLE);
                dismissDialog();
                // navData must be set before updateNavInfo, which reads it throughout.
                navData = navPositionBean.getData();
                updateNavInfo();
                // If the fix has not arrived yet, onReceiveLocation runs refreshDistances later
                // once it sees navData.
                if(myLatLng != null){
                    refreshDistances();
                }
            } else {
                dismissDialog();
                toast("获取车辆位置失败");
            }
        }
    }

    /**
     * Created in initLocation and stopped and unregistered in onDestroy.
     */
    private LocationClient locationClient = null;

    /**
     * Turns on the map's my-location layer and requests a high-accuracy GPS fix with address
     * information, in bd09ll coordinates.
     */
    private void initLocation() {
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // The listener is registered before start so the first fix reaches onReceiveLocation.
        locationClient.registerLocationListener(this);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");//百度经纬度坐标系
        // A span of 0 asks for a single fix rather than periodic updates.
        option.setScanSpan(0);//定位请求的间隔，单位ms
        option.setOpenGps(true);//使用gps
        option.setIsNeedAddress(true);//需要地址信息
        option.setLocationNotify(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 定位结果回调
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        Logger.info("NAV", "onReceiveLocation.");
        // Only the first non-null fix is processed; later fixes are ignored while firstLocation
        // stays false, so myLatLng keeps that first value.
        if (location != null && firstLocation) {
            firstLocation = false;
            myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Shared through MyApplication as the last known device position.
            MyApplication.lastLocation = myLatLng;
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
            baiduMap.setMyLocationConfiguration(config);
            // Centres the map on the fix at zoom 15; a later route result may re-fit the view
            // through zoomToSpan.
            MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(myLatLng).zoom(15f).build());
            baiduMap.setMapStatus(status);
            // updateNavInfo always sets both LatLngs, so this check in effect waits for navData.
            if(navData != null && carLatLng != null && userLatLng != null){
                refreshDistances();
            }
        }
    }
    /**
     * Public flag, read and cleared only by onReceiveLocation in this class.
     */
    public boolean firstLocation = true;
    /**
     * Starts an asynchronous walking-route search from the device fix to (lat, lng); the route
     * arrives in onGetWalkingRouteResult.
     */
    protected void walkingRouteTo(double lat,double lng) {
        // Does nothing until both the fix and navData exist.
        if (myLatLng == null || navData == null) {
            return;
        }
        final PlanNode startNode = PlanNode.withLocation(myLatLng);
        LatLng pilot = new LatLng(lat, lng);
        final PlanNode endNode = PlanNode.withLocation(pilot);
        double distance = DistanceUtil.getDistance(myLatLng, pilot);
        // The limit is 200000 metres. A destination 250 km away logs 250.0km and returns without
        // searching, leaving the previous route on the map.
        if (distance > 200000.0) {
            Logger.warn(TAG, "getDrivePlan. Too far, walking distance is " + distance / 1000 + "km.");
            routeSearching = false;
            routeFound = true;
            return;
        }
        Logger.debug("NAV","开始"+startNode.getLocation().latitude+"——"+startNode.getLocation().longitudeE6+":结束"+endNode.getLocation().latitude+"——"+endNode.getLocation().longitudeE6+", "+Thread.currentThread().getName());
        routeSearch.walkingSearch(new WalkingRoutePlanOption()
                .from(startNode)
                .to(endNode));
    }
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Only a null result or RESULT_NOT_FOUND counts as failure. Any other error code reaches
        // the else branch, where a null or empty line list leaves the previous route in place.
        if (result == null || SearchResult.ERRORNO.RESULT_NOT_FOUND == result.error) {
            Logger.debug("NAV", "onGetWalkingRouteResult. error");
        } else {
            routeFound = true;
            Logger.info("NAV", "onGetWalkingRouteResult. result.getRouteLines() " + result.getRouteLines());
            List<WalkingRouteLine> routeLines = result.getRouteLines();
            if (routeLines != null && routeLines.size() > 0) {
                // The old overlay is removed only when a new line exists to replace it.
                if (routeOverlay != null) {
                    routeOverlay.removeFromMap();
                }
                WalkingRouteLine routeLine = routeLines.get(0);
                routeOverlay = new RouteOverlay(baiduMap);
                routeOverlay.setData(routeLine);
                routeOverlay.addToMap();
                routeOverlay.zoomToSpan();
            }
        }
        routeSearching = false;
    }

    /**
     * Only walking searches are issued, so the listener's other route callbacks are left empty.
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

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
    /**
     * Dispatches by view identity. The two enter icons open the navigation dialog for their own
     * point, whatever row is currently highlighted.
     */
    @Override
    public void onClick(View v) {
        if (v == carEnterIcon) {
           showNavDialog(myLatLng, carLatLng);
        } else if (v == userEnterIcon) {
            showNavDialog(myLatLng, userLatLng);
        } else if (v==upLayout) {
            // upLayout and missLayout toggle between the collapsed upLayout and the expanded
            // positionLayout.
            upLayout.setVisibility(View.GONE);
            positionLayout.setVisibility(View.VISIBLE);
        } else if (v==missLayout){
            positionLayout.setVisibility(View.GONE);
            upLayout.setVisibility(View.VISIBLE);
        } else if (v== carPositionLayout) {
            // Selecting the car row resets the other highlights, closes any open info window,
            // reopens the car's, and routes to it; selectedLatLng keeps the value refreshDistances
            // gave it.
            carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
            userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色
            carPosLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));

            carEnterIcon.setImageResource(R.drawable.daohangcopy);
            userEnterIcon.setImageResource(R.drawable.daohangcopy2);
            positionEnterIcon.setImageResource(R.drawable.daohangcopy2);

            //关闭上一个标注
            baiduMap.hideInfoWindow();
            showMarkerInfo(carMarker);
            walkingRouteTo(carLat,carLng);
        } else if (v==userPositionLayout) {
            // Same as the car row, but for the user marker and point.
            userPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
            carPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色
            carPosLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色

            userEnterIcon.setImageResource(R.drawable.daohangcopy);
            carEnterIcon.setImageResource(R.drawable.daohangcopy2);
            positionEnterIcon.setImageResource(R.drawable.daohangcopy2);

            //关闭上一个标注
            baiduMap.hideInfoWindow();
            showMarkerInfo(userMarker);
            walkingRouteTo(userLat,userLng);
        } else if (v==carPosLayout) {
            //关闭上一个标注
            baiduMap.hideInfoWindow();
            // Routes to navLatitude/navLongitude, the last valid boundary point collected in
            // refreshDistances; before that run both are null and only the highlight changes. No
            // info window reopens here.
            carPosLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));//灰色高亮
            userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色
            carPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));//白色

            positionEnterIcon.setImageResource(R.drawable.daohangcopy);
            userEnterIcon.setImageResource(R.drawable.daohangcopy2);
            carEnterIcon.setImageResource(R.drawable.daohangcopy2);
            if (navLatitude != null && navLongitude != null) {
                walkingRouteTo(navLatitude,navLongitude);
            }

        } else if (v==positionEnterIcon){
            // selectedLatLng is assigned only by refreshDistances, so row clicks do not change
            // where this icon navigates.
            if (selectedLatLng != null) {
                showNavDialog(myLatLng, selectedLatLng);
            }
        }
    }

    /**
     * Builds a fresh dialog on each call and stores it in the dialog field for onDestroy. Only
     * destLatLng reaches the button handlers.
     */
    private void showNavDialog(LatLng latLng,final LatLng destLatLng) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view_map_dialog = getLayoutInflater().inflate(R.layout.dialog, null);
        builder.setView(view_map_dialog);
        LinearLayout ll_havemap = (LinearLayout) view_map_dialog.findViewById(R.id.ll_havemap);
        // This local TextView named baiduMap shadows the map field for the rest of the method.
        TextView baiduMap=(TextView) view_map_dialog.findViewById(R.id.tv_baidu);
        TextView gaodeMap=(TextView) view_map_dialog.findViewById(R.id.tv_gaode);
        TextView nowayMap=(TextView) view_map_dialog.findViewById(R.id.tv_nomap);
        TextView dialogBtn=(TextView) view_map_dialog.findViewById(R.id.btn_left);
        dialog = builder.create();
        //判断本机是否安装地图应用
        if (isAppInstalled(this,"com.baidu.BaiduMap") || isAppInstalled(this,"com.autonavi.minimap")
        || isAppInstalled(this,"com.tencent.tencentmap")){
            // Each of the two buttons is shown only when its own package is installed; the third
            // checked package only keeps the button list visible.
            if (isAppInstalled(this,"com.baidu.BaiduMap")){
                baiduMap.setVisibility(View.VISIBLE);
            }else {
                baiduMap.setVisibility(View.GONE);
            }
            //判断是否安装高德地图
            if (isAppInstalled(this,"com.autonavi.minimap")){
                gaodeMap.setVisibility(View.VISIBLE);
            }else {
                gaodeMap.setVisibility(View.GONE);
            }
        }else {
            // With none of the three packages installed, the button list is replaced by the no-map
            // text.
            ll_havemap.setVisibility(View.GONE);
            nowayMap.setVisibility(View.VISIBLE);
        }
        // Handlers are attached even to hidden buttons, which cannot receive clicks while GONE.
        baiduMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toast("即将用百度地图打开导航");
                navigateWithBaidu(destLatLng);
            }
        });
        gaodeMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toast("即将用高德地图打开导航");
                Logger.debug("TAG","============"+String.valueOf(destLatLng));
                navigateWithAmap(destLatLng);
            }
        });

        dialogBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 检查应用程序是否存在
     */
    private  boolean isAppInstalled(Context context, String packageName) {
        // Lists every installed package and checks for an exact name match, querying again on each
        // call; showNavDialog makes up to five calls per dialog. On Android 11 and later the list
        // contains only packages visible to this app.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    private void navigateWithBaidu(LatLng latLng) {
        Intent intent = new Intent();
        try{
            intent.setData(Uri.parse("baidumap://map/direction?destination="
                    + latLng.latitude+","+latLng.longitude+"&mode=walking"));
            Logger.debug("NAV","lat============"+latLng.latitude);
        }catch (Exception e){
            e.printStackTrace();
        }
        startActivity(intent);

    }
    private void navigateWithAmap(LatLng latLngs) {
        Intent intent = null;
            // Element 0 of the transformed pair goes into lat and element 1 into lon, so the URI
            // carries transformed values rather than the map's own coordinates.
            double[] doubles = CoordinateTransform.transform(latLngs.latitude,latLngs.longitude);
            // poiname is a single space; for example, transformed (39.9, 116.4) ends the URI with
            // "&lat=39.9&lon=116.4&dev=0".
            String url = "androidamap://navi?sourceApplication=amap&poiname="+" "+"&lat="+doubles[0]+"&lon="+doubles[1]+"&dev=0";
            try {
                // Intent.getIntent parses the URI string into an intent.
                intent = Intent.getIntent(url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            startActivity(intent);
    }
}
