/*
 * Holds the reply that reports an order's state before pickup: the car (id, model, model picture,
 * plate), where it stands (lat, lng, rentPosition), photos of the parking and return, and times
 * and spans for the unpaid and charging phases. Every data field is a String, so numbers,
 * coordinates and times arrive as text and each caller parses them.
 */
package com.dalribex.template.bean;

/** Reply of /order/autoUseCarAndCharging: the state of an order between booking and pickup. */
public class AutoUseCarAndChargingBean {

    private String code;
    private String message;
    /**
     * Null until set, so check it before reading the order.
     */
    private DataEntity data;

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

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {

        /**
         * Kept as a String, although CanRentCarsBean uses an int id; compare it as text, not as a
         * number.
         */
        private String vehicleId;
        private String speakType;
        /**
         * Compare with the literal on the left, e.g. "1".equals(orderState), so a null state reads
         * as no match instead of throwing.
         */
        private String orderState;
        private String cost;
        /**
         * lat and lng are decimal text; Double.parseDouble throws on null, empty or malformed
         * text, so parse them only when both are set.
         */
        private String lat;
        private String lng;
        private String rentPosition;
        /**
         * The three parking pictures are separate numbered fields, not a list, so a caller reads
         * each getter in turn; any of them may be null.
         */
        private String parkingPic1;
        private String parkingPic2;
        private String parkingPic3;
        /**
         * returnPic, returnImg1 and returnImg2 are kept apart with their own accessors; setting
         * one does not fill the others.
         */
        private String returnPic;
        private String returnImg1;
        private String returnImg2;
        /**
         * Spelled vehileModePic here and in getVehileModePic and setVehileModePic; a rename has to
         * change all three together.
         */
        private String vehileModePic;
        private String vehicleMode;
        private String plateNo;
        private String orderTime;
        /**
         * The unpaid and charging spans and end times are raw text with no unit stated here; a
         * caller doing arithmetic on them must parse them first, and any of them may be null.
         */
        private String unpayTimespan;
        private String chargingTime;
        private String chargingTimespan;
        /**
         * No field here is computed from another; all four time values change only through their
         * setters.
         */
        private String remainingUnpayEndTime;
        private String remainingChargeEndTime;

        public String getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }

        public String getSpeakType() {
            return speakType;
        }

        public void setSpeakType(String speakType) {
            this.speakType = speakType;
        }

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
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

        public String getRentPosition() {
            return rentPosition;
        }

        public void setRentPosition(String rentPosition) {
            this.rentPosition = rentPosition;
        }

        public String getParkingPic1() {
            return parkingPic1;
        }

        public void setParkingPic1(String parkingPic1) {
            this.parkingPic1 = parkingPic1;
        }

        public String getParkingPic2() {
            return parkingPic2;
        }

        public void setParkingPic2(String parkingPic2) {
            this.parkingPic2 = parkingPic2;
        }

        public String getParkingPic3() {
            return parkingPic3;
        }

        public void setParkingPic3(String parkingPic3) {
            this.parkingPic3 = parkingPic3;
        }

        public String getReturnPic() {
            return returnPic;
        }

        public void setReturnPic(String returnPic) {
            this.returnPic = returnPic;
        }

        public String getReturnImg1() {
            return returnImg1;
        }

        public void setReturnImg1(String returnImg1) {
            this.returnImg1 = returnImg1;
        }

        public String getReturnImg2() {
            return returnImg2;
        }

        public void setReturnImg2(String returnImg2) {
            this.returnImg2 = returnImg2;
        }

        public String getVehileModePic() {
            return vehileModePic;
        }

        public void setVehileModePic(String vehileModePic) {
            this.vehileModePic = vehileModePic;
        }

        public String getVehicleMode() {
            return vehicleMode;
        }

        public void setVehicleMode(String vehicleMode) {
            this.vehicleMode = vehicleMode;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getUnpayTimespan() {
            return unpayTimespan;
        }

        public void setUnpayTimespan(String unpayTimespan) {
            this.unpayTimespan = unpayTimespan;
        }

        public String getChargingTime() {
            return chargingTime;
        }

        public void setChargingTime(String chargingTime) {
            this.chargingTime = chargingTime;
        }

        public String getChargingTimespan() {
            return chargingTimespan;
        }

        public void setChargingTimespan(String chargingTimespan) {
            this.chargingTimespan = chargingTimespan;
        }

        public String getRemainingUnpayEndTime() {
            return remainingUnpayEndTime;
        }

        public void setRemainingUnpayEndTime(String remainingUnpayEndTime) {
            this.remainingUnpayEndTime = remainingUnpayEndTime;
        }

        public String getRemainingChargeEndTime() {
            return remainingChargeEndTime;
        }

        public void setRemainingChargeEndTime(String remainingChargeEndTime) {
            this.remainingChargeEndTime = remainingChargeEndTime;
        }
    }
}
