/*
 * Holds the reply to a version query as a serializable bean: a code and a message plus an optional
 * DataEntity payload. DataEntity carries client update details, such as the download url, version
 * name and code and the forced flag, along with texts for deposits, billing, the hotline,
 * protocols and guides. Every field is a String that is set and read through plain accessors with
 * no validation or conversion, so callers must do any parsing and handle nulls.
 */
package com.dalribex.template.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one is derived from the class structure, and
 * changing the fields makes previously serialized forms unreadable.
 */
public class GetVersionBean implements Serializable {

    /**
     * code is text, so callers must compare it with equals rather than ==; it stays null until it
     * is set.
     */
    private String code;
    private String message;
    /**
     * DataEntity implements Serializable, so this bean can be serialized whether or not data is
     * null.
     */
    private DataEntity data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * As a static nested class it serializes without a reference to an enclosing GetVersionBean
     * and can be created on its own through its implicit no-argument constructor.
     */
    public static class DataEntity implements Serializable {

        private String clientType;
        private String instruction;
        private String clientDownUrl;
        private String versionName;
        /**
         * versionCode and versionName are strings, so comparing versions numerically needs
         * Integer.parseInt or similar, which throws NumberFormatException on null or non-numeric
         * text.
         */
        private String versionCode;
        /**
         * isForced is held as text rather than as a boolean, and this class does not fix which
         * values it may take.
         */
        private String isForced;
        /**
         * deposit and billAmount are kept as text in whatever format the sender used, so
         * arithmetic needs parsing first, for example new BigDecimal("99.00").
         */
        private String deposit;
        private String billAmount;
        /**
         * cancelDepositDays, cancelOrderCount and authenDay are also strings and must be parsed
         * before any numeric comparison.
         */
        private String cancelDepositDays;
        private String cancelOrderCount;
        private String customerHotline;
        private String customerProtocol;
        private String aboutUs;
        private String rechargeProtocol;
        private String customerGuide;
        private String depositText;
        private String authenDay;
        /**
         * This is another flag held as text, like isForced.
         */
        private String ifApprovePassDeposit;
        private String salesText;
        private String longRentText;

        /**
         * Each setter stores the value exactly as given; null is accepted and is later returned by
         * the matching getter.
         */
        public void setLongRentText(String longRentText) {
            this.longRentText = longRentText;
        }

        public String getLongRentText() {
            return longRentText;
        }

        public void setSalesText(String salesText) {
            this.salesText = salesText;
        }

        public String getSalesText() {
            return salesText;
        }

        public String getAuthenDay() {
            return authenDay;
        }

        public void setAuthenDay(String authenDay) {
            this.authenDay = authenDay;
        }

        public String getIfApprovePassDeposit() {
            return ifApprovePassDeposit;
        }

        public void setIfApprovePassDeposit(String ifApprovePassDeposit) {
            this.ifApprovePassDeposit = ifApprovePassDeposit;
        }

        public String getDepositText() {
            return depositText;
        }

        public void setDepositText(String depositText) {
            this.depositText = depositText;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setInstruction(String instruction) {
            this.instruction = instruction;
        }

        public void setClientDownUrl(String clientDownUrl) {
            this.clientDownUrl = clientDownUrl;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public void setIsForced(String isForced) {
            this.isForced = isForced;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getInstruction() {
            return instruction;
        }

        public String getClientDownUrl() {
            return clientDownUrl;
        }

        public String getClientType() {
            return clientType;
        }

        public String getIsForced() {
            return isForced;
        }

        public String getCustomerHotline() {
            return customerHotline;
        }

        public void setCustomerHotline(String customerHotline) {
            this.customerHotline = customerHotline;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getCancelDepositDays() {
            return cancelDepositDays;
        }

        public void setCancelDepositDays(String cancelDepositDays) {
            this.cancelDepositDays = cancelDepositDays;
        }

        public String getBillAmount() {
            return billAmount;
        }

        public void setBillAmount(String billAmount) {
            this.billAmount = billAmount;
        }

        public String getCancelOrderCount() {
            return cancelOrderCount;
        }

        public void setCancelOrderCount(String cancelOrderCount) {
            this.cancelOrderCount = cancelOrderCount;
        }

        public String getCustomerProtocol() {
            return customerProtocol;
        }

        public void setCustomerProtocol(String customerProtocol) {
            this.customerProtocol = customerProtocol;
        }

        public String getAboutUs() {
            return aboutUs;
        }

        public void setAboutUs(String aboutUs) {
            this.aboutUs = aboutUs;
        }

        public String getRechargeProtocol() {
            return rechargeProtocol;
        }

        public void setRechargeProtocol(String rechargeProtocol) {
            this.rechargeProtocol = rechargeProtocol;
        }

        public String getCustomerGuide() {
            return customerGuide;
        }

        public void setCustomerGuide(String customerGuide) {
            this.customerGuide = customerGuide;
        }
    }
}
