/*
 * Holds the parsed points reply: code and message at the top, then a DataEntity with the user's
 * total points and a list of ListEntity rows, one per earning. Every amount and date stays a
 * String, so callers parse integrate before adding or comparing values.
 */
package com.dalribex.template.bean;

import java.util.List;

/** Reply of the points list: the user's points and a page of the points earned, newest first. */
public class JfenListBean {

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

        /** The user's points in all. */
        private String integrate;
        /**
         * Null until setList runs, so a caller checks for null before iterating; an empty list
         * simply yields no rows on this page.
         */
        private List<ListEntity> list;

        public String getIntegrate() {
            return integrate;
        }

        public void setIntegrate(String integrate) {
            this.integrate = integrate;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /** Points earned at once, e.g. by paying an order. */
        public static class ListEntity {

            private String integrate;
            /**
             * Kept as the text sent, in whatever format the reply uses; nothing here parses or
             * orders it.
             */
            private String date;
            private String remark;

            public String getIntegrate() {
                return integrate;
            }

            public void setIntegrate(String integrate) {
                this.integrate = integrate;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }
}
