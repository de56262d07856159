/*
 * Shows the return areas for the current rental on a map, tracks the user's position and locks and
 * returns the car once the server reports it inside an area. After the map loads,
 * requestReturnPositions fetches the areas, and loadNetData draws them as circles or polygons with
 * one marker each and fills the detail panel. A tap on the confirm button calls checkInParkinglot.
 * Its reply either refreshes location and areas or opens a confirm dialog that leads to
 * lockAndReturnCar, whose reply opens the photo or payment screen. The fields flag, inside,
 * parkinglotId, startLatLng and targetLatLng are shared by these steps: flag "1" centres on and
 * queries with the car's coordinates, and any other value uses the user's last fix.
 */
package com.dalribex.template.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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
import com.dalribex.template.bean.ControlOrderCarBean;
import com.dalribex.template.bean.IsInParkinglotBean;
import com.dalribex.template.bean.ReturnCarBean;
import com.dalribex.template.bean.ReturnMakerBean;
import com.dalribex.template.model.ControlOrderCarModel;
import com.dalribex.template.model.GetNavReturnPosModel;
import com.dalribex.template.model.IsInParkinglotModel;
import com.dalribex.template.overlay.RouteOverlay;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.LoginActivity;
import com.dalribex.template.ui.activity.OrderPayActivity;
import com.dalribex.template.ui.activity.ReturnCarPhotoActivity;
import com.dalribex.template.utils.CoordinateTransform;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.PhotoShowDialog;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.utils.UnlockPopup;
import com.zalleria.library.util.Logger;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.fragment.BaseFragment;

import commonlibrary.request.ApiRequest;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * All three server replies arrive through NetDataCallback.loadNetData and are told apart by the
 * int tag given to each model. UnlockPopup.UnlockListener delivers cancel and retry from the
 * lock-and-return progress popup. Location fixes, marker taps and walking-route results come back
 * through the other listeners, all on this same instance.
 */
