/*
 * Manages the Baidu map on the main rental screen. It draws car markers, parking-lot markers that
 * show a vehicle count, and return-area circles and polygons. It responds to marker taps and
 * finished map pans, plans walking routes to a chosen car, and switches the sliding panel, rental
 * dialog and screen controls between map mode and car mode. The static centerPoint is the shared
 * position: each qualifying pan moves it, and the distance sort, route origin, reverse geocoding
 * and car-info requests read it. init must receive a MainActivity2, and initMap must run before
 * any method that touches the map, because baiduMap is null until then.
 */
package com.dalribex.template.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.bean.CanRentCarsBean;
import com.dalribex.template.bean.FindParkinglotNewBean;
import com.dalribex.template.bean.GetCanCarListBean;
import com.dalribex.template.bean.GetCityCarInfoParBean;
import com.dalribex.template.bean.OpenParkBean;
import com.dalribex.template.callback.MapCallback;
import com.dalribex.template.fragment.TimeHomeRentalDialogFragment;
import com.dalribex.template.model.OneKeyRentNewModel;
import com.dalribex.template.overlay.RouteOverlay;
import com.dalribex.template.prefs.ReturnAreaPrefs;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.utils.BitmapTextUtils;
import com.dalribex.template.utils.ImagePicker;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.util.JsonUtils;
import com.zalleria.library.util.Logger;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zalleria.library.view.slidepanel.SlidingUpPanelLayout;
import com.zalleria.library.view.slidepanel.SlidingUpPanelLayout.PanelSlideListener;
import com.zalleria.library.view.slidepanel.SlidingUpPanelLayout.PanelState;

import de.greenrobot.event.EventBus;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the map's click listener, the route-search listener and the network callback, so marker
 * taps, walking-route results and car-info responses all arrive back in this one object.
 */
