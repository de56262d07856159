/*
 * Holds the parsed order-list reply: code, message and a DataEntity whose list has one ListEntity
 * per order, each with id, status, creation time, price, plate and model as Strings. The nested
 * PriceLogEntity is static, so each price-detail row is created on its own without a ListEntity.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * Reply of /order/getOrderList; its nested price-log entry is also the row type of
 * /order/getPriceDetail.
 */
public class OrderBean {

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

    public static class DataEntity {

        /**
         * Null until setList runs; an empty list is an order list with no rows.
         */
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public static class ListEntity {

            private String id;
            /**
             * Status arrives as text, so callers compare with equals against the codes listed at
             * the getter; a code outside that set matches none of them, and nothing here rejects
             * it.
             */
            private String orderstatus;
            /**
             * Milliseconds as text; a caller parses it with Long.parseLong, since a value such as
             * 1500000000000 is far above the int limit of 2147483647.
             */
            private String createdate;
            /**
             * Kept as text, so a sum across orders parses each price first.
             */
            private String orderprice;
            private String platenumber;
            private String modelname;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /** "0" booked, "10" in use, "20"/"30" returned and unpaid, "40" cancelled, "50" finished. */
            public String getOrderstatus() {
                return orderstatus;
            }

            public void setOrderstatus(String orderstatus) {
                this.orderstatus = orderstatus;
            }

            /** Booking time in ms. */
            public String getCreatedate() {
                return createdate;
            }

            public void setCreatedate(String createdate) {
                this.createdate = createdate;
            }

            public String getOrderprice() {
                return orderprice;
            }

            public void setOrderprice(String orderprice) {
                this.orderprice = orderprice;
            }

            public String getPlatenumber() {
                return platenumber;
            }

            public void setPlatenumber(String platenumber) {
                this.platenumber = platenumber;
            }

            public String getModelname() {
                return modelname;
            }

            public void setModelname(String modelname) {
                this.modelname = modelname;
            }

            /** One line of the price detail. */
            public static class PriceLogEntity {

                /**
                 * Type, label and amount are all Strings; a caller splitting the bill tests type
                 * with equals against "0" or "1" and parses money, and any other type value falls
                 * in neither group.
                 */
                private String type;
                private String typeText;
                private String money;

                /** "0" is a line of the bill, "1" a line left out of it. */
                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getTypeText() {
                    return typeText;
                }

                public void setTypeText(String typeText) {
                    this.typeText = typeText;
                }

                public String getMoney() {
                    return money;
                }

                public void setMoney(String money) {
                    this.money = money;
                }
            }
        }
    }
}
