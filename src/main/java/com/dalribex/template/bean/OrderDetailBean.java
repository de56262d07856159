/*
 * Holds the parsed order-detail reply with nearly every value kept as a String, from car
 * coordinates and status to times and prices; only milesDiscountCost is an int. OrderDetailNewBean
 * reads the same endpoint with numeric types, so the two classes are alternative views of one
 * reply and a change to the reply's keys touches both. Callers parse before doing arithmetic, e.g.
 * Double.parseDouble("23.5") for orderprice, and guard against null, since no field has a default.
 */
package com.dalribex.template.bean;

/** Reply of /order/getOrderDetail as read by the order, payment and paid screens. */
public class OrderDetailBean {

    private String code;
    private String message;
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

    /**
     * Static nested, so it is built without an enclosing OrderDetailBean; every String field stays
     * null when never set, while milesDiscountCost stays 0.
     */
    public static class DataEntity {

        private String id;
        private String speakType;
        private String vehicleid;
        /**
         * Car position as text; a caller parses carlat and carlon before placing it, and neither
         * null nor "" can be parsed.
         */
        private String carlat;
        private String carlon;
        /**
         * Status as text; OrderBean documents codes such as "0", "10" and "50" for a field of the
         * same name, and a comparison here uses equals, not ==.
         */
        private String orderstatus;
        /**
         * chargingstartdate, ordertime, createdate and returnvehicledate are Strings here but
         * longs or an int in OrderDetailNewBean, so a value read there as a number is read here as
         * raw text.
         */
        private String chargingstartdate;
        private String ordertime;
        private String controlpassword;
        /**
         * The discount amounts and the order prices stay text; subtracting a discount from a price
         * needs both parsed first, e.g. 30.00 minus 5.00 giving 25.00.
         */
        private String discountminmoney;
        private String discountmileagemoney;
        private String mileage;
        /**
         * isevent is a String here and an int in OrderDetailNewBean, so a flag test is equals here
         * and == there.
         */
        private String isevent;
        /**
         * minConsumptionType and minConsumption come as a pair of Strings; nothing here links them
         * or checks that both are set.
         */
        private String minConsumptionType;
        private String minConsumption;
        private String orderprice;
        /**
         * enterpriseOrderprice sits beside orderprice as a second price String; this class holds
         * both without choosing between them.
         */
        private String enterpriseOrderprice;
        private String ordercostprice;
        /**
         * Unlike the fields around it this is an int, so it defaults to 0 and holds only whole
         * numbers.
         */
        private int milesDiscountCost;
        private String modelname;
        private String platenumber;
        private String imgurl;
        private String createdate;
        private String returnvehicledate;
        /**
         * Kept as text; nothing here parses it.
         */
        private String rentParkPosition;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSpeakType() {
            return speakType;
        }

        public void setSpeakType(String speakType) {
            this.speakType = speakType;
        }

        public String getVehicleid() {
            return vehicleid;
        }

        public void setVehicleid(String vehicleid) {
            this.vehicleid = vehicleid;
        }

        public String getCarlat() {
            return carlat;
        }

        public void setCarlat(String carlat) {
            this.carlat = carlat;
        }

        public String getCarlon() {
            return carlon;
        }

        public void setCarlon(String carlon) {
            this.carlon = carlon;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        public String getChargingstartdate() {
            return chargingstartdate;
        }

        public void setChargingstartdate(String chargingstartdate) {
            this.chargingstartdate = chargingstartdate;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(String ordertime) {
            this.ordertime = ordertime;
        }

        public String getControlpassword() {
            return controlpassword;
        }

        public void setControlpassword(String controlpassword) {
            this.controlpassword = controlpassword;
        }

        public String getDiscountminmoney() {
            return discountminmoney;
        }

        public void setDiscountminmoney(String discountminmoney) {
            this.discountminmoney = discountminmoney;
        }

        public String getDiscountmileagemoney() {
            return discountmileagemoney;
        }

        public void setDiscountmileagemoney(String discountmileagemoney) {
            this.discountmileagemoney = discountmileagemoney;
        }

        public String getMileage() {
            return mileage;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        public String getIsevent() {
            return isevent;
        }

        public void setIsevent(String isevent) {
            this.isevent = isevent;
        }

        public String getMinConsumptionType() {
            return minConsumptionType;
        }

        public void setMinConsumptionType(String minConsumptionType) {
            this.minConsumptionType = minConsumptionType;
        }

        public String getMinConsumption() {
            return minConsumption;
        }

        public void setMinConsumption(String minConsumption) {
            this.minConsumption = minConsumption;
        }

        public String getOrderprice() {
            return orderprice;
        }

        public void setOrderprice(String orderprice) {
            this.orderprice = orderprice;
        }

        public String getEnterpriseOrderprice() {
            return enterpriseOrderprice;
        }

        public void setEnterpriseOrderprice(String enterpriseOrderprice) {
            this.enterpriseOrderprice = enterpriseOrderprice;
        }

        public String getOrdercostprice() {
            return ordercostprice;
        }

        public void setOrdercostprice(String ordercostprice) {
            this.ordercostprice = ordercostprice;
        }

        public int getMilesDiscountCost() {
            return milesDiscountCost;
        }

        public void setMilesDiscountCost(int milesDiscountCost) {
            this.milesDiscountCost = milesDiscountCost;
        }

        public String getModelname() {
            return modelname;
        }

        public void setModelname(String modelname) {
            this.modelname = modelname;
        }

        public String getPlatenumber() {
            return platenumber;
        }

        public void setPlatenumber(String platenumber) {
            this.platenumber = platenumber;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public String getReturnvehicledate() {
            return returnvehicledate;
        }

        public void setReturnvehicledate(String returnvehicledate) {
            this.returnvehicledate = returnvehicledate;
        }

        public String getRentParkPosition() {
            return rentParkPosition;
        }

        public void setRentParkPosition(String rentParkPosition) {
            this.rentParkPosition = rentParkPosition;
        }
    }
}
