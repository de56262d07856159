package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's Projection: plain linear math between screen pixels and
 * coordinates. At zoom z one pixel spans 360 / (256 * 2^z) degrees, the map centre sits in the
 * middle of the view.
 */
public class Projection {

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double degreesPerPixel(float zoom) {
        return 360d / (256d * Math.pow(2, zoom));
    }

    public LatLng fromScreenLocation(Point point) {
        double step = degreesPerPixel(status.zoom);
        return new LatLng(status.target.latitude - (point.y - height / 2d) * step,
                status.target.longitude + (point.x - width / 2d) * step);
    }

    /** The zoom at which the bounds fill a width x height view; keeps fallback for a single point. */
    static float zoomToFit(LatLngBounds bounds, int width, int height, float fallback) {
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (latSpan <= 0 && lngSpan <= 0) {
            return fallback;
        }
        double pixels = Double.MAX_VALUE;
        if (lngSpan > 0) {
            pixels = Math.min(pixels, width * 360d / (256d * lngSpan));
        }
        if (latSpan > 0) {
            pixels = Math.min(pixels, height * 360d / (256d * latSpan));
        }
        float zoom = (float) (Math.log(pixels) / Math.log(2));
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
