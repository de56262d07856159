package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi: a place of the base map that was tapped. This
 * stand-in draws no base map, so it hands none out.
 */
public class MapPoi {
}
