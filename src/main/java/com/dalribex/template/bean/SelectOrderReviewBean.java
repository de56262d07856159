/*
 * Nests three levels: the reply with its code and message, a data object with a status and a
 * comment, and the comment with a score and its text. The score is reached through
 * getData().getOrderComment().getScore(). Each level may be null until it is set, so callers check
 * each step.
 */
package com.dalribex.template.bean;

/** Reply of /order/selectOrderReview: whether the order has been reviewed and the review. */
public class SelectOrderReviewBean {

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
         * Status is text whose values are not defined here; compare it against the server's
         * strings.
         */
        private String status;
        private OrderCommentBean orderComment;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public OrderCommentBean getOrderComment() {
            return orderComment;
        }

        public void setOrderComment(OrderCommentBean orderComment) {
            this.orderComment = orderComment;
        }

        public static class OrderCommentBean {

            /**
             * Score kept as a String; parse it before use, for example "4" to 4.
             */
            private String score;
            private String evaluation;

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getEvaluation() {
                return evaluation;
            }

            public void setEvaluation(String evaluation) {
                this.evaluation = evaluation;
            }
        }
    }
}
