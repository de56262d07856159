/*
 * Holds the same order-detail reply as OrderDetailBean but with typed numbers: counts and codes as
 * int, money and prices as double, times as long, names and positions as String, plus a list of
 * insurance rows. Primitive fields need no parsing but cannot be null, so an absent key reads as
 * 0, 0.0 or 0L and looks the same as a sent zero. Strings such as nightMilesDiscount and
 * discountTime keep their text form.
 */
package com.dalribex.template.bean;

import java.util.List;

/** Reply of /order/getOrderDetail as read by the bill screens (numbers typed). */
public class OrderDetailNewBean {

    private String code;
    private String message;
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

    /**
     * Static nested, created without an OrderDetailNewBean; each String and the insurance list
     * stay null until set, and each number stays zero.
     */
    public static class DataBean {

        private String imgurl;
        private String modelname;
        private String platenumber;
        private String serialName;
        /**
         * nightMilesDiscount and dayMilesDiscount stay Strings although the prices below are
         * doubles, so any arithmetic with them parses them first, e.g. Double.parseDouble("0.8")
         * gives 0.8.
         */
        private String nightMilesDiscount;
        private String dayMilesDiscount;
        /**
         * rentBranch/rentPosition and returnBranch/returnPosition are two parallel text pairs;
         * nothing here compares them.
         */
        private String rentBranch;
        private String rentPosition;
        private String returnBranch;
        private String returnPosition;
        /**
         * discountTime, nightStartTime and nightEndTime stay as text; comparing a clock time
         * against them means parsing in whatever format the reply uses, which this class does not
         * define.
         */
        private String discountTime;
        private String nightStartTime;
        private String nightEndTime;
        /**
         * The ints below hold whole numbers only; orderstatus and isevent are compared with ==
         * here, where OrderDetailBean holds the same keys as Strings compared with equals.
         */
        private int milesDiscountCost;
        /**
         * An int here but a String in OrderDetailBean; only whole values fit, e.g. 12 but not
         * 12.5.
         */
        private int mileage;
        private int orderstatus;
        /**
         * ordertime is an int while the dates below are longs; an int tops out at 2147483647, so
         * it cannot hold a millisecond value above that, such as 1500000000000.
         */
        private int ordertime;
        private int minConsumptionType;
        private int isevent;
        /**
         * Money values are doubles, 0.0 when absent; sums of doubles can carry tiny binary errors,
         * e.g. 0.1 + 0.2 gives 0.30000000000000004, so text for display is formatted rather than
         * printed raw.
         */
        private double ordercostprice;
        /**
         * discountminmoney and discountmileagemoney sit beside minutemoney and mileagemoney; this
         * class stores each amount separately and computes no total, so orderprice is whatever the
         * reply sent, not a derived sum.
         */
        private double discountminmoney;
        private double discountmileagemoney;
        private double minutemoney;
        private double mileagemoney;
        /**
         * Four price doubles in plain and discount pairs for night and day; no check keeps a
         * discount value at or below its plain one.
         */
        private double discountNightPrice;
        private double nightPrice;
        private double dayPrice;
        private double discountDayPrice;
        private double mileageCost;
        private double orderprice;
        private double ordertimeprice;
        private double minConsumption;
        /**
         * Times as long, matching millisecond values such as 1500000000000 that exceed the int
         * range; an unset value reads as 0L, which a date formatter shows as the epoch itself.
         */
        private long returnvehicledate;
        private long createdate;
        private long chargingstartdate;
        /**
         * Null until setOrderinsurance_0 runs; an empty list means no insurance rows, and each row
         * carries its own name, amount and URL.
         */
        private List<Orderinsurance0Bean> orderinsurance_0;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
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

        public String getSerialName() {
            return serialName;
        }

        public void setSerialName(String serialName) {
            this.serialName = serialName;
        }

        public String getNightMilesDiscount() {
            return nightMilesDiscount;
        }

        public void setNightMilesDiscount(String nightMilesDiscount) {
            this.nightMilesDiscount = nightMilesDiscount;
        }

        public String getDayMilesDiscount() {
            return dayMilesDiscount;
        }

        public void setDayMilesDiscount(String dayMilesDiscount) {
            this.dayMilesDiscount = dayMilesDiscount;
        }

        public String getRentBranch() {
            return rentBranch;
        }

        public void setRentBranch(String rentBranch) {
            this.rentBranch = rentBranch;
        }

        public String getRentPosition() {
            return rentPosition;
        }

        public void setRentPosition(String rentPosition) {
            this.rentPosition = rentPosition;
        }

        public String getReturnBranch() {
            return returnBranch;
        }

        public void setReturnBranch(String returnBranch) {
            this.returnBranch = returnBranch;
        }

        public String getReturnPosition() {
            return returnPosition;
        }

        public void setReturnPosition(String returnPosition) {
            this.returnPosition = returnPosition;
        }

        public String getDiscountTime() {
            return discountTime;
        }

        public void setDiscountTime(String discountTime) {
            this.discountTime = discountTime;
        }

        public String getNightStartTime() {
            return nightStartTime;
        }

