/*
 * Converts the screen's top-right and bottom-left pixel corners into map coordinates through the
 * given Baidu Map projection, using the full screen size from ScreenUtils rather than the map
 * view's size.
 */
package com.dalribex.template.utils;

import android.content.Context;
import android.graphics.Point;

import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

/**
 * 计算百度地图中屏幕右上角和左下角的坐标
 */

public class MapScreenCorners {

    public static LatLng getTopRight(Projection projection, Context context) {
        Point topRight = new Point();
        topRight.x = ScreenUtils.getScreenWidth(context);
        topRight.y = 0;
        return projection.fromScreenLocation(topRight);
    }

    public static LatLng getBottomLeft(Projection projection, Context context) {
        Point p2 = new Point();
        p2.x = 0;
        p2.y = ScreenUtils.getScreenHeight(context);
        return projection.fromScreenLocation(p2);
    }
}
