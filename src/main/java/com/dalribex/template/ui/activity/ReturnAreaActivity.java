/*
 * Shows the return areas around a car on a Baidu map. onCreate marks the car from the carLat and
 * carLon extras, then draws the areas stored in ReturnAreaPrefs. Only when none of those areas
 * yields a usable point and a vehicleId was given does it ask /carRental/navReturnPosition;
 * loadNetData draws that reply the same way and adds a marker for each area. drawArea, showCar,
 * centerOn and toLatLng serve both paths, and the MapView gets each resume, pause and destroy so
 * that its lifecycle follows the activity.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.GetCityCarInfoParBean;
import com.dalribex.template.bean.ReturnCarBean;
import com.dalribex.template.model.GetNavReturnPosModel;
import com.dalribex.template.prefs.ReturnAreaPrefs;
import com.dalribex.template.utils.SignUtils;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 还车区域: the return areas on the map around the car. The areas saved by the home map are drawn;
 * when none are saved, the areas near the car are asked of the server. The car is marked where
 * the caller says it is, or where the server places it.
 */
public class ReturnAreaActivity extends BaseActivity implements OnClickListener, NetDataCallback {
    private View backView;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Null until a valid position comes from the extras or, failing that, from the first area in
     * the server reply.
     */
    private LatLng carLatLng;
    /**
     * May be null or empty; without it no server request is made.
     */
    private String vehicleId;

    /** carLat and carLon may be empty when the car's position is not known. */
    public static void start(Activity activity, String carLat, String carLon, String vehicleId) {
        // The coordinates travel as strings and are parsed in onCreate; anything that can't be
        // parsed is treated the same as absent.
        Intent intent = new Intent(activity, ReturnAreaActivity.class);
        intent.putExtra("carLat", carLat);
        intent.putExtra("carLon", carLon);
        intent.putExtra("vehicleId", vehicleId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_return_area);
        setToolBarVisible(View.GONE);
        backView = findViewById(AppResources.IdRes2.iv_back);
        backView.setOnClickListener(this);
        mapView = (MapView) findViewById(AppResources.IdRes2.map_view);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();

        vehicleId = getIntent().getStringExtra("vehicleId");
        // toLatLng returns null for a missing or non-numeric extra, and showCar then draws
        // nothing.
        carLatLng = toLatLng(getIntent().getStringExtra("carLat"), getIntent().getStringExtra("carLon"));
        showCar();

        // Holds the first valid point of any stored area; it decides whether the stored areas
        // count as shown.
        LatLng firstPoint = null;
        List<GetCityCarInfoParBean.ParkLocationsEntity> areas = ReturnAreaPrefs.getParkLocations();
        if (areas != null) {
            for (GetCityCarInfoParBean.ParkLocationsEntity area : areas) {
                List<LatLng> points = new ArrayList<>();
                if (area.getList() != null) {
                    for (GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity point : area.getList()) {
                        LatLng latLng = toLatLng(point.getLatitude(), point.getLongitude());
                        if (latLng != null) {
                            points.add(latLng);
                        }
                    }
                }
                // This is called even when points is empty, and drawArea then adds nothing;
                // String.valueOf turns the stored parktype into the text form that drawArea
                // compares.
                drawArea(String.valueOf(area.getParktype()), area.getRadius(), points);
                if (firstPoint == null && !points.isEmpty()) {
                    firstPoint = points.get(0);
                }
            }
        }
        // There are three cases. Stored areas with a point centre the map on the car, or on that
        // point when the car is unknown. With no usable stored point but a vehicleId, the server
        // is asked. With neither, the map centres on the car or the last known location and
        // reports that there are no areas.
        if (firstPoint != null) {
            centerOn(carLatLng != null ? carLatLng : firstPoint);
        } else if (isNotEmpty(vehicleId)) {
            requestReturnAreas();
        } else {
            // MyApplication.lastLocation may also be null, and centerOn then leaves the map where
            // it is.
            centerOn(carLatLng != null ? carLatLng : MyApplication.lastLocation);
            toast("暂无还车区域");
        }
    }

    private void requestReturnAreas() {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("vehicleId", vehicleId);
        // The car's coordinates are sent only when they are known; longitude goes in mlng and
        // latitude in mlat, each as the double's text.
        if (carLatLng != null) {
            map.put("mlng", "" + carLatLng.longitude);
            map.put("mlat", "" + carLatLng.latitude);
        }
        map.put("searchType", "2");
        // The token is signed last, over every entry put before it.
        map.put("token", SignUtils.generateSign("/carRental/navReturnPosition", map));
        // The layout id serves as the viewId; loadNetData does not check it, so any reply it gets
        // is treated as the return-area reply.
        new GetNavReturnPosModel(this, map, AppResources.LayoutRes.activity_return_area);
    }

