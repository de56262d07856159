package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in for the Baidu map SDK's MapStatusUpdate: a status to go to, or an area to show. */
public class MapStatusUpdate {

    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /** The status the map has after this update. */
    MapStatus applyTo(MapStatus current, int width, int height) {
        if (bounds != null) {
            float zoom = Projection.zoomToFit(bounds, width, height, current.zoom);
            return new MapStatus(bounds.getCenter(), zoom);
        }
        if (status == null) {
            return current;
        }
        return new MapStatus(status.target != null ? status.target : current.target,
                Float.isNaN(status.zoom) ? current.zoom : status.zoom);
    }
}
