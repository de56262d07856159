package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's WalkingRouteLine: one walking route, its length in metres,
 * its time in seconds and the points it passes through.
 */
public class WalkingRouteLine {

    private final List<LatLng> wayPoints;
    private final int distance;
    private final int duration;

    WalkingRouteLine(List<LatLng> wayPoints, int distance, int duration) {
        this.wayPoints = wayPoints;
        this.distance = distance;
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    /** The route's points, from start to end. */
    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
