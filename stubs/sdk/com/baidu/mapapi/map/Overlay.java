package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Overlay: one thing drawn on a BaiduMap, until removed. */
public class Overlay {

    private final OverlayOptions options;
    BaiduMap map;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    /** What this overlay draws (a MarkerOptions, CircleOptions, PolygonOptions or PolylineOptions). */
    public OverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