    @Override
    public void loadNetData(Object response, int resId) {
        ReturnCarBean bean = (ReturnCarBean) response;
        List<ReturnCarBean.DataBean> areas = bean == null ? null : bean.getData();
        // A null reply, a code other than 10000, or no areas all end the same way: a toast (the
        // server's message when there is one) and the map centred on the car or the last location.
        if (bean == null || !"10000".equals(bean.getCode()) || areas == null || areas.isEmpty()) {
            toast(bean != null && isNotEmpty(bean.getMessage()) ? bean.getMessage() : "暂无还车区域");
            centerOn(carLatLng != null ? carLatLng : MyApplication.lastLocation);
            return;
        }
        for (ReturnCarBean.DataBean area : areas) {
            List<LatLng> points = new ArrayList<>();
            if (area.getList() != null) {
                for (ReturnCarBean.DataBean.ListBean point : area.getList()) {
                    LatLng latLng = toLatLng(point.getLatitude(), point.getLongitude());
                    if (latLng != null) {
                        points.add(latLng);
                    }
                }
            }
            drawArea(area.getParktype(), area.getRadius(), points);
            // Each area's own latitude and longitude, when valid, get a return-area marker as well
            // as the area's shape.
            LatLng mark = toLatLng(area.getLatitude(), area.getLongitude());
            if (mark != null) {
                baiduMap.addOverlay(new MarkerOptions().position(mark)
                        .icon(BitmapDescriptorFactory.fromResource(AppResources.DrawableRes.icon_return_area)));
            }
        }
        // The car is placed from the first area's vlat and vlng only when the extras gave no
        // position; a vlat of exactly 0 counts as no position, and vlng is used as given.
        if (carLatLng == null && areas.get(0).getVlat() != 0) {
            carLatLng = new LatLng(areas.get(0).getVlat(), areas.get(0).getVlng());
            showCar();
        }
        // The map centres on the car, or else on the first area's own point; if that point doesn't
        // parse either, centerOn does nothing.
        centerOn(carLatLng != null ? carLatLng : toLatLng(areas.get(0).getLatitude(), areas.get(0).getLongitude()));
    }

    /** Parktype 1 is a circle of radius metres round the first point, 2 and 3 a polygon. */
    private void drawArea(String parktype, String radius, List<LatLng> points) {
        int fill = getResources().getColor(AppResources.ColorRes.map_park_air);
        Stroke stroke = new Stroke(2, getResources().getColor(AppResources.ColorRes.main_color));
        // A circle needs only its centre, points.get(0). For example, radius "150.7" parses to
        // 150.7 and is cut to 150 metres. An empty radius gives a zero circle, and a non-numeric
        // one throws NumberFormatException, which this method does not catch.
        if ("1".equals(parktype) && !points.isEmpty()) {
            double metres = TextUtils.isEmpty(radius) ? 0 : Double.parseDouble(radius);
            baiduMap.addOverlay(new CircleOptions().fillColor(fill).center(points.get(0)).stroke(stroke).radius((int) metres));
        } else if (("2".equals(parktype) || "3".equals(parktype)) && points.size() > 2) {
            baiduMap.addOverlay(new PolygonOptions().points(points).stroke(stroke).fillColor(fill));
        }
    }

    /**
     * Each call adds a new marker, but only one call ever draws, because loadNetData calls this
     * only when the extras gave no car position.
     */
    private void showCar() {
        if (carLatLng != null) {
            baiduMap.addOverlay(new MarkerOptions().position(carLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(AppResources.DrawableRes.icon_car_location)));
        }
    }

    private void centerOn(LatLng target) {
        if (target != null) {
            // Every centring uses the fixed zoom level 15.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(target).zoom(15).build()));
        }
    }

    /** Null when either coordinate is empty or not a number. */
    private static LatLng toLatLng(String lat, String lng) {
        try {
            // Double.parseDouble throws NullPointerException for null and NumberFormatException
            // for bad text; both are RuntimeExceptions, so this one catch covers missing and
            // malformed input, and ("31.2", "") gives null.
            return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told of resume, pause and destroy right after the activity's own call.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
