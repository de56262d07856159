/*
 * Carries a list of guide entries, each a title and a url, behind the usual code and message
 * envelope; the accessors only get and set fields.
 */
package com.dalribex.template.bean;

import java.util.List;

/** Reply of /sysGuide/customerGuideList. */
public class CustomerGuideBean {

    private String code;
    private String message;
    /**
     * The list is handed out as held, not copied, so changes made through getData() show in this
     * bean; it stays null when never set.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
