package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's LogoPosition: where the map view puts its logo. */
public enum LogoPosition {
    logoPostionRightBottom
}
