package com.dalribex.template.overlay;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * Draws one walking route on a BaiduMap as a line through its points.
 */
public class RouteOverlay {

    private final BaiduMap baiduMap;
    private WalkingRouteLine routeLine;
    private Overlay line;

    public RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /** Draws the route, replacing what this overlay drew before. */
    public void addToMap() {
        removeFromMap();
        line = baiduMap.addOverlay(new PolylineOptions().points(routeLine.getWayPoints()).width(10)
                .color(Color.argb(178, 0, 182, 120)));
    }

    public void removeFromMap() {
        if (line != null) {
            line.remove();
            line = null;
        }
    }

    /** Moves the map so that the whole route is in view. */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : routeLine.getWayPoints()) {
            builder.include(point);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }
}
