/*
 * Holds a reply of status, error message and a user record with uid, phone, nickname, portrait,
 * grade and token. The record is reached through getData, which is null until setData runs, so
 * check it before reading any user field.
 */
package com.seldevel.bean;

public class UserLoginBean {
    private int Status;
    private String ErrMsg;
    private UserDataBean Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public UserDataBean getData() {
        return Data;
    }

    public void setData(UserDataBean Data) {
        this.Data = Data;
    }

    /**
     * User record. uid and grade are ints that default to 0, and the four text fields default to
     * null.
     */
    public static class UserDataBean {
        private int uid;
        private String phone;
        private String nickName;
        private String portrait;
        private int grade;
        /**
         * The token is stored and returned unchanged by its accessors; nothing here trims or
         * validates it.
         */
        private String token;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
