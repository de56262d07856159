package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Stroke: a border's width in pixels and colour. */
public class Stroke {

    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
