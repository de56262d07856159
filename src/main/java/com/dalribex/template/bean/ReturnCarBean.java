/*
 * Models the reply as a code, a message and a list of lots. Each lot holds its name, address,
 * distance, free spaces, coordinates and pictures, plus a list of latitude/longitude points. It
 * also has an inside flag and two coordinates stored as doubles. The lot and point classes
 * implement Serializable and the outer reply class does not, so only lots can be serialized. Most
 * values, coordinates included, are Strings and must be parsed before use, while vlat and vlng are
 * already doubles.
 */
package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/** Reply of /carRental/navReturnPosition: the return lots and whether the car is inside one. */
public class ReturnCarBean {

    private String code;
    private String message;
    /**
     * One entry per lot; null until setData is called.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** One return lot; handed to the return map in a Bundle. */
    public static class DataBean implements Serializable {

        /**
         * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding
         * or removing fields changes it, and copies serialized with the old shape can then no
         * longer be read.
         */
        private String name;
        private String position;
        private String parkinglotId;
        private String distance;
        private String remainSiteNum;
        /**
         * Latitude and longitude are text: Double.parseDouble("39.9") gives 39.9, null throws
         * NullPointerException, and non-numeric text throws NumberFormatException.
         */
        private String latitude;
        private String longitude;
        private String parktype;
        private String radius;
        /**
         * Three separate picture fields rather than a list, so callers check each one for null or
         * empty.
         */
        private String pic1;
        private String pic2;
        private String pic3;
        private String business;
        private String branchMessage;
        /**
         * A primitive boolean defaults to false when never set, so a missing value reads as
         * outside.
         */
        private boolean inside;
        /**
         * vlat and vlng default to 0.0 when unset, which looks the same as a real coordinate of
         * zero.
         */
        private double vlat;
        private double vlng;
        /**
         * Null when unset. ListBean must stay Serializable, or serializing a lot whose list holds
         * points throws NotSerializableException.
         */
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getParkinglotId() {
            return parkinglotId;
        }

        public void setParkinglotId(String parkinglotId) {
            this.parkinglotId = parkinglotId;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getRemainSiteNum() {
            return remainSiteNum;
        }

        public void setRemainSiteNum(String remainSiteNum) {
            this.remainSiteNum = remainSiteNum;
        }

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

        public String getParktype() {
            return parktype;
        }

        public void setParktype(String parktype) {
            this.parktype = parktype;
        }

        public String getRadius() {
            return radius;
        }

        public void setRadius(String radius) {
            this.radius = radius;
        }

        public String getPic1() {
            return pic1;
        }

        public void setPic1(String pic1) {
            this.pic1 = pic1;
        }

        public String getPic2() {
            return pic2;
        }

        public void setPic2(String pic2) {
            this.pic2 = pic2;
        }

        public String getPic3() {
            return pic3;
        }

        public void setPic3(String pic3) {
            this.pic3 = pic3;
        }

        public String getBusiness() {
            return business;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public String getBranchMessage() {
            return branchMessage;
        }

        public void setBranchMessage(String branchMessage) {
            this.branchMessage = branchMessage;
        }

        public boolean isInside() {
            return inside;
        }

        public void setInside(boolean inside) {
            this.inside = inside;
        }

        public double getVlat() {
            return vlat;
        }

        public void setVlat(double vlat) {
            this.vlat = vlat;
        }

        public double getVlng() {
            return vlng;
        }

        public void setVlng(double vlng) {
            this.vlng = vlng;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Point coordinates are also text and need parsing like the lot's own.
         */
        public static class ListBean implements Serializable {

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
