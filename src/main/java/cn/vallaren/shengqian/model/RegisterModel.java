/*
 * Wraps a user record in the inherited code-and-message response; UserSession.saveLogin takes that
 * record and persists its token and user id.
 */
package cn.vallaren.shengqian.model;

import java.io.Serializable;

public class RegisterModel extends BaseModel {
    /**
     * Null until set, and saveLogin dereferences the record, so check it before passing it on.
     */
    private Data content;

    public Data getContent() {
        return content;
    }

    public void setContent(Data content) {
        this.content = content;
    }

    /**
     * Serializable itself, so the whole RegisterModel, which is Serializable through BaseModel,
     * can be written out together with its content.
     */
    public static class Data implements Serializable {
        /**
         * userId and token are the two fields saveLogin copies into storage, and token is also
         * cached in memory.
         */
        private String userId;
        private String token;
        private String nickName;
        private String headImg;
        private String phoneNumber;
        /**
         * gender is an int and score a string; this class assigns no meaning to their values.
         */
        private int gender;
        private String score;
        private String orderUrl;
        private String actionStatus;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getOrderUrl() {
            return orderUrl;
        }

        public void setOrderUrl(String orderUrl) {
            this.orderUrl = orderUrl;
        }

        public void setActionStatus(String actionStatus) {
            this.actionStatus = actionStatus;
        }
    }
}