public class ReturnCarMapFragment extends BaseFragment implements View.OnClickListener, BDLocationListener, BaiduMap.OnMarkerClickListener
        , OnGetRoutePlanResultListener, UnlockPopup.UnlockListener, NetDataCallback {

    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Route endpoints for the walking search, rebuilt on every route request in showReturnCarInfo
     * and onMarkerClick.
     */
    private PlanNode startNode;
    private PlanNode endNode;
    /**
     * Copied from MyApplication.lastLocation each time a route is planned. It is the query
     * position in non-"1" mode and the lat and lng sent with the lock request, so before the first
     * route it is null and those values are left out.
     */
    private LatLng startLatLng;
    private LatLng targetLatLng;
    /**
     * Set only by the first fix handled in onReceiveLocation; moveMapToUserLocation centres on it.
     */
    private LatLng userLatLng;
    /**
     * Lets onReceiveLocation handle one fix per start. It starts true, is cleared by the first fix
     * and is set again by restartLocation.
     */
    private boolean firstLocation = true;
    private RoutePlanSearch routeSearch;
    private RouteOverlay routeOverlay;
    private WalkingRouteLine walkingRouteLine;
    /**
     * Circle and polygon overlays of the areas, used as a marker of whether areas are drawn.
     * loadNetData draws areas and markers only while this list is empty, and clearOverlays empties
     * it. Markers are not kept here.
     */
    private List<Overlay> overlays;
    private CommonDialog confirmDialog;
    /**
     * Optional area passed to newInstance. It is shown on the first successful area reply and then
     * set to null.
     */
    private ReturnCarBean.DataBean dataBean;
    private LocationClient locationClient = null;
    /**
     * One entry per marker added in loadNetData, pairing the Marker with its area data so
     * onMarkerClick can find it by identity. Entries are only appended.
     */
    private List<ReturnMakerBean> returnMakers = new ArrayList<>();
    /**
     * Progress popup for the lock request; its cancel and retry buttons call back into this
     * fragment.
     */
    private UnlockPopup loadingHelper;
    private AlertDialog navDialog;

    private TextView stopNameText;
    private TextView stopDetailText;
    private TextView distanceText;
    private TextView remainSiteText;
    private TextView picParkingText;
    private RelativeLayout confirmLayout;
    private ImageView loadingIcon;
    private TextView confirmText;
    private InfoWindow infoWindow;
    /**
     * Whether the current area counts as reached. confirmOrRefresh opens the confirm dialog when
     * true and otherwise refreshes location and areas.
     */
    private boolean inside;
    private LinearLayout detailLayout;
    private String orderId;
    /**
     * Sent as branchId with the lock request; set from the area shown in the panel or from the
     * tapped marker.
     */
    private String parkinglotId;
    /**
     * Raw car coordinates from the arguments. carLatLng is built only when both strings are
     * non-empty.
     */
    private String carLatText;
    private String carLonText;
    private LatLng carLatLng;
    /**
     * "1" means car mode: the map centres on carLatLng, the detail panel is hidden and queries use
     * the car's coordinates. Marker taps and confirm taps set it to "0".
     */
    private String flag;
    private RelativeLayout returnCarLayout;

    /**
     * Puts no carLon or flag in the arguments, so carLatLng stays null and the fragment runs in
     * user-position mode with the given area preselected.
     */
    public static ReturnCarMapFragment newInstance(String orderId, String carLat,
                                                   ReturnCarBean.DataBean dataBean) {
        ReturnCarMapFragment returnCarMapFragment = new ReturnCarMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("carLat", carLat);
        bundle.putSerializable("dataBean", dataBean);
        returnCarMapFragment.setArguments(bundle);
        return returnCarMapFragment;
    }

    /**
     * Carries the car's coordinates and the mode flag but no preselected area, so the panel is
     * filled from the first entry of the reply.
     */
    public static ReturnCarMapFragment newInstanceWithCoords(String orderId, String carLat, String carLon, String flag) {
        ReturnCarMapFragment returnCarMapFragment = new ReturnCarMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("carLat", carLat);
        bundle.putString("carLon", carLon);
        bundle.putString("flag", flag);
        returnCarMapFragment.setArguments(bundle);
        return returnCarMapFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e("bbb", "onCreate: -------------");
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("bbb", "onCreateView: -------------");
        View view = inflater.inflate(AppResources.LayoutRes.fragment_returncar_map, container, false);
        Bundle bundle = getArguments();
        flag = bundle.getString("flag");
        Log.e("NAV", "onCreateView:flag " + flag);
        orderId = bundle.getString("orderId");
        carLatText = bundle.getString("carLat");
        Log.e("NAV", "onCreateView:carLat " + carLatText);
        carLonText = bundle.getString("carLon");
        Log.e("NAV", "onCreateView:carLon " + carLonText);
        dataBean = (ReturnCarBean.DataBean) bundle.getSerializable("dataBean");

        initViews(view);
        // Double.parseDouble throws NumberFormatException on text that is not a number, for
        // example "abc", which would stop the view from being created.
        if (!TextUtils.isEmpty(carLatText) && !TextUtils.isEmpty(carLonText)) {
            carLatLng =
                    new LatLng(Double.parseDouble(carLatText), Double.parseDouble(carLonText));
        }
        initMap();
        initLocation();

        MapView.setMapCustomEnable(true);
        // flag "1": centre the map on the car's own position
        if (TextUtils.equals("1", flag)) {
            detailLayout.setVisibility(View.GONE);
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(carLatLng).zoom(15).build()));
        }


        return view;
    }


    private void initLocation() {
        // Must come after initMap, because it enables the my-location layer on baiduMap, which
        // initMap assigns.
        baiduMap.setMyLocationEnabled(true);

        //定位初始化
        locationClient = new LocationClient(getActivity().getApplicationContext());
        locationClient.registerLocationListener(this); //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll is the Baidu map coordinate type, so the fixes line up with the overlays drawn
        // from server coordinates on this map.
        option.setCoorType("bd09ll");
        // A scan span of 0 asks the SDK for a single fix per start() call; restartLocation()
        // restarts the client to get a fresh one.
        option.setScanSpan(0);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setLocationNotify(false);
        locationClient.setLocOption(option);

        // Fixes arrive asynchronously through onReceiveLocation after this call.
        locationClient.start();
    }

    private void initMap() {
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(this);
        // The areas are requested only after the map reports it has loaded, so their overlays are
        // added to a ready map. This first request shows the network dialog.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                requestReturnPositions(true);
            }
        });

        UiSettings settings = baiduMap.getUiSettings();
        settings.setRotateGesturesEnabled(false);
        settings.setOverlookingGesturesEnabled(false);

        // One search instance serves every walking-route request; results go to
        // onGetWalkingRouteResult, and the instance is destroyed in onDestroyView.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);


    }

    /**
     * Asks the server whether the vehicle is inside a return area; the reply comes to loadNetData
     * with tag 0. Car mode sends carLatLng with no searchType. Other modes send startLatLng with
     * searchType "1" when it is set. With showLoading true the button spinner starts; the tag 0
     * handler stops it.
     */
    private void checkInParkinglot(boolean showLoading) {
        RequestMap requestMap = new RequestMap();
        if (showLoading) {
            startLoadingAnimation();
        }
        requestMap.put("vehicleId", UserPrefs.getVehicleId());
        Logger.d("NAV", "VEHICLE_ID==========1" + UserPrefs.getVehicleId());

        if (TextUtils.equals("1", flag)) {
            if (carLatLng != null) {
                requestMap.put("mlng", "" + carLatLng.longitude);
                Logger.d("NAV", "itemLat==========" + carLatLng.longitude);
                requestMap.put("mlat", "" + carLatLng.latitude);
                Logger.d("NAV", "itemLon==========" + carLatLng.latitude);
            }
        } else {
            if (startLatLng != null) {
                requestMap.put("mlng", "" + startLatLng.longitude);
                Logger.d("NAV", "mLat==========" + startLatLng.longitude);
                requestMap.put("mlat", "" + startLatLng.latitude);
                Logger.d("NAV", "mLat==========" + startLatLng.latitude);
                requestMap.put("searchType", "1");
            }
        }

        // The token is computed from the entries put so far and is added last, so it covers
        // vehicleId and any coordinates.
        requestMap.put("token", SignUtils.generateSign("/carRental/isInParkinglot", requestMap));
        new IsInParkinglotModel(this, requestMap, 0);

    }

    /**
     * Fetches the return areas near the car (searchType "2", car mode) or near startLatLng
     * (searchType "1"). The reply is tagged with the layout id that loadNetData checks. With
     * showLoading true a network dialog is shown; loadNetData dismisses it.
     */
    private void requestReturnPositions(boolean showLoading) {
        RequestMap requestMap = new RequestMap();
        if (showLoading) {
            requestMap.setShowNetDialog(getActivity());
        }
        requestMap.put("vehicleId", UserPrefs.getVehicleId());
        Logger.d("NAV", "VEHICLE_ID==========1" + UserPrefs.getVehicleId());

        if (TextUtils.equals("1", flag)) {
            if (carLatLng != null) {
                requestMap.put("mlng", "" + carLatLng.longitude);
                Logger.d("NAV", "itemLat==========" + carLatLng.longitude);
                requestMap.put("mlat", "" + carLatLng.latitude);
                Logger.d("NAV", "itemLon==========" + carLatLng.latitude);
                requestMap.put("searchType", "2");

            }
        } else {
            if (startLatLng != null) {
                requestMap.put("mlng", "" + startLatLng.longitude);
                Logger.d("NAV", "mLat==========" + startLatLng.longitude);
                requestMap.put("mlat", "" + startLatLng.latitude);
                Logger.d("NAV", "mLat==========" + startLatLng.latitude);
                requestMap.put("searchType", "1");

            }
        }

        requestMap.put("token", SignUtils.generateSign("/carRental/navReturnPosition", requestMap));
        new GetNavReturnPosModel(this, requestMap, AppResources.LayoutRes.fragment_returncar_map);
    }


    /**
     * Besides binding views, creates the overlay list, the progress popup and both reusable
     * dialogs. lockDialog is created here although its field is declared further down.
     */
    public void initViews(View view) {
        overlays = new ArrayList<>();
        loadingHelper = new UnlockPopup(getActivity().getApplicationContext());
        confirmDialog = new CommonDialog(getActivity());
        lockDialog = new CommonDialog(getActivity());
        mapView = (MapView) view.findViewById(AppResources.IdRes2.map_returncar);
        stopNameText = (TextView) view.findViewById(AppResources.IdRes2.tv_stop_pot);
        stopDetailText = (TextView) view.findViewById(AppResources.IdRes2.tv_stop_detail);
        distanceText = (TextView) view.findViewById(AppResources.IdRes2.tv_juli);
        remainSiteText = (TextView) view.findViewById(AppResources.IdRes2.parking_num);
        picParkingText = (TextView) view.findViewById(AppResources.IdRes2.tv_pic_parkinglot);
        confirmLayout = (RelativeLayout) view.findViewById(AppResources.IdRes2.rl_confirm_returncar);
        loadingIcon = (ImageView) view.findViewById(AppResources.IdRes2.iv_circle_loading);
        confirmText = (TextView) view.findViewById(AppResources.IdRes2.tv_confirm_returncar);
        detailLayout = (LinearLayout) view.findViewById(AppResources.IdRes2.ll_detail);


        confirmLayout.setOnClickListener(this);
        returnCarLayout = (RelativeLayout) view.findViewById(AppResources.IdRes2.rl_return_car);
        picParkingText.setOnClickListener(this);
    }

    /**
     * Only starts the rotation; it does not make loadingIcon visible, so callers that want it seen
     * set VISIBLE first, as confirmOrRefresh does.
     */
    private void startLoadingAnimation() {
        Animation circle_anim = AnimationUtils.loadAnimation(getActivity(), AppResources.AnimRes.refresh_data);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            loadingIcon.startAnimation(circle_anim);
        }
    }

    /**
     * Hides the icon as well as stopping the rotation, so a later startLoadingAnimation alone
     * shows nothing.
     */
    private void stopLoadingAnimation() {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
    }

    //定位回调
    @Override
    public void onReceiveLocation(BDLocation location) {
        Logger.v("NAV", "onReceiveLocation.");
        if (location != null && firstLocation) {
            firstLocation = false;
            userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            MyApplication.lastLocation = userLatLng;
            MyLocationData data = new MyLocationData.Builder()
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(data);

            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(AppResources.DrawableRes.icon_car_location);
            MyLocationConfiguration configuration
                    = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, bitmapDescriptor);
            baiduMap.setMyLocationConfiguration(configuration);
            if (TextUtils.equals("1", flag)) {
                detailLayout.setVisibility(View.GONE);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(carLatLng).zoom(15).build()));
            } else {
                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(userLatLng).zoom(15).build());
                baiduMap.setMapStatus(msu);
            }
        }
    }

    /**
     * Uses the fix stored by onReceiveLocation, not a new location request.
     */
    public void moveMapToUserLocation() {
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(userLatLng).zoom(15).build());
        baiduMap.setMapStatus(msu);
    }

    /**
     * Removes each drawn area from the map and empties the list, so the next area reply draws
     * again. Markers and returnMakers are left as they are.
     */
    public void clearOverlays() {
        if (!overlays.isEmpty()) {
            for (Overlay overlay : overlays) {
                overlay.remove();
            }
            overlays.clear();
        }
    }

    @Override
    public void loadNetData(Object object, int tag) {
        if (tag == AppResources.LayoutRes.fragment_returncar_map) {
            ReturnCarBean returnCarBean = (ReturnCarBean) object;
            // The return layout and the dismissal of the dialog happen for every area reply,
            // whether it succeeded or failed.
            returnCarLayout.setVisibility(View.VISIBLE);
            dismissProgressDialog();
            if ("10000".equals(returnCarBean.getCode())) {
                if (lockDialog != null) {
                    lockDialog.dismiss();
                }

                List<ReturnCarBean.DataBean> data = returnCarBean.getData();

                // In car mode each reply replaces the drawn areas. In other modes the first
                // drawing stays, and later refreshes only update the panel.
                if (TextUtils.equals("1", flag)) {
                    clearOverlays();
                }


                // While overlays is non-empty, the whole loop is skipped, markers included, so
                // repeated refreshes do not stack duplicate shapes.
                if (overlays.isEmpty()) {
                    for (ReturnCarBean.DataBean position : data) {
                        List<ReturnCarBean.DataBean.ListBean> list = position.getList();
                        String parktype = position.getParktype();
                        double radiusDouble = 0;

                        // parktype 1 is a circular area, 2 and 3 are polygons
                        if (TextUtils.equals("1", parktype)) {
                            // A missing radius counts as "0", so the circle still gets drawn, with
                            // zero size.
                            boolean radiusValid = hasText(position.getRadius());
                            String radius = radiusValid ? position.getRadius() : "0";
                            radiusDouble = Double.valueOf(radius);

                            // The circle's centre is the first point of the list; any further
                            // points are not read for this type.
                            if (list != null && list.size() > 0) {
                                ReturnCarBean.DataBean.ListBean listBean = list.get(0);
                                double latitude = 0;
                                double longitude = 0;
                                // The latitude is committed only after the longitude also parses,
                                // so any parse failure leaves both at 0 and the circle is centred
                                // at 0,0.
                                try {
                                    double parsedLatitude = Double.valueOf(listBean.getLatitude());
                                    longitude = Double.valueOf(listBean.getLongitude());
                                    latitude = parsedLatitude;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                LatLng latLng2 = new LatLng(latitude, longitude);
                                CircleOptions circleOptions = new CircleOptions()
                                        .fillColor(getActivity().getResources().getColor(AppResources.ColorRes.map_park_air))
                                        .center(latLng2)
                                        .stroke(new Stroke(2, getActivity().getResources().
                                                getColor(AppResources.ColorRes.main_color)))
                                        .radius((int) radiusDouble);
                                overlays.add(baiduMap.addOverlay(circleOptions));
                            }

                        } else if (TextUtils.equals("2", parktype) || TextUtils.equals("3", parktype)) {
                            if (list != null && list.size() > 0) {
                                List<LatLng> listSquare = new ArrayList<>();

                                // Points missing either coordinate are skipped, so a polygon can
                                // have fewer vertices than the list has entries.
                                for (int i = 0; i < list.size(); i++) {
                                    ReturnCarBean.DataBean.ListBean listBean = list.get(i);
                                    String latitudeStr = listBean.getLatitude();
                                    String longitudeStr = listBean.getLongitude();
                                    boolean isLatitudeValid = hasText(latitudeStr);
                                    boolean isLongitudeValid = hasText(longitudeStr);
                                    if (isLatitudeValid && isLongitudeValid) {
                                        double latitudeD = Double.parseDouble(latitudeStr);
                                        double longitudeD = Double.parseDouble(longitudeStr);
                                        LatLng latLng = new LatLng(latitudeD, longitudeD);
                                        listSquare.add(latLng);
                                    }
                                }
                                // getActivity() is needed for the colours, so the polygon is added
                                // only while the fragment is attached.
                                if (isAdded()) {
                                    PolygonOptions ooPolygon = new PolygonOptions()
                                            .points(listSquare).stroke(new Stroke(2, getActivity().getResources().
                                                    getColor(AppResources.ColorRes.main_color)))
                                            .fillColor(getActivity().getResources().getColor(AppResources.ColorRes.map_park_air));
                                    overlays.add(baiduMap.addOverlay(ooPolygon));
                                }

                            }
                        }
                        // Each area gets a marker at its own latitude and longitude, whatever its
                        // parktype, including types drawn with no shape.
                        BitmapDescriptor parkSquareIcon = null;

                        try {
                            double latitudeDouble = Double.parseDouble(position.getLatitude());
                            double longitudeDouble = Double.parseDouble(position.getLongitude());
                            parkSquareIcon = BitmapDescriptorFactory.fromResource(
                                    AppResources.DrawableRes.icon_return_area);
                            LatLng latLng = new LatLng(latitudeDouble,longitudeDouble);
                            MarkerOptions squareMarker = new MarkerOptions().position(latLng).icon(parkSquareIcon);
                            Marker makerLocation = (Marker) (baiduMap.addOverlay(squareMarker));

                            ReturnMakerBean returnMakerBean = new ReturnMakerBean();
                            returnMakerBean.setMarker(makerLocation);
                            returnMakerBean.setName(position.getName());
                            returnMakerBean.setPosition(position.getPosition());
                            // If the parkinglot id is not an int, the marker is already on the map
                            // but no entry is stored, so onMarkerClick finds no data for it.
                            returnMakerBean.setId(Integer.parseInt(position.getParkinglotId()));
                            returnMakerBean.setLatitude(latitudeDouble);
                            returnMakerBean.setLongitude(longitudeDouble);
                            returnMakerBean.setDistance(position.getDistance());
                            returnMakerBean.setRemainSiteNum(position.getRemainSiteNum());
                            returnMakerBean.setInside(position.isInside());
                            returnMakerBean.setDataBean(position);
                            returnMakers.add(returnMakerBean);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } finally {
                            // The descriptor is recycled after the marker is built, and also when
                            // parsing fails before it exists.
                            if (parkSquareIcon != null) {
                                parkSquareIcon.recycle();
                            }
                        }


                    }
                }

                // In car mode the detail panel stays hidden, so no area is shown from the reply.
                if (TextUtils.equals("1", flag)) {

                } else {
                    // The dataBean passed to newInstance is shown on the first response only and
                    // then cleared. Later refreshes show data.get(0) when the list is not empty.
                    if (dataBean != null) {
                        showReturnCarInfo(dataBean);
                        dataBean = null;
                    } else if (data != null && !data.isEmpty()) {
                        showReturnCarInfo(data.get(0));
                    }
                }

            } else {
                // On failure, only a message containing this fixed text opens the locked dialog;
                // other failures show nothing here.
                if (returnCarBean.getMessage().contains("已锁定")) {
                    showCarLockedDialog();
                }
            }
        } else if (tag == 403) {
            // Tag 403 is the result of the lock-and-return request sent by lockAndReturnCar.
            ControlOrderCarBean controlOrderCarBean = (ControlOrderCarBean) object;
            if ("10000".equals(controlOrderCarBean.getCode())) {
                // On success, the stored Bluetooth name, MAC, door flags and return-page marker
                // are cleared before leaving the screen.
                UserPrefs.setUserBleName("");
                UserPrefs.setBtMac("");
                UserPrefs.setUserBondCloseDoor("");
                UserPrefs.setUserBleOpenDoor("");
                UserPrefs.setIsEnterReturnCarPage("");
                loadingHelper.showSuccess(3);
                // The success popup stays up for 2000 ms before the next screen opens. With no
                // orderId, nothing opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the delay, and getActivity()
                        // would then be null.
                        if (!isAdded()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(orderId)) {
                            // A stored value of "1" sends the user to the return-photo screen; any
                            // other value goes straight to payment. Both close this activity.
                            if (UserPrefs.getIfReturnImg().equals("1")) {
                                ReturnCarPhotoActivity.start(getActivity(), orderId);
                                getActivity().finish();
                            } else {
                                Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                intent.putExtra("orderId", orderId);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }

                    }
                }, 2000);
            } else if (TextUtils.equals("10011", controlOrderCarBean.getCode())) {
                loadingHelper.dismissPopup();
                showCarLockedDialog();
            } else {
                if (controlOrderCarBean.getMessage().contains("锁定")) {
                    loadingHelper.showFailure(controlOrderCarBean.getMessage());
                    showCarLockedDialog();
                } else {
                    // The non-lock failure is shown as a warning or as a failure, as
                    // DateUtils2.hasControlFailed decides for this reply.
                    if (DateUtils2.hasControlFailed(controlOrderCarBean)) {
                        loadingHelper.showWarning(controlOrderCarBean.getMessage());
                    } else {
                        loadingHelper.showFailure(controlOrderCarBean.getMessage());
                    }
                }


            }

        } else if (tag == 0) {
            // Tag 0 answers checkInParkinglot. A success with non-null data means inside; a
            // success with null data means outside. Both paths then go through confirmOrRefresh.
            IsInParkinglotBean isInParkinglotBean = (IsInParkinglotBean) object;
            stopLoadingAnimation();
            if ("10000".equals(isInParkinglotBean.getCode())) {
                if (lockDialog.isShowing()) {
                    lockDialog.dismiss();
                }
                if (isInParkinglotBean.getData() != null) {
                    inside = true;
                    // The button is switched to its confirm look before the dialog opens. When the
                    // result is outside, confirmOrRefresh sets the refresh look instead.
                    confirmLayout.setBackgroundDrawable(ContextCompat.getDrawable(
                            getActivity(), AppResources.DrawableRes.shape_return_car_confirm_yes));
                    confirmText.setText("锁门并还车");
                } else {
                    inside = false;
                }
                confirmOrRefresh();
            } else {
                // On failure the button shows the server's message. A message with the locked text
                // also opens the locked dialog and cancels any open confirm dialog.
                if (isInParkinglotBean.getMessage().contains("已锁定")) {
                    inside = false;
                    showCarLockedDialog();
                    if (confirmDialog != null) {
                        confirmDialog.cancel();
                    }
                    confirmLayout.setBackgroundDrawable(ContextCompat.getDrawable(
                            getActivity(), AppResources.DrawableRes.shape_return_car_confirm_no));
                    confirmText.setText(isInParkinglotBean.getMessage());
                } else {
                    inside = false;
                    confirmLayout.setBackgroundDrawable(ContextCompat.getDrawable(
                            getActivity(), AppResources.DrawableRes.shape_return_car_confirm_no));
                    confirmText.setText(isInParkinglotBean.getMessage());
                }
            }
        }
    }

    /**
     * Created in initViews and reused for every locked warning; successful area and inside-check
     * replies dismiss it.
     */
    private CommonDialog lockDialog;

    /**
     * Blocks the screen: it cannot be cancelled by touch, back or a cancel button, and its one
     * button leads to callCustomerService. The message shows UserPrefs.getHotLine(), while the
     * dial dialog reads the channel field customerHotline.
     */
    private void showCarLockedDialog() {
        lockDialog.setMessage("\n车辆已被锁定，请联系客服\n" + UserPrefs.getHotLine() + "\n");
        lockDialog.setCallListener(new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                callCustomerService();
            }
        });
        lockDialog.setCanceledOnTouchOutside(false);
        lockDialog.setCancelButtonVisibility(View.GONE);
        lockDialog.setCancelable(false);
        lockDialog.show();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     * If no activity can handle it, the exception becomes a toast.
     */
    private void callCustomerService() {
        CommonDialog commonDialog = new CommonDialog(getActivity());
        commonDialog.setMessage("拨打客服热线 : " + UserPrefs.getChannelField("customerHotline"));
        commonDialog.setNegativeButton("取消", null);
        commonDialog.setPositiveButton("拨打", () -> {
            try {
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + UserPrefs.getChannelField("customerHotline"))));
            } catch (Exception e) {
                showToast("请手动拨打客服电话！");
            }
        });
        commonDialog.show();
    }

    /**
     * Fills the panel from one area and sets inside, parkinglotId and targetLatLng. Inside: the
     * button shows the confirm state, and the route and info window are removed. Outside with a
     * distance: a tappable info window is drawn, and a walking route from the last fix is
     * requested. Outside with an empty distance: only the texts and pictures change.
     */
    private void showReturnCarInfo(ReturnCarBean.DataBean dataBean) {
        detailLayout.setVisibility(View.VISIBLE);
        String name = dataBean.getName();
        String position = dataBean.getPosition();
        String distance = dataBean.getDistance();
        inside = dataBean.isInside();
        String pic1 = dataBean.getPic1();
        String pic2 = dataBean.getPic2();
        String pic3 = dataBean.getPic3();
        parkinglotId = dataBean.getParkinglotId();
        String remainSiteNum = dataBean.getRemainSiteNum();

        // A new list replaces picUrls on each call, so pictures from an earlier area are not kept.
        picUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(pic1)) {
            // The pic fields are relative paths; the API base URL is put in front of each, and
            // empty ones are skipped.
            picUrls.add(ApiRequest.baseUrl + pic1);
        }
        if (!TextUtils.isEmpty(pic2)) {
            picUrls.add(ApiRequest.baseUrl + pic2);
        }
        if (!TextUtils.isEmpty(pic3)) {
            picUrls.add(ApiRequest.baseUrl + pic3);
        }

        if (!TextUtils.isEmpty(name)) {
            stopNameText.setText(name);
        } else {
            stopNameText.setText("");
        }
        if (!TextUtils.isEmpty(position)) {
            stopDetailText.setText(position);
        } else {
            stopDetailText.setText("");
        }
        if (inside) {
            distanceText.setText("0m");
            loadingIcon.setVisibility(View.GONE);
            stopLoadingAnimation();
            confirmLayout.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),
                    AppResources.DrawableRes.shape_return_car_confirm_yes));
            confirmText.setText("锁门并还车");
            // The target is taken from the area's own coordinates, which must parse as numbers.
            targetLatLng = new LatLng(Double.parseDouble(dataBean.getLatitude()),
                    Double.parseDouble(dataBean.getLongitude()));
            clearRoute();
            if (infoWindow != null) {
                baiduMap.hideInfoWindow();
            }

        } else {
            if (!TextUtils.isEmpty(distance)) {
                // The distance is cut at the first "." (for example "123.45" gives "123m"). A
                // value without a dot is shown whole.
                distanceText.setText(trimDistance(distance) + "m");
                loadingIcon.setVisibility(View.GONE);
                stopLoadingAnimation();
                targetLatLng = new LatLng(Double.parseDouble(dataBean.getLatitude()),
                        Double.parseDouble(dataBean.getLongitude()));
                clearRoute();
                confirmLayout.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),
                        AppResources.DrawableRes.shape_return_car_confirm_no));
                confirmText.setText("车辆不在网点范围内，点击此处刷新车辆定位");
                View inflate = LayoutInflater.from(getActivity()).inflate(
                        AppResources.LayoutRes.map_marker_returncar, null);
                ImageView markerReturnCar = (ImageView) inflate.findViewById(AppResources.IdRes2.marker_returncar);
                // The same layout and vertical offset of -140 are used for the marker-tap window
                // in onMarkerClick.
                infoWindow = new InfoWindow(inflate, targetLatLng, -140);
                baiduMap.showInfoWindow(infoWindow);

                // The route starts at the last fix stored by onReceiveLocation; the map centres
                // there, and the result comes back in onGetWalkingRouteResult.
                startLatLng = MyApplication.lastLocation;
                startNode = PlanNode.withLocation(startLatLng);
                endNode = PlanNode.withLocation(targetLatLng);
                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(startLatLng).zoom(15).build());
                baiduMap.setMapStatus(msu);
                routeSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));

                // Tapping the window's image opens the navigation chooser for this target.
                markerReturnCar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNavDialog(startLatLng, targetLatLng);
                    }
                });
            }
        }

        // The picture link is hidden when no picture path was present.
        if (picUrls == null | picUrls.size() == 0) {
            picParkingText.setVisibility(View.GONE);
        } else {
            picParkingText.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(remainSiteNum)) {
            // The remaining-spaces count gets a unit suffix here; onMarkerClick shows the raw
            // value.
            remainSiteText.setText(remainSiteNum + "个");
        } else {
            remainSiteText.setText("");
        }

    }

    /**
     * Keeps the text before the first dot: "87.9" gives "87", "120" stays "120" and ".5" gives "".
     */
    private static String trimDistance(String distance) {
        int dot = distance.indexOf(".");
        return dot >= 0 ? distance.substring(0, dot) : distance;
    }

    /**
     * Picture URLs of the area shown in the panel. showReturnCarInfo replaces the list,
     * updatePicUrls refills it in place, and onClick passes it to the photo dialog.
     */
    private List<String> picUrls = new ArrayList<>();

    @Override
    public boolean onMarkerClick(Marker markerClick) {
        flag = "0";
        moveMapToUserLocation();
        detailLayout.setVisibility(View.VISIBLE);
        View inflate = LayoutInflater.from(getActivity()).inflate(
                AppResources.LayoutRes.map_marker_returncar, null);
        ImageView markerReturnCar = (ImageView) inflate.findViewById(AppResources.IdRes2.marker_returncar);
        if (returnMakers != null && returnMakers.size() > 0) {
            for (int i = 0; i < returnMakers.size(); i++) {
                // Markers are matched by reference, so only markers stored during the current
                // drawing can match.
                if (returnMakers.get(i).getMarker() == markerClick) {
                    stopNameText.setText(returnMakers.get(i).getName());
                    stopDetailText.setText(returnMakers.get(i).getPosition());
                    String distance = returnMakers.get(i).getDistance();
                    // Unlike showReturnCarInfo, no "m" is appended here, and the value is cut
                    // the same way.
                    distanceText.setText(TextUtils.isEmpty(distance) ? "" : trimDistance(distance));
                    remainSiteText.setText(returnMakers.get(i).getRemainSiteNum());
                    updatePicUrls(returnMakers.get(i).getDataBean());
                    // The clicked area's own flag and id. When it is outside, the button state is
                    // left unchanged.
                    inside = returnMakers.get(i).getDataBean().isInside();
                    parkinglotId = returnMakers.get(i).getDataBean().getParkinglotId();
                    if (inside) {
                        distanceText.setText("0m");
                        confirmLayout.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),
                                AppResources.DrawableRes.shape_return_car_confirm_yes));
                        confirmText.setText("锁门并还车");
                        // targetLatLng is updated only for an inside area; the route and
                        // navigation below use the marker's position instead.
                        targetLatLng = new LatLng(returnMakers.get(i).getLatitude(),
                                returnMakers.get(i).getLongitude());
                    }
                    break;
                }
            }
        }

        double latitude = markerClick.getPosition().latitude;
        double longitude = markerClick.getPosition().longitude;
        LatLng infoWindowLatLng = new LatLng(latitude, longitude);
        infoWindow = new InfoWindow(inflate, infoWindowLatLng, -140);
        baiduMap.showInfoWindow(infoWindow);

        final LatLng endLatLng = new LatLng(latitude, longitude);
        startLatLng = MyApplication.lastLocation;
        startNode = PlanNode.withLocation(startLatLng);
        endNode = PlanNode.withLocation(endLatLng);
        routeSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));

        markerReturnCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavDialog(startLatLng, endLatLng);
            }
        });
        return true;
    }

    /**
     * Checks three map app packages. If none is installed, the app row is hidden and a no-map text
     * is shown. Otherwise the two buttons are shown or hidden by their own package. The third
     * package has no button here and only counts toward "any installed". The buttons navigate to
     * destination.
     */
    private void showNavDialog(final LatLng startLatLng, final LatLng destination) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View inflate = getActivity().getLayoutInflater().inflate(AppResources.LayoutRes.dialog, null);
        builder.setView(inflate);

        LinearLayout haveMap = (LinearLayout) inflate.findViewById(AppResources.IdRes2.ll_havemap);
        TextView baidu = (TextView) inflate.findViewById(AppResources.IdRes2.tv_baidu);
        TextView gaodeamp = (TextView) inflate.findViewById(AppResources.IdRes2.tv_gaode);
        TextView noMap = (TextView) inflate.findViewById(AppResources.IdRes2.tv_nomap);
        TextView btn_left = (TextView) inflate.findViewById(AppResources.IdRes2.btn_left);
        navDialog = builder.create();

        if (!isAppInstalled(getActivity(), "com.baidu.BaiduMap") && !isAppInstalled(getActivity(), "com.autonavi.minimap")
                && !isAppInstalled(getActivity(), "com.tencent.tencentmap")) {
            haveMap.setVisibility(View.GONE);
            noMap.setVisibility(View.VISIBLE);
        } else {
            if (isAppInstalled(getActivity(), "com.baidu.BaiduMap")) {
                baidu.setVisibility(View.VISIBLE);
            } else {
                baidu.setVisibility(View.GONE);
            }
            if (isAppInstalled(getActivity(), "com.autonavi.minimap")) {
                gaodeamp.setVisibility(View.VISIBLE);
            } else {
                gaodeamp.setVisibility(View.GONE);
            }
        }
        baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("即将用百度地图打开导航");
                navigateWithBaidu(destination);
            }
        });
        gaodeamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("即将用高德地图打开导航");
                Logger.d("TAG", "============" + String.valueOf(destination));
                navigateWithAmap(destination);
            }
        });

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navDialog.dismiss();
            }
        });
        navDialog.show();
    }

    /**
     * Opens the map app's direction URI in driving mode, passing the destination as
     * latitude,longitude in the map's own coordinates.
     */
    private void navigateWithBaidu(LatLng latLng) {
        Intent intent = new Intent();

        try {
            intent.setData(Uri.parse("baidumap://map/direction?destination=" +
                    latLng.latitude + "," + latLng.longitude + "&mode=driving"));
            Logger.d("NAV", "lat============" + latLng.latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    /**
     * The destination is passed through CoordinateTransform.transform first; element 0 is used as
     * lat and element 1 as lon in the navi URI.
     */
    private void navigateWithAmap(LatLng latLng) {
        Intent intent = null;
        double[] doubles = CoordinateTransform.transform(latLng.latitude, latLng.longitude);

        try {
            intent = Intent.getIntent("androidamap://navi?sourceApplication=amap&poiname=" + " " + "" + "&lat=" + doubles[0] +
                    "&lon=" + doubles[1] + "&dev=0");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }


    /**
     * 判断某个App是否安装
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String appName = pinfo.get(i).packageName;
                pName.add(appName);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Refills the shared list in place from the tapped area. Unlike showReturnCarInfo, an empty
     * result makes the link INVISIBLE, which keeps its space, rather than GONE.
     */
    private void updatePicUrls(ReturnCarBean.DataBean dataBean) {
        if (picUrls != null) {
            picUrls.clear();
        }
        if (!TextUtils.isEmpty(dataBean.getPic1())) {
            picUrls.add(ApiRequest.baseUrl + dataBean.getPic1());
        }
        if (!TextUtils.isEmpty(dataBean.getPic2())) {
            picUrls.add(ApiRequest.baseUrl + dataBean.getPic2());
        }
        if (!TextUtils.isEmpty(dataBean.getPic3())) {
            picUrls.add(ApiRequest.baseUrl + dataBean.getPic3());
        }
        if (picUrls != null) {
            if (picUrls.size() > 0) {
                picParkingText.setVisibility(View.VISIBLE);
            } else {
                picParkingText.setVisibility(View.INVISIBLE);
            }

        } else {
            picParkingText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes the previous route first, so at most one route is shown. An error or null result
     * leaves the map with no route, and only the first route line is drawn.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result
    ) {
        clearRoute();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

        } else {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<WalkingRouteLine> routeLines = result.getRouteLines();
                if (routeLines != null && routeLines.size() > 0) {
                    walkingRouteLine = routeLines.get(0);
                    // A fresh overlay is made for each result and kept in routeOverlay, so
                    // clearRoute can remove the route on the next call.
                    routeOverlay = new RouteOverlay(baiduMap);
                    routeOverlay.removeFromMap();
                    routeOverlay.setData(walkingRouteLine);
                    routeOverlay.addToMap();
                }
            }
        }
    }

    /**
     * Removes only the last drawn walking route; areas, markers and info windows are not touched.
     */
    public void clearRoute() {
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Left empty without calling super, so nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Two views are handled: the picture link opens the photo dialog when URLs exist, and the
     * confirm button starts an inside check.
     */
    @Override
    public void onClick(View v) {
        if (v == picParkingText) {
            if (picUrls != null && picUrls.size() > 0) {
                new PhotoShowDialog(getActivity(), AppResources.StyleRes.activityAnimation,
                        picUrls, "1").show();
            }
        }
        else if (v == confirmLayout) {
            // Each tap first switches to the user-position mode and re-checks the area, showing
            // the spinner; the reply (tag 0) then confirms or refreshes.
            flag = "0";
            moveMapToUserLocation();
            checkInParkinglot(true);
        }
    }

    /**
     * Runs after each inside check. Outside: the spinner shows and the button reads as refreshing,
     * a new fix is requested and the areas are fetched again without a dialog. Inside: the shared
     * confirm dialog opens, and its positive button, set again on each call, sends the lock
     * request with type 3.
     */
    private void confirmOrRefresh() {
        if (!inside) {
            loadingIcon.setVisibility(View.VISIBLE);
            startLoadingAnimation();
            confirmLayout.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),
                    AppResources.DrawableRes.shape_return_car_confirm_no));
            confirmText.setText("正在刷新");
            restartLocation();
            requestReturnPositions(false);
        } else {
            stopLoadingAnimation();
            confirmDialog.setMessage("确认还车成功后将停止计费");
            confirmDialog.setNegativeButton("取消", null);
            confirmDialog.setPositiveButton("确定", new CommonDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    lockAndReturnCar(3);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Registers the listener again on every refresh tap before restarting the client; the fresh
     * fix is taken like the first one.
     */
    private void restartLocation() {
        firstLocation = true;
        baiduMap.setMyLocationEnabled(true);
        locationClient.registerLocationListener(this);
        // Stopping before starting makes the client deliver a new single fix, since the scan span
        // is 0.
        locationClient.stop();
        locationClient.start();
    }

    /**
     * A stored user id of "-1" is treated as logged out and opens the login screen. With no
     * network a toast is shown; with no stored order id the method returns with no message.
     */
    private void lockAndReturnCar(int type) {
        if (!UserPrefs.getUserId().equals("-1")) {
            RequestMap requestMap = new RequestMap();
            if (!isNetworkAvailable(getActivity().getApplicationContext())) {
                showToast(getResources().getString(AppResources.StringRes.comm_net_unavailable));
                return;
            } else {
                Logger.i("TAG", "请求");
            }
            requestMap.put("customerId", UserPrefs.getUserId());
            if (!hasText(UserPrefs.getOrderId())) {
                return;
            }
            requestMap.put("orderId", UserPrefs.getOrderId());
            requestMap.put("vehicleId", UserPrefs.getVehicleId());
            requestMap.put("type", String.valueOf(type));
            // lat, lng and branchId are put after the token is computed, so they are not among the
            // entries passed to generateSign.
            requestMap.put("token", SignUtils.generateSign("/operation/lock", requestMap));
            if (startLatLng != null) {
                requestMap.put("lat", String.valueOf(startLatLng.latitude));
                requestMap.put("lng", String.valueOf(startLatLng.longitude));
            }
            requestMap.put("branchId", parkinglotId);

            // The popup is anchored on the return layout and takes this fragment as listener, so
            // its buttons reach cancel and retry. The reply uses tag 403.
            loadingHelper.showPopup(returnCarLayout, 3, getResources().getString(
                    AppResources.StringRes.doing_lock_door_and_return_car), this);
            new ControlOrderCarModel(this, requestMap, 403);
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Closes the popup and passes the same 403 used for the lock request to the request queue's
     * cancelAll.
     */
    @Override
    public void cancel() {
        loadingHelper.dismissPopup();
        RequestManager.getInstance().getRequestQueue().cancelAll(403);
    }

    /**
     * Sends the lock request again with the type the popup gives, only while the popup is still
     * showing.
     */
    @Override
    public void retry(int type) {
        if (loadingHelper.isShowing()) {
            lockAndReturnCar(type);
        }
    }

    @Override
    public void bleOverTime(int code) {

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

    @Override
    public void onPause() {
        super.onPause();
        Log.e("111", "onPause: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("111", "onDetach: ");
    }

    /**
     * Releases the map view, the route search and the location client before the view goes away;
     * stopping the client ends the fixes that would update baiduMap.
     */
    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        locationClient.stop();
        Log.e("111", "onDestroyView: ");
        super.onDestroyView();
    }
}
