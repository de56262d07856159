/*
 * Holds one payment reply as plain mutable fields: a code, a message and one nested data object,
 * each filled by a setter and read back by a getter. DataEntity holds both sets of payment fields
 * next to each other, so one class can describe either kind of reply. Which of its fields are set
 * depends on the request. Every value is kept as a String, including amount and timestamp, so
 * callers parse numbers themselves.
 */
package com.dalribex.template.bean;

/** Reply of the payment requests: Alipay order string (sign) or WeChat pay fields. */
public class OrderPayMentBean {

    /**
     * Status code kept as text, so compare it as a string and not as a number.
     */
    private String code;
    private String message;
    /**
     * Stays null until setData is called, so check it before reading any payment field.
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

    /**
     * Static, so it can be created without an enclosing OrderPayMentBean instance.
     */
    public static class DataEntity {

        private String tn;
        private String sign;
        private String appid;
        /**
         * Amount is text, not a number: parse it before any arithmetic, and handle null or empty
         * text in the caller.
         */
        private String amount;
        private String noncestr;
        private String orderId;
        private String orderSn;
        private String partnerid;
        private String prepayid;
        private String timestamp;
        /**
         * A field cannot be named package because that is a reserved word in Java, so the name
         * carries a prefix.
         */
        private String wx_package;

        public String getTn() {
            return tn;
        }

        public void setTn(String tn) {
            this.tn = tn;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getWx_package() {
            return wx_package;
        }

        public void setWx_package(String wx_package) {
            this.wx_package = wx_package;
        }
    }
}
