package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's Marker: an icon drawn at a position. */
public class Marker extends Overlay {

    private final LatLng position;

    Marker(MarkerOptions options) {
        super(options);
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
