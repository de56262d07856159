package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's UiSettings: the stand-in map takes no gestures to turn off. */
public class UiSettings {

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
