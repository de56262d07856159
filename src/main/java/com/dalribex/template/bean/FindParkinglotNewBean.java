/*
 * Keeps a list of lots, each with an id, a position text, coordinates as strings and a vehicle
 * count, together with the return areas, in a mutable bean whose accessors just read and write
 * fields.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * Reply of /carRental/findParkinglotNew: the lots of the city and their return areas. Saved as JSON
 * and read back as GetCityCarInfoParBean, so the areas sit under parkLocations in that bean's
 * shape.
 */
public class FindParkinglotNewBean {

    private String code;
    private String message;
    private List<DataBean> data;
    /**
     * Because this field shares the ParkLocationsEntity type with GetCityCarInfoParBean, any
     * change to that entity changes the shape of both beans at once.
     */
    private List<GetCityCarInfoParBean.ParkLocationsEntity> parkLocations;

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

    public List<GetCityCarInfoParBean.ParkLocationsEntity> getParkLocations() {
        return parkLocations;
    }

    public void setParkLocations(List<GetCityCarInfoParBean.ParkLocationsEntity> parkLocations) {
        this.parkLocations = parkLocations;
    }

    public static class DataBean {

        private String id;
        private String position;
        /**
         * Coordinates are text, so code that places a lot on a map must parse both and cope with
         * null or non-numeric values.
         */
        private String latitude;
        private String longitude;
        /**
         * Being an int, a lot whose count was never set reads as 0 rather than null.
         */
        private int vehicleNum;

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

        public int getVehicleNum() {
            return vehicleNum;
        }

        public void setVehicleNum(int vehicleNum) {
            this.vehicleNum = vehicleNum;
        }
    }
}
