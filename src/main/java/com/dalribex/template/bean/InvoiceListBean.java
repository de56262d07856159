/*
 * Models an invoice list reply: the envelope holds a DataEntity whose list contains ListEntity
 * rows of money, address, open flag, name, mobile, postal code, contacts, invoice type and
 * content, all strings. Only ListEntity implements Serializable, so a single row can be serialized
 * on its own while the outer beans cannot. Accessors read and write fields directly, with no
 * checks or copies.
 */
package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/** An applied invoice; the entry goes to the detail screen in an Intent. */
public class InvoiceListBean {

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
         * Null when never set and possibly empty; the list itself is returned, not a copy.
         */
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /**
         * As a static nested class, ListEntity holds no reference to an outer instance, so
         * serializing it does not pull in the non-serializable outer beans.
         */
        public static class ListEntity implements Serializable {

            /**
             * Money is text, so parse it before summing or comparing, and handle null.
             */
            private String money;
            private String address;
            /**
             * isopen is a text flag whose values the bean does not interpret.
             */
            private String isopen;
            private String inname;
            /**
             * mobile and postalCode are strings, so leading zeros are kept exactly as received.
             */
            private String mobile;
            private String postalCode;
            private String contacts;
            private String openInvoiceType;
            private String invioceContent;

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getIsopen() {
                return isopen;
            }

            public void setIsopen(String isopen) {
                this.isopen = isopen;
            }

            public String getInname() {
                return inname;
            }

            public void setInname(String inname) {
                this.inname = inname;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getPostalCode() {
                return postalCode;
            }

            public void setPostalCode(String postalCode) {
                this.postalCode = postalCode;
            }

            public String getContacts() {
                return contacts;
            }

            public void setContacts(String contacts) {
                this.contacts = contacts;
            }

            public String getOpenInvoiceType() {
                return openInvoiceType;
            }

            public void setOpenInvoiceType(String openInvoiceType) {
                this.openInvoiceType = openInvoiceType;
            }

            public String getInvioceContent() {
                return invioceContent;
            }

            public void setInvioceContent(String invioceContent) {
                this.invioceContent = invioceContent;
            }
        }
    }
}
