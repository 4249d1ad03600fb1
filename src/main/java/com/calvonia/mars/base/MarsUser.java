package com.calvonia.mars.base;

/**
 * 登录成功的用户
 */
public class MarsUser {
    private String uid = "";
    private String userName = "";
    private String token = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
