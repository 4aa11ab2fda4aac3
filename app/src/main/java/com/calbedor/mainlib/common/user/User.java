package com.calbedor.mainlib.common.user;

/**
 * 登录用户
 */
public class User {

    private int userId;
    private String userToken;
    private String sessionLogin;
    private String mobilePhone;

    public User(int userId, String userToken, String sessionLogin, String mobilePhone) {
        this.userId = userId;
        this.userToken = userToken;
        this.sessionLogin = sessionLogin;
        this.mobilePhone = mobilePhone;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getSessionLogin() {
        return sessionLogin;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }
}
