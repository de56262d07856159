/*
 * Holds one bill-detail reply: a code and message wrapper around a DataBean with the amount, date
 * and order id, and the numeric pay type, pay mode and success flag.
 */
package com.dalribex.template.bean;

/** Reply of /customer/billDetailContent: one bill entry of the account. */
public class AccountDtails2Bean {

    private String code;
    private String message;
    /**
     * Null until set, so check it before reading the detail.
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
         * The amount arrives as text and is shown or parsed by the caller; nothing here checks
         * that it is numeric.
         */
        private String payMoney;
        /**
         * An int defaults to 0, so an unset payType reads as the bonus case of getPayType, not as
         * recharge or spend.
         */
        private int payType;
        private String payDate;
        private String orderId;
        /**
         * Unset, this is 0, which getPayMode's coding reads as a balance payment.
         */
        private int payMode;
        /**
         * Also 0 when unset, which reads as not paid.
         */
        private int isSuccess;

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        /** 1 recharge, 2 spend, other: bonus given with a recharge. */
        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public String getPayDate() {
            return payDate;
        }

        public void setPayDate(String payDate) {
            this.payDate = payDate;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        /** 0 balance, 1 WeChat, 2 UnionPay, 3 manual, 4 Alipay, 5 enterprise account. */
        public int getPayMode() {
            return payMode;
        }

        public void setPayMode(int payMode) {
            this.payMode = payMode;
        }

        /** 1 when the bill was paid. */
        public int getIsSuccess() {
            return isSuccess;
        }

        public void setIsSuccess(int isSuccess) {
            this.isSuccess = isSuccess;
        }
    }
}
