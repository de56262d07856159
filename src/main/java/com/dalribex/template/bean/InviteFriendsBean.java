/*
 * Holds the invitation reply as an envelope plus one DataBean of six strings: a content text, the
 * invitation code, a logo image url, an h5Url, and the title and content for sharing. Each
 * accessor reads or writes its field directly, so any value the reply omits stays null.
 */
package com.dalribex.template.bean;

/** Reply of /customer/inviteFriends: invitation code and share texts. */
public class InviteFriendsBean {

    private String code;
    private String message;
    /**
     * Null when the reply has no data, and every share text is reached through it.
     */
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
         * content and inviteContent are separate fields, so changing one leaves the other as it
         * was.
         */
        private String content;
        private String invocationCode;
        private String inviteLogoImgUrl;
        /**
         * A url kept as plain text, with no check of its form.
         */
        private String h5Url;
        private String inviteTitle;
        private String inviteContent;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getInvocationCode() {
            return invocationCode;
        }

        public void setInvocationCode(String invocationCode) {
            this.invocationCode = invocationCode;
        }

        public String getInviteLogoImgUrl() {
            return inviteLogoImgUrl;
        }

        public void setInviteLogoImgUrl(String inviteLogoImgUrl) {
            this.inviteLogoImgUrl = inviteLogoImgUrl;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public String getInviteTitle() {
            return inviteTitle;
        }

        public void setInviteTitle(String inviteTitle) {
            this.inviteTitle = inviteTitle;
        }

        public String getInviteContent() {
            return inviteContent;
        }

        public void setInviteContent(String inviteContent) {
            this.inviteContent = inviteContent;
        }
    }
}
