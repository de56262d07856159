/*
 * Holds the coupon list reply: a code and message wrapper around a DataEntity whose list holds one
 * ListEntity per coupon. Amounts, the expiry time and the expiry and use flags are Strings, while
 * type, zhekou and couponType are ints.
 */
package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /coupon/listV230 and /coupon/historyCoupon; goes into a Bundle, so every level is
 * Serializable.
 */
public class CouponListBean implements Serializable {

    /**
     * No class here declares serialVersionUID, so Java derives one from each class's shape; adding
     * or removing a member changes it, and a stream written with the older shape no longer reads
     * back.
     */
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

    public static class DataEntity implements Serializable {

        /**
         * Serializing the reply also serializes this list, so its runtime class must be
         * Serializable, as ArrayList is, or writing fails with NotSerializableException; a null
         * list is written as null.
         */
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /** One coupon. */
        public static class ListEntity implements Serializable {

            private String id;
            private String isUse;
            /**
             * couponMoney, discount and topDiscountMoney are text; any sum on them needs parsing
             * first.
             */
            private String couponMoney;
            private String discount;
            /**
             * The expiry is text; turning it into a date needs Long.parseLong first, which throws
             * NumberFormatException on null, empty or non-numeric text.
             */
            private String endDate;
            /**
             * Compare as "0".equals(isExpires), so null counts as not valid; CouponAdapter sets
             * this to "0" while drawing a history row and then puts the old value back, leaving
             * the bean as it was.
             */
            private String isExpires;
            private String remark;
            private String couponName;
            private String ruleName;
            private String topDiscountMoney;
            /**
             * As an int, an unset type is 0 and reads as a money-off coupon; a discount coupon
             * needs 1 set explicitly.
             */
            private int type;
            /**
             * zhekou and couponType are ints that default to 0 when unset, so a 0 cannot be told
             * apart from a missing value.
             */
            private int zhekou;
            private int couponType;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIsUse() {
                return isUse;
            }

            public void setIsUse(String isUse) {
                this.isUse = isUse;
            }

            public String getCouponMoney() {
                return couponMoney;
            }

            public void setCouponMoney(String couponMoney) {
                this.couponMoney = couponMoney;
            }

            public String getDiscount() {
                return discount;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            /** Expiry time in milliseconds. */
            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            /** "0" while still valid. */
            public String getIsExpires() {
                return isExpires;
            }

            public void setIsExpires(String isExpires) {
                this.isExpires = isExpires;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public String getRuleName() {
                return ruleName;
            }

            public void setRuleName(String ruleName) {
                this.ruleName = ruleName;
            }

            public String getTopDiscountMoney() {
                return topDiscountMoney;
            }

            public void setTopDiscountMoney(String topDiscountMoney) {
                this.topDiscountMoney = topDiscountMoney;
            }

            /** 0 money-off coupon, 1 discount coupon. */
            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getZhekou() {
                return zhekou;
            }

            public void setZhekou(int zhekou) {
                this.zhekou = zhekou;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }
        }
    }
}
