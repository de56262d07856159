/*
 * Mirrors the park-locations part of the lot reply: a list of areas, each with an int type, a
 * radius string and a list of latitude and longitude points, all reached through plain accessors.
 */
package com.dalribex.template.bean;

import java.util.List;

/** The return areas of a city, read back from the saved FindParkinglotNewBean JSON. */
public class GetCityCarInfoParBean {

    private List<ParkLocationsEntity> parkLocations;

    public List<ParkLocationsEntity> getParkLocations() {
        return parkLocations;
    }

    public void setParkLocations(List<ParkLocationsEntity> parkLocations) {
        this.parkLocations = parkLocations;
    }

    public static class ParkLocationsEntity {

        /**
         * Being an int, a type that was never set reads as 0, which matches none of the values
         * listed on the getter.
         */
        private int parktype;
        /**
         * The radius is text, so it must be parsed before use, and it may be null.
         */
        private String radius;
        /**
         * For a circle the centre is the first point of this list, so an empty or null list leaves
         * the circle without a centre.
         */
        private List<CarRangelistEntity> list;

        /** 1 a circle of radius metres round the first point, 2 and 3 a polygon. */
        public int getParktype() {
            return parktype;
        }

        public void setParktype(int parktype) {
            this.parktype = parktype;
        }

        public String getRadius() {
            return radius;
        }

        public void setRadius(String radius) {
            this.radius = radius;
        }

        public List<CarRangelistEntity> getList() {
            return list;
        }

        public void setList(List<CarRangelistEntity> list) {
            this.list = list;
        }

        public static class CarRangelistEntity {

            private String latitude;
            private String longitude;

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }
        }
    }
}
