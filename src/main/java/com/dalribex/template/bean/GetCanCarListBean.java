/*
 * Models the car lookup reply as a three-level tree: the envelope, a DataBean with an order flag
 * and the car list, and per car a ListBean of location, price, event, minimum-charge, picture and
 * description strings plus two lists of ServiceEnty add-ons. ListBean and ServiceEnty implement
 * Serializable, so a car can be passed along together with its insurance and service lists; every
 * other value is a plain field with a direct getter and setter. All numbers are held as strings,
 * so every price, time or coordinate must be parsed by whoever reads it.
 */
package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the car lookup (one-key rent, /vehicle/canRentCarList2): the cars with their prices and
 * services.
 */
public class GetCanCarListBean {

    private String code;
    private String message;
    /**
     * Null when the reply has no data body; check it before reaching the car list.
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
         * Held as text rather than a boolean, so null, empty and any other string are all distinct
         * values that the caller has to decide on.
         */
        private String isCanOrder;
        /**
         * Null when the reply has no list at all and empty when it lists no cars; the bean does
         * not tell these two cases apart for the caller.
         */
        private List<ListBean> list;

        public String getIsCanOrder() {
            return isCanOrder;
        }

        public void setIsCanOrder(String isCanOrder) {
            this.isCanOrder = isCanOrder;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /** A rentable car; handed to the map controller as a Serializable. */
        public static class ListBean implements Serializable {

            /**
             * ListBean defines no equals or hashCode, so two instances compare by reference;
             * compare ids to match the same car across replies.
             */
            private String id;
            /**
             * Latitude and longitude are separate strings, so both must be parsed before the car
             * can be placed, and either may be null.
             */
            private String latitude;
            private String longitude;
            /**
             * Three separate address texts are kept here; nothing links or checks one against
             * another.
             */
            private String carAddress;
            private String branchPosition;
            private String branchAddress;
            /**
             * The minute and kms prices and their discount fields on the next lines are four
             * independent strings; nothing here checks that a discount is lower, so display or
             * charging code must decide which one to use.
             */
            private String minutePrice;
            private String kmsPrice;
            private String discountMinutePrice;
            private String discountKmsPrice;
            /**
             * Day and night rent prices and the night and full-day money are four separate values;
             * none of them is derived from another here.
             */
            private String dayRentPrice;
            private String nightRentPrice;
            private String nightMoney;
            private String fullDayMoney;
            /**
             * Night start and end times are plain text in whatever form the reply uses, so any
             * comparison with the clock has to parse them first.
             */
            private String nightStratTime;
            private String nightEndTime;
            /**
             * Night and day miles discounts are also text; a null means the reply did not supply
             * one.
             */
            private String nightMilesDiscount;
            private String dayMilesDiscount;
            /**
             * The event name is stored independently of isOpenEvent, so a name can be present
             * while the flag is not the value that marks an event.
             */
            private String eventName;
            private String isOpenEvent;
            /**
             * These two prices are separate strings and are not tied to any entry in
             * insuranceList.
             */
            private String nondeductiblePrice;
            private String driverInsurancePrice;
            /**
             * Minimum consumption comes as a type and an amount in two strings; the bean does not
             * interpret the type.
             */
            private String minConsumptionType;
            private String minConsumption;
            /**
             * Both lists use ServiceEnty, so insurances and services share one shape; because
             * ServiceEnty is Serializable they can travel with a serialized ListBean, provided the
             * List implementation itself is serializable.
             */
            private List<ServiceEnty> insuranceList;
            private List<ServiceEnty> serviceList;
            /**
             * Image urls for return, vehicle position, three pictures and the category follow;
             * each is an independent string and may be null.
             */
            private String returnImg1;
            private String returnImg2;
            private String vehiclePositionImgUrl;
            private String pic1;
            private String pic2;
            private String pic3;
            private String categoryImg;
            /**
             * Descriptive texts for the car, category name, car number, car life and colour, each
             * stored and returned unchanged.
             */
            private String categoryName;
            private String carNum;
            private String carLife;
            private String carColor;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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

            public String getCarAddress() {
                return carAddress;
            }

            public void setCarAddress(String carAddress) {
                this.carAddress = carAddress;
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

            public String getMinutePrice() {
                return minutePrice;
            }

            public void setMinutePrice(String minutePrice) {
                this.minutePrice = minutePrice;
            }

            public String getKmsPrice() {
                return kmsPrice;
            }

            public void setKmsPrice(String kmsPrice) {
                this.kmsPrice = kmsPrice;
            }

            public String getDiscountMinutePrice() {
                return discountMinutePrice;
            }

            public void setDiscountMinutePrice(String discountMinutePrice) {
                this.discountMinutePrice = discountMinutePrice;
            }

            public String getDiscountKmsPrice() {
                return discountKmsPrice;
            }

            public void setDiscountKmsPrice(String discountKmsPrice) {
                this.discountKmsPrice = discountKmsPrice;
            }

            public String getDayRentPrice() {
                return dayRentPrice;
            }

            public void setDayRentPrice(String dayRentPrice) {
                this.dayRentPrice = dayRentPrice;
            }

            public String getNightRentPrice() {
                return nightRentPrice;
            }

            public void setNightRentPrice(String nightRentPrice) {
                this.nightRentPrice = nightRentPrice;
            }

            public String getNightMoney() {
                return nightMoney;
            }

            public void setNightMoney(String nightMoney) {
                this.nightMoney = nightMoney;
            }

            public String getFullDayMoney() {
                return fullDayMoney;
            }

            public void setFullDayMoney(String fullDayMoney) {
                this.fullDayMoney = fullDayMoney;
            }

            public String getNightStratTime() {
                return nightStratTime;
            }

            public void setNightStratTime(String nightStratTime) {
                this.nightStratTime = nightStratTime;
            }

            public String getNightEndTime() {
                return nightEndTime;
            }

            public void setNightEndTime(String nightEndTime) {
                this.nightEndTime = nightEndTime;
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

            public String getEventName() {
                return eventName;
            }

            public void setEventName(String eventName) {
                this.eventName = eventName;
            }

            /** "1" when an event applies. */
            public String getIsOpenEvent() {
                return isOpenEvent;
            }

            public void setIsOpenEvent(String isOpenEvent) {
                this.isOpenEvent = isOpenEvent;
            }

            public String getNondeductiblePrice() {
                return nondeductiblePrice;
            }

            public void setNondeductiblePrice(String nondeductiblePrice) {
                this.nondeductiblePrice = nondeductiblePrice;
            }

            public String getDriverInsurancePrice() {
                return driverInsurancePrice;
            }

            public void setDriverInsurancePrice(String driverInsurancePrice) {
                this.driverInsurancePrice = driverInsurancePrice;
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

            public List<ServiceEnty> getInsuranceList() {
                return insuranceList;
            }

            /**
             * Stores the caller's list itself, not a copy, so later changes to that list show
             * through this car.
             */
            public void setInsuranceList(List<ServiceEnty> insuranceList) {
                this.insuranceList = insuranceList;
            }

            public List<ServiceEnty> getServiceList() {
                return serviceList;
            }

            public void setServiceList(List<ServiceEnty> serviceList) {
                this.serviceList = serviceList;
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

            public String getVehiclePositionImgUrl() {
                return vehiclePositionImgUrl;
            }

            public void setVehiclePositionImgUrl(String vehiclePositionImgUrl) {
                this.vehiclePositionImgUrl = vehiclePositionImgUrl;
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

            public String getCategoryImg() {
                return categoryImg;
            }

            public void setCategoryImg(String categoryImg) {
                this.categoryImg = categoryImg;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public String getCarNum() {
                return carNum;
            }

            public void setCarNum(String carNum) {
                this.carNum = carNum;
            }

            public String getCarLife() {
                return carLife;
            }

            public void setCarLife(String carLife) {
                this.carLife = carLife;
            }

            public String getCarColor() {
                return carColor;
            }

            public void setCarColor(String carColor) {
                this.carColor = carColor;
            }
        }
    }

    /** An insurance or service that can be added to an order. */
    public static class ServiceEnty implements Serializable {

        /**
         * The id identifies the add-on; the remaining fields give its name, money, charging mode,
         * display flag and a url, all as strings.
         */
        private String id;
        private String insuranceName;
        /**
         * Money is text, so a total over several add-ons has to parse each entry and decide what
         * to do with null.
         */
        private String insuranceMoney;
        /**
         * The charging mode is kept raw; the bean attaches no meaning to its values.
         */
        private String chargingMode;
        /**
         * A string, not a boolean, so null, "0" and other values are all possible and the bean
         * itself maps none of them.
         */
        private String isShowInApp;
        /**
         * A url string stored exactly as given; nothing checks its form.
         */
        private String insuranceUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInsuranceName() {
            return insuranceName;
        }

        public void setInsuranceName(String insuranceName) {
            this.insuranceName = insuranceName;
        }

        public String getInsuranceMoney() {
            return insuranceMoney;
        }

        public void setInsuranceMoney(String insuranceMoney) {
            this.insuranceMoney = insuranceMoney;
        }

        public String getChargingMode() {
            return chargingMode;
        }

        public void setChargingMode(String chargingMode) {
            this.chargingMode = chargingMode;
        }

        /** "0" hides it. */
        public String getIsShowInApp() {
            return isShowInApp;
        }

        public void setIsShowInApp(String isShowInApp) {
            this.isShowInApp = isShowInApp;
        }

        public String getInsuranceUrl() {
            return insuranceUrl;
        }

        public void setInsuranceUrl(String insuranceUrl) {
            this.insuranceUrl = insuranceUrl;
        }
    }
}
