/*
 * Maps one page of site messages. The top level carries the status code and message. DataEntity
 * holds the paging values and the rows as ListEntity items. Only ListEntity implements
 * Serializable, so a single row can travel in an Intent extra while the page and its wrapper
 * cannot.
 */
package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/** Reply of /message/list. */
public class WebsiteLetterBean {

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
         * Both paging values are Strings; convert them before doing any arithmetic on them.
         */
        private String pageSize;
        private String pageNub;
        private List<ListEntity> list;

        public String getPageSize() {
            return pageSize;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public String getPageNub() {
            return pageNub;
        }

        public void setPageNub(String pageNub) {
            this.pageNub = pageNub;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /** One message; handed to the detail screen in an Intent. */
        public static class ListEntity implements Serializable {

            private String id;
            private String title;
            /**
             * Null until set, so test it as "1".equals(readstatus); any other value, null
             * included, counts as unread.
             */
            private String readstatus;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /** "1" once read. */
            public String getReadstatus() {
                return readstatus;
            }

            public void setReadstatus(String readstatus) {
                this.readstatus = readstatus;
            }
        }
    }
}
