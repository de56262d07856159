package com.baidu.mapapi.model;

/** Stand-in for the Baidu map SDK's LatLng: a latitude/longitude pair in degrees. */
public class LatLng {

    public final double latitude;
    public final double longitude;
    public final double longitudeE6;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.longitudeE6 = longitude * 1E6;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
