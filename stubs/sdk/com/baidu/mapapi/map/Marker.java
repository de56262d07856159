package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's Marker: an icon drawn at a position. */
public class Marker extends Overlay {

    private final LatLng position;
    private final BitmapDescriptor icon;

    Marker(MarkerOptions options) {
        super(options);
        position = options.getPosition();
        icon = options.getIcon() == null ? null : options.getIcon().copy();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
