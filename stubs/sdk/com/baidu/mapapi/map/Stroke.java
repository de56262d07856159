package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Stroke: a border's width in pixels and colour (not kept). */
public class Stroke {

    public Stroke(int strokeWidth, int color) {
    }
}