public class MapManager2 implements BaiduMap.OnMapClickListener,
        BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener,MapCallback,NetDataCallback {
    /**
     * Replaced on every init call; requestCarInfo reads its center point through this reference.
     */
    private static MapManager2 instance;
    private Activity activity;
    /**
     * Static, so it outlives any single instance. It stays null until the first qualifying pan
     * finishes. toggleCenterMarker and sortByDistance handle null, but reverseGeocode, and
     * planWalkingRoute when no pin exists, read it directly.
     */
    public static LatLng centerPoint;
    private UiSettings uiSettings;
    /**
     * Maps each drawn car marker to its bean so onMarkerClick can tell car taps from other
     * markers; addCarMarkers fills it and clearCarMarkers empties it.
     */
    private HashMap<Marker, CanRentCarsBean.DataBean> carMarkers;
    private GetCanCarListBean.DataBean.ListBean selectedCar;
    /**
     * Supplied by setNearbyCars; showRentalDialog sorts this list in place, and onMarkerClick
     * searches it by id.
     */
    private List<GetCanCarListBean.DataBean.ListBean> nearbyCars;
    private Overlay infoOverlay;
    private WalkingRouteLine walkingRoute;
    /**
     * The currently drawn walking route. clearWalkingRoute removes it from the map but keeps the
     * reference until the next result replaces it.
     */
    private RouteOverlay walkingOverlay;
    private RoutePlanSearch routeSearch;
    /**
     * The pin that toggleCenterMarker(true) drops in place of the fixed center icon; while it
     * exists it is the origin for planWalkingRoute.
     */
    private Marker locationMarker;
    private MainActivity2 mainActivity;
    /**
     * Return-area shapes added by drawParkingAreas, so clearOverlays can remove exactly those and
     * no markers.
     */
    private List<Overlay> overlays;
    /**
     * showRentalDialog only builds a dialog while this is 0, which is the int default.
     */
    private int rentalState;
    private HashMap<Marker, FindParkinglotNewBean.DataBean> parkingMarkers;
    /**
     * Set on every non-car marker tap to the lot for that marker, or to null when the marker is
     * not a parking marker.
     */
    private FindParkinglotNewBean.DataBean selectedParking;
    /**
     * Null until initMap; every method that adds, removes or reads overlays depends on it.
     */
    private BaiduMap baiduMap = null;

    /**
     * Replaced by a fresh fragment in showRentalDialog, onMarkerClick and loadNetData.
     * onGetWalkingRouteResult calls it without a null check, so a route result needs one of those
     * to have run first.
     */
    TimeHomeRentalDialogFragment rentalDialog;
    int initialCount = 3;
    boolean routeRequested = false;
    /**
     * The list last given to the dialog by showRentalDialog. It is nearbyCars itself, or a subList
     * view of its first five entries, so it shares storage with nearbyCars.
     */
    public List<GetCanCarListBean.DataBean.ListBean> cars;

    /**
     * Creates the collections and a single RoutePlanSearch whose results come back to this object.
     * It does not touch the map, so initMap must follow before markers can be drawn.
     */
    private MapManager2(Activity activity) {
        carMarkers = new HashMap<Marker, CanRentCarsBean.DataBean>();
        this.activity = activity;
        if (infoOverlay != null) {
            infoOverlay.remove();
            infoOverlay = null;
        }
        // Throws ClassCastException unless init was given a MainActivity2; nearly every UI call
        // below goes through this field.
        mainActivity = (MainActivity2) activity;
        routeSearch = RoutePlanSearch.newInstance();
        // Registers this object, so walking results arrive in onGetWalkingRouteResult; the other
        // route callbacks receive the remaining result types.
        routeSearch.setOnGetRoutePlanResultListener(this);
        overlays = new ArrayList<Overlay>();
        parkingMarkers = new HashMap<Marker, FindParkinglotNewBean.DataBean>();
    }

    /**
     * May return null before the first qualifying pan, because it exposes the static field.
     */
    public LatLng getCenterPoint() {
        return centerPoint;
    }

    public void setNearbyCars(List<GetCanCarListBean.DataBean.ListBean> nearbyCars) {
        this.nearbyCars = nearbyCars;
    }

    //监听地图状态变化，更新中心点和所选位置的地址
    public void listenMapStatus() {
        // Requires initMap first, since baiduMap is dereferenced here; only the finish event does
        // any work.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(final MapStatus paramMapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(final MapStatus paramMapStatus) {
                Logger.debug("MainTabManager", "setOnMapStatusChangeListener.onMapStatusChangeFinish zoom=" + paramMapStatus.zoom);
                //点击刷新或定位时使用的缩放级别，此时不更新位置
                if (paramMapStatus.zoom == 15.96666F) {
                    Logger.debug("MainTabManager", "setOnMapStatusChangeListener. click shuaxin or dingwei");
                    return;
                }
                // If this check fails, the handler leaves centerPoint and the address unchanged.
                if (!ImagePicker.isAvailable(mainActivity)) {
                    return;
                }
                // Updated before the panel check, so while the panel is expanded or anchored the
                // center still moves, but the address, city and icon bounce are not refreshed.
                centerPoint = paramMapStatus.target;
                if (mainActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN
                        || mainActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    // Runs the refresh on the UI thread, because it changes views and starts an
                    // animation.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            //baidu坐标地址的的解析
                            searchCurrentLocation();
                            //gps解析出的城市名称
                            mainActivity.requestGpsCity(
                                    String.valueOf(centerPoint.latitude),
                                    String.valueOf(centerPoint.longitude));
                            //记录城市所在地址
                            MyApplication.cityLocation = new LatLng(
                                    centerPoint.latitude,
                                    centerPoint.longitude);
                            // Bounces the fixed center icon: translationY goes 0 → -50 → 0 px and
                            // then holds at 0, over 1000 ms.
                            ObjectAnimator o = ObjectAnimator.ofFloat(mainActivity.selectedPositionIcon, "translationY", 0, -50, 0, 0);
                            o.setDuration(1000).start();
                        }
                    });

                }
            }
        });
    }

    /**
     * Each call builds a new instance with its own RoutePlanSearch and replaces the static
     * reference; initMap and the listen methods must then be called on the returned object.
     */
    public static MapManager2 init(Activity activity) {
        instance = new MapManager2(activity);
        return instance;
    }

    /**
     * True for any non-null, non-empty string. For example, " " is valid, but Double.valueOf later
     * rejects it with NumberFormatException, which the callers either catch or let propagate.
     */
    public boolean isValid(String value) {
        if (!TextUtils.isEmpty(value)) {
            return true;
        }

        return false;
    }

    /**
     * A null or empty list clears every car marker. A non-empty list only adds, so callers must
     * clear first or the same car gets a second marker and a second map entry.
     */
    public synchronized void addCarMarkers(List<CanRentCarsBean.DataBean> cars) {
        if (cars == null || cars.isEmpty()) {
            clearCarMarkers();
            return;
        }

        for (CanRentCarsBean.DataBean car : cars) {
            String lat = car.getLat();
            String lng = car.getLng();
            // Cars without both coordinates are skipped silently.
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                continue;
            }

            BitmapDescriptor bitmap = null;
            // A parse or map failure is caught per car, so one bad entry skips only that car.
            try {
                double latitude = Double.valueOf(lat);
                Log.e("TAG", "latitude=" + latitude);
                double longitude = Double.valueOf(lng);
                Log.e("TAG", "longitude=" + longitude);
                // An event flag of 0 selects the normal car icon; any other value selects the
                // event icon.
                if (car.getIsOpenEvent() == 0) {
                    bitmap = BitmapDescriptorFactory.
                            fromResource(AppResources.DrawableRes.icon_car_location);
                    Log.e("TAG", "bitmap="+bitmap);
                } else {
                    bitmap = BitmapDescriptorFactory.
                            fromResource(AppResources.DrawableRes.icon_onevent_car_location);
                }
                //定义Maker坐标点
                LatLng point = new LatLng(latitude, longitude);
                Log.e("TAG", "point="+point);
                //构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions()
                        .position(point).icon(bitmap);
                Log.e("TAG", "option="+option);
                Marker carMarker = (Marker) baiduMap.addOverlay(option);
                Log.e("TAG", "carMarker="+carMarker);
                carMarkers.put(carMarker, car);
                Log.e("TAG", "mapCarMarkers="+carMarkers);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The descriptor is recycled at the end of each iteration, including when parsing
                // failed before the marker was added.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Removes the drawn route only; walkingOverlay still points at it afterwards.
     */
    public void clearWalkingRoute() {
        if (walkingOverlay != null) {
            walkingOverlay.removeFromMap();
        }
    }

    /**
     * Removes every car marker from the map and then empties the lookup, so later taps on stale
     * markers are no longer treated as cars.
     */
    public void clearCarMarkers() {
        if (carMarkers != null && !carMarkers.isEmpty()) {
            for (Marker marker : carMarkers.keySet()) {
                marker.remove();
            }
            carMarkers.clear();
        }
    }

    /**
     * Acts only on a GetCanCarListBean.DataBean.ListBean; other argument types return without a
     * search, although routeRequested is still set. The search is asynchronous, and the route is
     * drawn later in onGetWalkingRouteResult.
     */
    public void planWalkingRoute(Serializable serializable) {
        routeRequested = true;
        double endLat = 0;
        double endLng = 0;

        String value = null;
        float fromLat;
        float fromLong;
        if (serializable instanceof GetCanCarListBean.DataBean.ListBean) {
            GetCanCarListBean.DataBean.ListBean car = (GetCanCarListBean.DataBean.ListBean) serializable;
            value = car.getLatitude();
            // Blank coordinates end the call; non-blank but non-numeric values throw
            // NumberFormatException from Double.valueOf, which is not caught here.
            if (TextUtils.isEmpty(value) || TextUtils.isEmpty(car.getLongitude())) {
                return;
            }
            endLat = Double.valueOf(value);

            endLng = Double.valueOf(car.getLongitude());

            // The dropped pin, if any, is the route origin; otherwise the map center is used,
            // which must then be non-null.
            if (locationMarker == null) {
                fromLat = (float) centerPoint.latitude;
                fromLong = (float) centerPoint.longitude;
            } else {
                fromLat = (float) locationMarker.getPosition().latitude;
                fromLong = (float) locationMarker.getPosition().longitude;
            }

            // Coordinates are narrowed to float. Near longitude 116 a float step is 2^-17 ≈
            // 0.0000076°, which is under a metre, so the origin and destination shift only
            // slightly.
            PlanNode stNode = PlanNode.withLocation(new LatLng(fromLat, fromLong));
            PlanNode enNode = PlanNode.withLocation(new LatLng((float) endLat, (float) endLng));
            routeSearch.walkingSearch((new WalkingRoutePlanOption())
                    .from(stNode).to(enNode));
        }
    }

    /**
     * Same contract as addCarMarkers: null or empty clears, and otherwise markers are only added
     * on top of any existing ones.
     */
    public synchronized void addParkingMarkers(List<FindParkinglotNewBean.DataBean> parkings) {
        if (parkings == null || parkings.isEmpty()) {
            clearParkingMarkers();
        } else {

            for (FindParkinglotNewBean.DataBean parking : parkings) {
                String parkingLat = parking.getLatitude();
                String parkingLong = parking.getLongitude();
                if (isValid(parkingLat) && isValid(parkingLong)) {
                    BitmapDescriptor bMarker = null;
                    try {
                        double latitude = Double.valueOf(parkingLat);
                        double longitude = Double.valueOf(parkingLong);

                        // A vehicle count of 0 selects the empty-lot icon; any other count keeps
                        // the default icon.
                        Drawable icon = mainActivity.getResources().getDrawable(AppResources.DrawableRes.icon_youche);
                        if (parking.getVehicleNum() == 0) {
                            icon = mainActivity.getResources().getDrawable(AppResources.DrawableRes.icon_wuche);
                        }

                        //在图标上绘制车辆数量
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        // The count is drawn onto the icon, so 3 vehicles produce a marker
                        // labelled "3". The returned bitmap, not the resource bitmap, becomes the
                        // marker icon.
                        Bitmap newBitmap = BitmapTextUtils.drawText(bitmap, String.valueOf(parking.getVehicleNum()), activity);

                        bMarker = BitmapDescriptorFactory.fromBitmap(newBitmap);
                        //定义Maker坐标点
                        LatLng point = new LatLng(latitude, longitude);
                        //构建MarkerOption，用于在地图上添加Marker
                        MarkerOptions option = new MarkerOptions().position(point).icon(bMarker);
                        Marker carMarker = (Marker) baiduMap.addOverlay(option);
                        // Keyed by the marker the map returned, so onMarkerClick can look the lot
                        // up from the tapped marker.
                        parkingMarkers.put(carMarker, parking);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (bMarker != null) {
                            bMarker.recycle();
                            bMarker = null;
                        }
                    }
                }

            }
        }

    }

    /**
     * With nearby cars, it switches to car mode (controls hidden, panel shown) before opening the
     * dialog; without them, it closes the loading dialog and shows a toast instead.
     */
    public void showRentalList(int sort) {
        if (nearbyCars != null && nearbyCars.size() > 0) {
            setCarMode(true);
            showRentalDialog(sort);
        } else {
            mainActivity.dismissDialog();
            mainActivity.toast("暂无车辆");
        }
    }

    /**
     * Location.distanceBetween writes the distance in metres into result[0]; the float is widened
     * to double for the caller.
     */
    public double distanceBetween(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] result = new float[1];
        Location.distanceBetween(latitude1,
                longitude1, latitude2, longitude2, result);
        return result[0];
    }

    /**
     * Sort 0 limits the list to the five nearest cars, so 8 cars become 5; any other value keeps
     * all 8. The sort reorders nearbyCars itself, which also changes the order onMarkerClick
     * searches.
     */
    public void showRentalDialog(int sort) {
        if (rentalState == 0) {
            rentalDialog = new TimeHomeRentalDialogFragment();
            rentalDialog.setPanelController(this);
            rentalDialog.switchFragment(mainActivity, rentalDialog, AppResources.IdRes2.fl_content_map);

            cars = nearbyCars;
            sortByDistance(cars);

            if (sort == 0 && cars.size() > 5) {
                // subList returns a view backed by nearbyCars, not a copy, so changes to one show
                // in the other.
                cars = cars.subList(0, 5);
            }

            if (cars != null && cars.size() > 0) {
                // Drops the center pin before handing the list to the dialog, so the pin marks the
                // position the distances were measured from.
                toggleCenterMarker(true);
                rentalDialog.setCarList(cars, null, 0);
            } else {
                mainActivity.toast("暂无车辆");
            }

            // The loading dialog is closed whether or not any car was shown.
            mainActivity.dismissDialog();
        }
    }

    /**
     * True hides the fixed center icon and the address bar and drops a pin at centerPoint, or at
     * MyApplication.lastLocation while centerPoint is null. False removes the pin and restores
     * both views.
     */
    public void toggleCenterMarker(boolean invisible) {
        if (invisible) {
            Logger.info("TAG", "vs  gone");
            mainActivity.addressLayout.setVisibility(View.GONE);
            mainActivity.selectedPositionIcon.setVisibility(View.GONE);

            // Only one pin exists at a time; if one is already placed it stays at its old position
            // even if the center has since moved.
            if (locationMarker != null) {
                return;
            }

            MarkerOptions options;
            if (centerPoint == null) {
                options = new MarkerOptions().position(MyApplication.lastLocation).icon(BitmapDescriptorFactory
                        .fromResource(AppResources.DrawableRes.icon_zhizhen));
            } else {
                options = new MarkerOptions().position(centerPoint).icon(BitmapDescriptorFactory
                        .fromResource(AppResources.DrawableRes.icon_zhizhen));
            }
            locationMarker = (Marker) baiduMap.addOverlay(options);
        } else {
            if (locationMarker != null) {
                locationMarker.remove();
                locationMarker = null;
            }
            Logger.info("TAG", "vs  visiable");
            mainActivity.selectedPositionIcon.setVisibility(View.VISIBLE);
            mainActivity.addressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * clear runs even when the map is already empty; parkingMarkers is created in the constructor,
     * so it is never null here.
     */
    public void clearParkingMarkers() {
        if (parkingMarkers != null && !parkingMarkers.isEmpty()) {
            for (Marker marker : parkingMarkers.keySet()) {
                marker.remove();
            }

        }
        parkingMarkers.clear();
    }

    /**
     * Showing collapses the panel unless it is already expanded, so an expanded panel is not
     * pulled down; hiding always sets HIDDEN.
     */
    public void setPanelVisible(boolean isShow) {
        Logger.debug("MainTabManager", "setShowPannel. begin. isShow="
                + isShow
                + ", posint="
                + mainActivity.slidingLayout.getAnchorPoint()
                + ", state="
                + mainActivity.slidingLayout.getPanelState());

        if (isShow) {
            if (mainActivity.slidingLayout.getPanelState() != PanelState.EXPANDED) {
                mainActivity.slidingLayout.setPanelState(PanelState.COLLAPSED);
            }
        } else {
            mainActivity.slidingLayout
                    .setPanelState(PanelState.HIDDEN);
        }
    }

    /**
     * Maps panel states onto the rental dialog. Only EXPANDED hides the dialog's sliding part, and
     * DRAGGING re-shows it only if the dialog is not already slide-hidden. HIDDEN also removes the
     * walking route and restores the fixed center icon.
     */
    public void listenPanelSlide() {
        mainActivity.slidingLayout.addPanelSlideListener(new PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel,
                                            PanelState previousState, final PanelState newState) {
                Logger.info("MainTabManager", "onPanelStateChanged "
                        + previousState + ", " + newState);
                if (newState == PanelState.COLLAPSED) {

                    setRentalDialogVisible(true);

                } else if (newState == PanelState.DRAGGING) {
                    if (rentalDialog != null
                            && !rentalDialog.isSlideHidden()) {
                        setRentalDialogVisible(true);
                    }

                } else if (newState == PanelState.EXPANDED) {
                    setRentalDialogVisible(false);

                } else if (newState == PanelState.HIDDEN) {
                    setRentalDialogVisible(true);
                    clearWalkingRoute();
                    toggleCenterMarker(false);
                } else {
                    setRentalDialogVisible(true);
                }

            }
        });
    }

    /**
     * Must run before every other method that uses the map. Rotation and overlook gestures are
     * turned off, so the map stays flat and north-up. It does not register the status or panel
     * listeners; listenMapStatus and listenPanelSlide do that.
     */
    public void initMap(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        uiSettings = this.baiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);

        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
    }

    /**
     * Plain map taps are ignored.
     */
    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * Returning false leaves POI taps unhandled by this listener.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {

        return false;
    }

    /**
     * Hides any info window, including the branch window shown by onMarkerClick.
     */
    public void hideInfoWindow() {
        baiduMap.hideInfoWindow();
    }

    /**
     * Car markers are checked first. Without network the tap only shows a toast. If the car is
     * found in nearbyCars, the dialog opens at once; otherwise its details are requested and
     * handled in loadNetData. Any other marker is looked up as a parking lot. Every path returns
     * true, so the map never applies its default marker handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (infoOverlay != null) {
            infoOverlay.remove();
            infoOverlay = null;
        }

        if (carMarkers.containsKey(marker)) {
            if (activity != null) {
                //判断网络连接的情况
                if (!SPIBaseActivity.isNetworkAvailable(activity.getApplicationContext())) {
                    Toast.makeText(activity.getApplicationContext(), AppResources.StringRes.toast_net_error, Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            // A car marker whose entry is null falls through to the parking lookup below.
            CanRentCarsBean.DataBean loccar = carMarkers.get(marker);
            if (loccar != null) {

                List<GetCanCarListBean.DataBean.ListBean> filterCars = new ArrayList<GetCanCarListBean.DataBean.ListBean>();
                if (nearbyCars != null && nearbyCars.size() > 0) {
                    for (GetCanCarListBean.DataBean.ListBean car : nearbyCars) {
                        // Compares the numeric id as a string, so id 42 becomes "42", which
                        // matches "42" but not "042"; the first match ends the search.
                        if (TextUtils.equals(String.valueOf(loccar.getId()), car.getId())) {
                            filterCars.add(car);
                            break;
                        }
                    }
                }

                // No local match: requestCarInfo shows a loading dialog, and the dialog opens only
                // when loadNetData receives the car.
                if (filterCars.isEmpty()) {
                    requestCarInfo(String.valueOf(loccar.getId()), true);
                } else {
                    rentalDialog = new TimeHomeRentalDialogFragment();
                    rentalDialog.setPanelController(this);
                    rentalDialog.switchFragment(mainActivity, rentalDialog, AppResources.IdRes2.fl_content_map);
                    rentalDialog.setCarList(filterCars, null, 0);
                    toggleCenterMarker(true);
                    setCarMode(true);
                    mainActivity.certBgImage.setVisibility(View.GONE);
                }

                //定义infowindow显示车辆所在网点位置
                View cantainer = LayoutInflater.from(mainActivity).inflate(AppResources.LayoutRes.map_marker_text, null);
                TextView infoTextView = (TextView) cantainer.findViewById(AppResources.IdRes2.marker_text_value);
                String branchPosition = "";
                if (filterCars != null && filterCars.size() > 0) {
                    branchPosition = filterCars.get(0).getBranchPosition();
                }

                infoTextView.setText(branchPosition);

                // Latitude goes into a temporary and is assigned only after longitude also parses,
                // so any parse failure leaves the point at (0, 0) rather than half-set.
                double latitude = 0;
                double longitude = 0;
                try {
                    double parsedLatitude = Double.valueOf(loccar.getLat());
                    longitude = Double.valueOf(loccar.getLng());
                    latitude = parsedLatitude;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LatLng point = new LatLng(latitude, longitude);

                // The window is placed at the car's point with a fixed vertical offset of -155.
                InfoWindow window = new InfoWindow(cantainer, point, - 155);
                if (!"".equals(branchPosition)) {
                    baiduMap.showInfoWindow(window);
                }
                return true;
            }
        }

        double parkingLatitude = 0;
        double parkingLongitude = 0;
        if (parkingMarkers != null) {
            // Reassigned on every tap that reaches here; for example, tapping the dropped center
            // pin sets it to null.
            selectedParking = parkingMarkers.get(marker);
            if (selectedParking != null) {
                // The home screen receives the lot as a chosen lot (OpenParkBean.DataBean, as the
                // lot lists post it) before the camera moves.
                EventBus.getDefault().post(JsonUtils.fromJson(JsonUtils.toJson(selectedParking), OpenParkBean.DataBean.class));
                // Parsed without a try block, so a non-numeric lot coordinate throws
                // NumberFormatException out of the click handler after the event has already been
                // posted.
                parkingLatitude = Double.valueOf(selectedParking.getLatitude());
                parkingLongitude = Double.valueOf(selectedParking.getLongitude());

                LatLng newPoint = new LatLng(parkingLatitude, parkingLongitude);
                MapStatus.Builder newMapStatus = new MapStatus.Builder();
                // Zoom 16.56 does not equal 15.96666, so when the animation finishes
                // onMapStatusChangeFinish moves centerPoint to the lot and refreshes the address
                // if the panel is hidden or collapsed.
                newMapStatus.target(newPoint).zoom(16.56F);

                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(newMapStatus.build()));
            }
        }

        return true;
    }

    /**
     * Does nothing until some path has created a rental dialog.
     */
    public void setRentalDialogVisible(boolean isVisible) {
        if (isVisible) {
            if (rentalDialog != null) {
                rentalDialog.setSlideVisible(true);
            }
        } else {
            if (rentalDialog != null) {
                rentalDialog.setSlideVisible(false);
            }
        }
    }

    /**
     * Hides the background image when the stored flag is empty or "1" and shows it for any other
     * value; the preference must not be null, since equals is called on it.
     */
    public void updateRentalView() {
        String isshowfirst = UserPrefs
                .getIsShowFirstMsg();
        if (isshowfirst.equals("") || isshowfirst.equals("1")) {
            mainActivity.certBgImage.setVisibility(View.GONE);
        } else {
            mainActivity.certBgImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns without changing any view when the map has no status yet. Enabling hides the normal
     * toolbar and shows the close icon. Disabling restores the toolbar and also hides the
     * panorama, margin and car-eye views, which enabling leaves untouched.
     */
    public void setMapControlsMode(boolean enable) {

        MapStatus mapStatus = baiduMap.getMapStatus();
        if (mapStatus == null) {
            return;
        }

        float zoomLevel = mapStatus.zoom;
        if (enable) {
            mainActivity.closeMapIcon.setVisibility(View.VISIBLE);
            mainActivity.addressLayout.setVisibility(View.GONE);
            mainActivity.aboutIcon.setVisibility(View.GONE);
            mainActivity.eyeOpenIcon.setVisibility(View.GONE);
            mainActivity.refreshMapLayout.setVisibility(View.GONE);
            mainActivity.bottomBtnLocLayout.setVisibility(View.GONE);
            mainActivity.rentCarIcon.setVisibility(View.GONE);
            mainActivity.setTitleVisibility(View.GONE);
        } else {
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
        }
    }

    /**
     * Car mode is entered and left as a pair: the control layout and the panel visibility always
     * change together.
     */
    public void setCarMode(boolean enable) {
        setMapControlsMode(enable);
        setPanelVisible(enable);
    }

    /**
     * Sorts in place, nearest to centerPoint first. If latitude fails to parse, longitude is not
     * parsed either and the car is measured from (0, 0); if only longitude fails, the car is
     * measured from (lat, 0). With centerPoint null every distance is 0, and because
     * Collections.sort is stable the order is left unchanged.
     */
    public void sortByDistance(List<GetCanCarListBean.DataBean.ListBean> cars) {
        Collections.sort(cars, new Comparator<GetCanCarListBean.DataBean.ListBean>() {
            @Override
            public int compare(GetCanCarListBean.DataBean.ListBean lhs,
                               GetCanCarListBean.DataBean.ListBean rhs) {
                String laFirst = lhs.getLatitude();
                String loFirst = lhs.getLongitude();

                String laSecond = rhs.getLatitude();
                String loSecond = rhs.getLongitude();

                double laFirst2 = 0;
                double loFirst2 = 0;
                double laSecond2 = 0;
                double loSecond2 = 0;
                try {
                    laFirst2 = Double.valueOf(laFirst);
                    loFirst2 = Double.valueOf(loFirst);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    laSecond2 = Double.valueOf(laSecond);
                    loSecond2 = Double.valueOf(loSecond);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                double distanceFirst = 0;
                double distanceSecond = 0;
                if (centerPoint != null) {
                    distanceFirst = distanceBetween(laFirst2, loFirst2, centerPoint.latitude, centerPoint.longitude);
                    distanceSecond = distanceBetween(laSecond2, loSecond2, centerPoint.latitude, centerPoint.longitude);
                }

                // Ascending order: a car 120 m away sorts before one 450 m away.
                return Double.compare(distanceFirst, distanceSecond);
            }
        });
    }

    public void setSelectedCar(GetCanCarListBean.DataBean.ListBean selectedCar) {
        this.selectedCar = selectedCar;
    }

    /**
     * Any previous route is removed first, even when the new search failed, so a failed search
     * leaves no route drawn.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        clearWalkingRoute();

        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }

        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<WalkingRouteLine> routeList = result.getRouteLines();
            if (routeList == null || routeList.size() <= 0) {
                return;
            }
            // Only the first route line returned is drawn and measured.
            walkingRoute = routeList.get(0);
            walkingOverlay = new RouteOverlay(baiduMap);
            walkingOverlay.setData(walkingRoute);
            walkingOverlay.addToMap();

            // Entering car mode here makes the panel show the route's car even if it had been
            // hidden.
            setCarMode(true);
            // Passes the route's duration and distance to the dialog; rentalDialog must already
            // exist at this point.
            rentalDialog.updateDistance(walkingRoute.getDuration(),
                    walkingRoute.getDistance());
        }
    }

    /**
     * Only walking searches are issued in this class, so the transit, driving, biking,
     * mass-transit and indoor callbacks below have nothing to handle.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult arg0) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult arg0) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult arg0) {

    }

    /**
     * Redraws every return area from ReturnAreaPrefs after removing the old shapes. Type 1 is a
     * circle built from the first point and the radius; types 2 and 3 are polygons through every
     * valid point; other types draw nothing. The stored list must be non-null for the loop.
     */
    public void drawParkingAreas() {
        clearOverlays();

        if (overlays.isEmpty()) {
            List<GetCityCarInfoParBean.ParkLocationsEntity> areas = ReturnAreaPrefs
                    .getParkLocations();

            int listSize = 0;
            for (GetCityCarInfoParBean.ParkLocationsEntity area : areas) {
                List<GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity> pointList = area
                        .getList();
                int parktype = area.getParktype();
                if (parktype == 1) {
                    //圆形
                    String areaRadius = area.getRadius();

                    // A blank radius becomes "0". A non-numeric one throws NumberFormatException,
                    // which is not caught. The cast truncates, so "500.7" becomes a 500 m circle.
                    double radius = Double.valueOf(isValid(areaRadius) ? areaRadius : "0");

                    if (pointList != null && pointList.size() > 0) {
                        GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity point = pointList
                                .get(0);

                        // Same temporary-then-assign pattern as onMarkerClick: any parse failure
                        // centers the circle at (0, 0).
                        double latitude = 0;
                        double longitude = 0;
                        try {
                            double parsedLatitude = Double.valueOf(point.getLatitude());
                            longitude = Double.valueOf(point.getLongitude());
                            latitude = parsedLatitude;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        LatLng center = new LatLng(latitude, longitude);
                        CircleOptions option = new CircleOptions().fillColor(mainActivity.getResources().getColor(AppResources.ColorRes.map_park_air))
                                .center(center)
                                .stroke(new Stroke(2, mainActivity.getResources().getColor(AppResources.ColorRes.main_color)))
                                .radius((int) radius);
                        Overlay circle = baiduMap.addOverlay(option);
                        overlays.add(circle);
                    }
                } else if (parktype == 2 || parktype == 3) {
                    //多边形
                    if (pointList != null && pointList.size() > 0) {
                        listSize = pointList.size();
                        List<LatLng> points = new ArrayList<LatLng>();
                        for (int k = 0; k < listSize; k++) {
                            GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity point = pointList
                                    .get(k);
                            String pointLat = point.getLatitude();
                            String pointLong = point.getLongitude();

                            // Blank points are dropped; non-blank but non-numeric ones throw from
                            // parseDouble, which is not caught here.
                            if (isValid(pointLat) && isValid(pointLong)) {
                                double latitude = Double.parseDouble(pointLat);
                                double longitude = Double.parseDouble(pointLong);

                                LatLng latLng = new LatLng(latitude, longitude);
                                points.add(latLng);
                            }
                        }

                        PolygonOptions options = new PolygonOptions().points(points).stroke(new Stroke(2, mainActivity.getResources().getColor(AppResources.ColorRes.main_color))).fillColor(mainActivity.getResources().getColor(AppResources.ColorRes.map_park_air));
                        Overlay polygon = baiduMap.addOverlay(options);
                        overlays.add(polygon);
                    }

                }

            }
        }
    }

    /**
     * Removes only the return-area shapes; car and parking markers are kept in their own maps.
     */
    public void clearOverlays() {
        if (!overlays.isEmpty()) {
            for (Overlay overlay : overlays) {
                overlay.remove();
            }

            overlays.clear();
        }
    }

    /**
     * Passes the view through to the sliding panel so its scrolling is coordinated with panel
     * drags.
     */
    public void setScrollableView(View view) {
        mainActivity.slidingLayout.setScrollableView(view);
    }

    /**
     * Passes the view through to the sliding panel as its touch view.
     */
    public void setTouchView(View view) {
        mainActivity.slidingLayout.setTouchView(view);
    }


    /**
     * Shows a placeholder address and hides any info window before the asynchronous lookup, so the
     * old address is not left on screen while the new one loads.
     */
    public void searchCurrentLocation() {
        mainActivity.setAddressText("正在搜索所选位置...");
        baiduMap.hideInfoWindow();
        reverseGeocode();
    }

    /**
     * Reads centerPoint without a null check, so it must run after a pan has set it. The
     * coordinates are narrowed to float as in planWalkingRoute.
     */
    public void reverseGeocode() {
        float longitude = (float) centerPoint.longitude;
        float latitude = (float) centerPoint.latitude;

        //地址解析的代码
        final GeoCoder geoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult arg0) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Destroyed before the error check, so the coder is freed whether or not the
                // lookup succeeded.
                geoCoder.destroy();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                String address = result.getAddress();

                mainActivity.setAddressText(address);
                // Stored globally alongside the address, so other screens see the city of the
                // latest lookup.
                MyApplication.cityName = result.getAddressDetail().city;
            }
        };

        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

        LatLng point = new LatLng(latitude, longitude);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }

    /**
     * Sends the city id, the shared center coordinates when they exist, and the car id when it is
     * non-blank. Code 1000 tags the request, and loadNetData acts only on responses tagged 1000.
     */
    public void requestCarInfo(String gontactId, boolean isShowLoading) {
        RequestMap map = new RequestMap();

        if (isShowLoading) {
            // The loading dialog opened here is closed by loadNetData when the response arrives.
            mainActivity.showDialog(mainActivity, true, "正在获取车辆信息...");
        }

        map.put("cityId", UserPrefs.getCityId());
        if (instance != null && instance != null
                && instance.getCenterPoint() != null) {
            map.put("latitude", String.valueOf(instance.getCenterPoint().latitude));
            map.put("longitude", String.valueOf(instance.getCenterPoint().longitude));
        }

        if (!TextUtils.isEmpty(gontactId)) {
            map.put("id", gontactId);
        }

        OneKeyRentNewModel oneKeyRentNewModel = new OneKeyRentNewModel(this, map, 1000);
    }

    /**
     * This MapCallback method, onVisibilityChanged and onReset do nothing here.
     */
    @Override
    public void setScrollView(ScrollView scrollView) {

    }

    public void onVisibilityChanged(boolean isVisible) {


    }

    public void onReset() {

    }

    /**
     * Handles only code 1000 from requestCarInfo, and the object is cast to GetCanCarListBean.
     * With the fixed success code and a non-empty list, the dialog opens in car mode. An empty
     * list shows a toast, while any other code shows no message. In every case the loading dialog
     * is closed.
     */
    @Override
    public void loadNetData(Object object, int requestCode) {
        if (requestCode == 1000) {
            GetCanCarListBean connectListBean = (GetCanCarListBean) object;
            if (TextUtils.equals(connectListBean.getCode(), "10000")) {
                List<GetCanCarListBean.DataBean.ListBean> listBeen = connectListBean.getData().getList();

                if (listBeen != null && !listBeen.isEmpty()) {
                    rentalDialog = new TimeHomeRentalDialogFragment();

                    rentalDialog.setPanelController(this);
                    rentalDialog.switchFragment(mainActivity, rentalDialog, AppResources.IdRes2.fl_content_map);
                    rentalDialog.setCarList(listBeen, null, 0);
                    toggleCenterMarker(true);

                    setCarMode(true);
                    mainActivity.certBgImage.setVisibility(View.GONE);
                } else {
                    mainActivity.toast("没有查到该车辆信息");
                }
            }
            mainActivity.dismissDialog();
        }
    }

}
