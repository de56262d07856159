/*
 * Models invoiceable orders as nested lists: the envelope's DataBean holds groups, and each group
 * holds ListBean rows with an order id, a numeric cost, a month text, model name, plate number and
 * two date strings. Each level exposes its list through a plain getter and setter, so reading a
 * row takes getData().getInvoiceList().get(i).getList().get(j), with a null check at each step.
 */
package com.dalribex.template.bean;

import java.util.List;

/** Reply of /customerInvoice/invoiceQuery: invoiceable orders grouped by month. */
public class InvoiceNewListBean {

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
         * Inside this class the simple name InvoiceListBean means the nested class below, which
         * shadows the top-level InvoiceListBean of the same package; reaching the other one needs
         * its qualified name.
         */
        private List<InvoiceListBean> invoiceList;

        public List<InvoiceListBean> getInvoiceList() {
            return invoiceList;
        }

        public void setInvoiceList(List<InvoiceListBean> invoiceList) {
            this.invoiceList = invoiceList;
        }

        public static class InvoiceListBean {

            /**
             * The group itself stores no month; each row carries its own month string, so a
             * group's label has to be read from one of its rows.
             */
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public static class ListBean {

                private String orderId;
                /**
                 * Unlike the string amounts elsewhere, orderCost is a double, so it reads as 0.0
                 * when absent, and a sum of several costs can carry binary rounding error, for
                 * example 0.1 + 0.2 gives 0.30000000000000004.
                 */
                private double orderCost;
                private String month;
                private String modelName;
                private String plateNumber;
                /**
                 * Both dates are text, so they must be parsed before any date arithmetic.
                 */
                private String chargingStartDate;
                private String paymentDate;

                public String getOrderId() {
                    return orderId;
                }

                public void setOrderId(String orderId) {
                    this.orderId = orderId;
                }

                public double getOrderCost() {
                    return orderCost;
                }

                public void setOrderCost(double orderCost) {
                    this.orderCost = orderCost;
                }

                public String getMonth() {
                    return month;
                }

                public void setMonth(String month) {
                    this.month = month;
                }

                public String getModelName() {
                    return modelName;
                }

                public void setModelName(String modelName) {
                    this.modelName = modelName;
                }

                public String getPlateNumber() {
                    return plateNumber;
                }

                public void setPlateNumber(String plateNumber) {
                    this.plateNumber = plateNumber;
                }

                public String getChargingStartDate() {
                    return chargingStartDate;
                }

                public void setChargingStartDate(String chargingStartDate) {
                    this.chargingStartDate = chargingStartDate;
                }

                public String getPaymentDate() {
                    return paymentDate;
                }

                public void setPaymentDate(String paymentDate) {
                    this.paymentDate = paymentDate;
                }
            }
        }
    }
}
