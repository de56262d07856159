/*
 * Carries the code and message of the reply and a data object whose only field is the remaining
 * balance.
 */
package com.dalribex.template.bean;

/** Reply of /sysSetting/rechargeInfo: the balance of the account. */
public class RechargeBean {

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

    public static class DataBean {

        /**
         * Balance kept as the text received; parse it before comparing or adding amounts, and
         * allow for null.
         */
        private String remainMoney;

        public String getRemainMoney() {
            return remainMoney;
        }

        public void setRemainMoney(String remainMoney) {
            this.remainMoney = remainMoney;
        }
    }
}
