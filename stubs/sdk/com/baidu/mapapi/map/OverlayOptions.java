package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's OverlayOptions: what is to be drawn on the map. */
public abstract class OverlayOptions {

    /** The overlay that shows these options once added to a map. */
    Overlay newOverlay() {
        return new Overlay(this);
    }
}
