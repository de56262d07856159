/*
 * Holds the bill list reply: a code and message wrapper around a DataEntity whose list gives each
 * bill's id, amount, date, pay type and success flag.
 */
package com.dalribex.template.bean;

import java.util.List;

/** Reply of the bill list: a page of the account's bills, newest first. */
public class ChargeListBean {

    private String code;
    private String message;
    /**
     * Null until set; check it, and then its list, before reading bills.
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

    public static class DataEntity {

        /**
         * A null list and an empty list are distinct; iterating a null one throws
         * NullPointerException.
         */
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /** One bill; id and payType are what ChargeDetail2Activity loads the bill's detail by. */
        public static class ListEntity {

            private String id;
            /**
             * The amount is text, not a number; the caller shows or parses it, and nothing here
             * checks it.
             */
            private String payMoney;
            /**
             * Unset, the int is 0, which getPayType's coding puts in the bonus case; e.g. a bill
             * with no type reads as a bonus, not as a recharge or a spend.
             */
            private int payType;
            private String payDate;
            /**
             * Also an int defaulting to 0, which reads as not paid.
             */
            private int isSuccess;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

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

            /** 1 when the bill was paid. */
            public int getIsSuccess() {
                return isSuccess;
            }

            public void setIsSuccess(int isSuccess) {
                this.isSuccess = isSuccess;
            }
        }
    }
}
