package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationData: where the map draws the user's location dot;
 * the stand-in map draws no dot, so it keeps nothing.
 */
public class MyLocationData {

    public static class Builder {
        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
