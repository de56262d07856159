/*
 * Holds the rentable-car list reply: a code and message wrapper around a DataBean whose list
 * gives, per car, its ids, position text, event flag, coordinates and several status values. The
 * ids and the event flag are ints; carLife, the alarms, oil and parkingType are Strings.
 */
package com.dalribex.template.bean;

import java.util.List;

/** Reply of /vehicle/canRentCarsNew: the rentable cars of the city for the map. */
public class CanRentCarsOldBean {

    private String code;
    private String message;
    /**
     * Null until set; check it, and then its list, before reading cars.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An empty list and a null one differ, and a for-each over a null list throws
         * NullPointerException.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private int id;
            /**
             * Spelled branchID here but branchId in CanRentCarsBean.DataBean, so the accessors
             * differ (getBranchID against getBranchId), and a copy between the beans must name
             * each one.
             */
            private int branchID;
            private String branchPosition;
            /**
             * As an int it defaults to 0 when unset, the value CanRentCarsBean reads as a plain
             * car.
             */
            private int isOpenEvent;
            /**
             * The coordinates are text, named latitude and longitude here and lat and lng in
             * CanRentCarsBean.DataBean; they stay strings there too, so copying needs no parsing,
             * but placing a marker does.
             */
            private String latitude;
            private String longitude;
            /**
             * carLife, electricityAlarm, mileageAlarm, oil and parkingType are raw text with no
             * range or unit checked here; compare them as strings or parse them before any
             * arithmetic, allowing for null.
             */
            private String carLife;
            private String electricityAlarm;
            private String mileageAlarm;
            private String oil;
            private String parkingType;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getBranchID() {
                return branchID;
            }

            public void setBranchID(int branchID) {
                this.branchID = branchID;
            }

            public String getBranchPosition() {
                return branchPosition;
            }

            public void setBranchPosition(String branchPosition) {
                this.branchPosition = branchPosition;
            }

            public int getIsOpenEvent() {
                return isOpenEvent;
            }

            public void setIsOpenEvent(int isOpenEvent) {
                this.isOpenEvent = isOpenEvent;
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

            public String getCarLife() {
                return carLife;
            }

            public void setCarLife(String carLife) {
                this.carLife = carLife;
            }

            public String getElectricityAlarm() {
                return electricityAlarm;
            }

            public void setElectricityAlarm(String electricityAlarm) {
                this.electricityAlarm = electricityAlarm;
            }

            public String getMileageAlarm() {
                return mileageAlarm;
            }

            public void setMileageAlarm(String mileageAlarm) {
                this.mileageAlarm = mileageAlarm;
            }

            public String getOil() {
                return oil;
            }

            public void setOil(String oil) {
                this.oil = oil;
            }

            public String getParkingType() {
                return parkingType;
            }

            public void setParkingType(String parkingType) {
                this.parkingType = parkingType;
            }
        }
    }
}
