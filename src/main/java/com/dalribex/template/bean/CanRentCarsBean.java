/*
 * Describes a car marker for the map; the outer class carries nothing, and all data sits in the
 * static nested DataBean, which is filled through its setters.
 */
package com.dalribex.template.bean;

/** A car marker on the map, made from CanRentCarsOldBean. */
public class CanRentCarsBean {

    public static class DataBean {

        /**
         * id and branchId are ints, so an unset one reads as 0. The matching
         * CanRentCarsOldBean.ListBean fields are named branchID, latitude and longitude, so
         * copying across has to map each name by hand.
         */
        private int id;
        private int branchId;
        private String lat;
        private String lng;
        private String branchPosition;
        private String branchAddress;
        /**
         * An int defaults to 0, so a DataBean whose setter was never called reads as a plain car,
         * not an event car.
         */
        private int isOpenEvent;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getBranchId() {
            return branchId;
        }

        public void setBranchId(int branchId) {
            this.branchId = branchId;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getBranchPosition() {
            return branchPosition;
        }

        public void setBranchPosition(String branchPosition) {
            this.branchPosition = branchPosition;
        }

        public String getBranchAddress() {
            return branchAddress;
        }

        public void setBranchAddress(String branchAddress) {
            this.branchAddress = branchAddress;
        }

        /** 0 plain car, other values an event car. */
        public int getIsOpenEvent() {
            return isOpenEvent;
        }

        public void setIsOpenEvent(int isOpenEvent) {
            this.isOpenEvent = isOpenEvent;
        }
    }
}
