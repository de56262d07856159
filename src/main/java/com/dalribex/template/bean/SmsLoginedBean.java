/*
 * Mirrors the login reply: a code and a message, plus a data object with the user's profile and
 * account fields. Every field is a String, counts and money included. Values such as remainmoney,
 * messagesize, couponsize or totalRentHours therefore need parsing before arithmetic or
 * comparison. Getters and setters only copy references, and no field is checked or derived from
 * another.
 */
package com.dalribex.template.bean;

/** Reply of /customer/smsLogin: the user logged in. */
public class SmsLoginedBean {

    private String code;
    private String message;
    /**
     * Null until setData is called; check it before reading any user field.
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
         * User id kept as text.
         */
        private String id;
        private String username;
        private String invitationcode;
        private String imgpath;
        /**
         * Balance as text: Double.parseDouble("12.50") gives 12.5, and null throws
         * NullPointerException.
         */
        private String remainmoney;
        private String mobile;
        /**
         * Count as text: Integer.parseInt("3") gives 3, and an empty string throws
         * NumberFormatException.
         */
        private String messagesize;
        private String integrate;
        /**
         * Status values are not defined in this class; compare them as strings.
         */
        private String auditstatus;
        private String identityapprove;
        private String emissions;
        /**
         * A flag kept as a String, not a boolean, so test it by comparing text.
         */
        private String isCompany;
        private String companyName;
        private String fuel;
        /**
         * Hours as text; parse before summing or showing as a number.
         */
        private String totalRentHours;
        /**
         * Coupon count as text; parse it the same way as messagesize.
         */
        private String couponsize;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getInvitationcode() {
            return invitationcode;
        }

        public void setInvitationcode(String invitationcode) {
            this.invitationcode = invitationcode;
        }

        public String getImgpath() {
            return imgpath;
        }

        public void setImgpath(String imgpath) {
            this.imgpath = imgpath;
        }

        public String getRemainmoney() {
            return remainmoney;
        }

        public void setRemainmoney(String remainmoney) {
            this.remainmoney = remainmoney;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMessagesize() {
            return messagesize;
        }

        public void setMessagesize(String messagesize) {
            this.messagesize = messagesize;
        }

        public String getIntegrate() {
            return integrate;
        }

        public void setIntegrate(String integrate) {
            this.integrate = integrate;
        }

        public String getAuditstatus() {
            return auditstatus;
        }

        public void setAuditstatus(String auditstatus) {
            this.auditstatus = auditstatus;
        }

        public String getIdentityapprove() {
            return identityapprove;
        }

        public void setIdentityapprove(String identityapprove) {
            this.identityapprove = identityapprove;
        }

        public String getEmissions() {
            return emissions;
        }

        public void setEmissions(String emissions) {
            this.emissions = emissions;
        }

        public String getIsCompany() {
            return isCompany;
        }

        public void setIsCompany(String isCompany) {
            this.isCompany = isCompany;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getFuel() {
            return fuel;
        }

        public void setFuel(String fuel) {
            this.fuel = fuel;
        }

        public String getTotalRentHours() {
            return totalRentHours;
        }

        public void setTotalRentHours(String totalRentHours) {
            this.totalRentHours = totalRentHours;
        }

        public String getCouponsize() {
            return couponsize;
        }

        public void setCouponsize(String couponsize) {
            this.couponsize = couponsize;
        }
    }
}
