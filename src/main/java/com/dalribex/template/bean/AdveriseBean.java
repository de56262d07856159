/*
 * Wraps the advert list reply: code, message and a DataBean whose list holds each advert's Android
 * image URL and link. Only ListBean is Serializable, so the adverts can go into an Intent while
 * the wrapper cannot.
 */
package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/** Reply of /advertisement/advertisementList. */
public class AdveriseBean {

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
         * Null until set; an empty list and a missing list are different cases for callers.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /** One advert; the list of them travels in an Intent. */
        public static class ListBean implements Serializable {

            private String androidImgUrl;
            private String imglink;

            public String getAndroidImgUrl() {
                return androidImgUrl;
            }

            public void setAndroidImgUrl(String androidImgUrl) {
                this.androidImgUrl = androidImgUrl;
            }

            public String getImglink() {
                return imglink;
            }

            public void setImglink(String imglink) {
                this.imglink = imglink;
            }
        }
    }
}
