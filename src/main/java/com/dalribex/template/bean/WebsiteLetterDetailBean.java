/*
 * Maps the reply for one message's detail: a status code and message, plus a DataEntity whose list
 * holds title and content pairs. Fields are set and returned as is, and unlike the rows of
 * WebsiteLetterBean, none of these classes is Serializable.
 */
package com.dalribex.template.bean;

import java.util.List;

/** Reply of /message/detail. */
public class WebsiteLetterDetailBean {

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
         * The detail arrives as a list, so callers read an element of it; the list is null when
         * the reply carries none.
         */
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public static class ListEntity {

            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
