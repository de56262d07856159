/*
 * Holds the parsed nearby-lots reply: code, message and a list of DataBean, one per lot with id,
 * position text, coordinates and a free-car count. The list is null until setData runs, so callers
 * check for null before iterating; an empty list yields no lots.
 */
package com.dalribex.template.bean;

import java.util.List;

/** Reply of /carRental/findParksByLnglat: the parking lots near a place. */
public class OpenParkBean {

    private String code;
    private String message;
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

    public static class DataBean {

        private String id;
        private String position;
        /**
         * Coordinates stay text; they are parsed before use as numbers, and neither null nor ""
         * can be parsed.
         */
        private String latitude;
        private String longitude;
        private String vehicleNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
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

        /** Free cars at the lot, "0" when none. */
        public String getVehicleNum() {
            // Compare with "0".equals(...) or parse it, since == on Strings checks identity, not
            // text.
            return vehicleNum;
        }

        public void setVehicleNum(String vehicleNum) {
            this.vehicleNum = vehicleNum;
        }
    }
}
