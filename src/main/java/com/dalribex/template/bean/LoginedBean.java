/*
 * Holds the parsed registration reply: code and message at the top level and a DataBean describing
 * the new user. All sixteen DataBean fields are Strings, so numeric ones such as remainMoney,
 * integrate, totalRentHours and couponsize reach callers as text and need parsing, e.g.
 * Double.parseDouble("12.50") gives 12.5, while parsing null throws NullPointerException and
 * parsing "" throws NumberFormatException.
 */
package com.dalribex.template.bean;

/** Reply of /customer/doRegister: the new user. */
public class LoginedBean {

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
     * Static nested, so it is created without an enclosing LoginedBean; each field stays null when
     * never set, since no field has an initializer.
     */
    public static class DataBean {

        private String id;
        private String userName;
        private String invitationCode;
        private String imgPath;
        /**
         * Balance as text; a caller doing arithmetic parses it first, and null here means the
         * value was never set.
         */
        private String remainMoney;
        private String mobile;
        /**
         * Kept under the name messsize; MemberUserInfoBean uses messagesize for its own String
         * field, so the two beans do not share accessor names.
         */
        private String messsize;
        private String integrate;
        /**
         * auditStatus and identityApprove are separate String fields; nothing in this bean ties
         * one to the other.
         */
        private String auditStatus;
        private String identityApprove;
        private String emissions;
        /**
         * A String flag, unlike the int isCompany in MemberUserInfoBean, so code reading both
         * compares this one as text with equals rather than with ==.
         */
        private String isEnterprise;
        private String enterpriseName;
        private String fuel;
        /**
         * Kept as text like the other counts here; a caller that uses it as a number parses it
         * first.
         */
        private String totalRentHours;
        private String couponsize;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public void setInvitationCode(String invitationCode) {
            this.invitationCode = invitationCode;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getRemainMoney() {
            return remainMoney;
        }

        public void setRemainMoney(String remainMoney) {
            this.remainMoney = remainMoney;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMesssize() {
            return messsize;
        }

        public void setMesssize(String messsize) {
            this.messsize = messsize;
        }

        public String getIntegrate() {
            return integrate;
        }

        public void setIntegrate(String integrate) {
            this.integrate = integrate;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(String auditStatus) {
            this.auditStatus = auditStatus;
        }

        public String getIdentityApprove() {
            return identityApprove;
        }

        public void setIdentityApprove(String identityApprove) {
            this.identityApprove = identityApprove;
        }

        public String getEmissions() {
            return emissions;
        }

        public void setEmissions(String emissions) {
            this.emissions = emissions;
        }

        public String getIsEnterprise() {
            return isEnterprise;
        }

        public void setIsEnterprise(String isEnterprise) {
            this.isEnterprise = isEnterprise;
        }

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public void setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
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