        public void setNightStartTime(String nightStartTime) {
            this.nightStartTime = nightStartTime;
        }

        public String getNightEndTime() {
            return nightEndTime;
        }

        public void setNightEndTime(String nightEndTime) {
            this.nightEndTime = nightEndTime;
        }

        public int getMilesDiscountCost() {
            return milesDiscountCost;
        }

        public void setMilesDiscountCost(int milesDiscountCost) {
            this.milesDiscountCost = milesDiscountCost;
        }

        public int getMileage() {
            return mileage;
        }

        public void setMileage(int mileage) {
            this.mileage = mileage;
        }

        public int getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(int orderstatus) {
            this.orderstatus = orderstatus;
        }

        public int getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(int ordertime) {
            this.ordertime = ordertime;
        }

        public int getMinConsumptionType() {
            return minConsumptionType;
        }

        public void setMinConsumptionType(int minConsumptionType) {
            this.minConsumptionType = minConsumptionType;
        }

        public int getIsevent() {
            return isevent;
        }

        public void setIsevent(int isevent) {
            this.isevent = isevent;
        }

        public double getOrdercostprice() {
            return ordercostprice;
        }

        public void setOrdercostprice(double ordercostprice) {
            this.ordercostprice = ordercostprice;
        }

        public double getDiscountminmoney() {
            return discountminmoney;
        }

        public void setDiscountminmoney(double discountminmoney) {
            this.discountminmoney = discountminmoney;
        }

        public double getDiscountmileagemoney() {
            return discountmileagemoney;
        }

        public void setDiscountmileagemoney(double discountmileagemoney) {
            this.discountmileagemoney = discountmileagemoney;
        }

        public double getMinutemoney() {
            return minutemoney;
        }

        public void setMinutemoney(double minutemoney) {
            this.minutemoney = minutemoney;
        }

        public double getMileagemoney() {
            return mileagemoney;
        }

        public void setMileagemoney(double mileagemoney) {
            this.mileagemoney = mileagemoney;
        }

        public double getDiscountNightPrice() {
            return discountNightPrice;
        }

        public void setDiscountNightPrice(double discountNightPrice) {
            this.discountNightPrice = discountNightPrice;
        }

        public double getNightPrice() {
            return nightPrice;
        }

        public void setNightPrice(double nightPrice) {
            this.nightPrice = nightPrice;
        }

        public double getDayPrice() {
            return dayPrice;
        }

        public void setDayPrice(double dayPrice) {
            this.dayPrice = dayPrice;
        }

        public double getDiscountDayPrice() {
            return discountDayPrice;
        }

        public void setDiscountDayPrice(double discountDayPrice) {
            this.discountDayPrice = discountDayPrice;
        }

        public double getMileageCost() {
            return mileageCost;
        }

        public void setMileageCost(double mileageCost) {
            this.mileageCost = mileageCost;
        }

        public double getOrderprice() {
            return orderprice;
        }

        public void setOrderprice(double orderprice) {
            this.orderprice = orderprice;
        }

        public double getOrdertimeprice() {
            return ordertimeprice;
        }

        public void setOrdertimeprice(double ordertimeprice) {
            this.ordertimeprice = ordertimeprice;
        }

        public double getMinConsumption() {
            return minConsumption;
        }

        public void setMinConsumption(double minConsumption) {
            this.minConsumption = minConsumption;
        }

        public long getReturnvehicledate() {
            return returnvehicledate;
        }

        public void setReturnvehicledate(long returnvehicledate) {
            this.returnvehicledate = returnvehicledate;
        }

        public long getCreatedate() {
            return createdate;
        }

        public void setCreatedate(long createdate) {
            this.createdate = createdate;
        }

        public long getChargingstartdate() {
            return chargingstartdate;
        }

        public void setChargingstartdate(long chargingstartdate) {
            this.chargingstartdate = chargingstartdate;
        }

        public List<Orderinsurance0Bean> getOrderinsurance_0() {
            return orderinsurance_0;
        }

        public void setOrderinsurance_0(List<Orderinsurance0Bean> orderinsurance_0) {
            this.orderinsurance_0 = orderinsurance_0;
        }

        /**
         * One insurance row; only insurancemoney is numeric, defaulting to 0.0, while name and URL
         * stay null when never set.
         */
        public static class Orderinsurance0Bean {

            private String insurancename;
            /**
             * A double like the other amounts, so adding rows gives a total without parsing, e.g.
             * 5.0 + 10.0 = 15.0.
             */
            private double insurancemoney;
            private String insuranceUrl;

            public String getInsurancename() {
                return insurancename;
            }

            public void setInsurancename(String insurancename) {
                this.insurancename = insurancename;
            }

            public double getInsurancemoney() {
                return insurancemoney;
            }

            public void setInsurancemoney(double insurancemoney) {
                this.insurancemoney = insurancemoney;
            }

            public String getInsuranceUrl() {
                return insuranceUrl;
            }

            public void setInsuranceUrl(String insuranceUrl) {
                this.insuranceUrl = insuranceUrl;
            }
        }
    }
}
