package com.quanora.iloanlib.platform.utils;

import com.quanora.iloanlib.platform.components.login.dto.UserDTO;

/**
 * The SDK's sign-in state: the signed-in user, the channel that signed in, and where the user
 * is (as the login page found it).
 */
public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();
    private UserDTO mLoginUser;
    private String mSource;
    private String mLat;
    private String mLng;
    private String mCity;
    private String mAddress;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public UserDTO getLoginUser() {
        return mLoginUser;
    }

    public void setLoginUser(UserDTO loginUser) {
        mLoginUser = loginUser;
    }

    /**
     * Signs out: the user and the channel are forgotten.
     */
    public void clearLoginData() {
        mLoginUser = null;
        mSource = null;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public String getLat() {
        return mLat;
    }

    public void setLat(String lat) {
        mLat = lat;
    }

    public String getLng() {
        return mLng;
    }

    public void setLng(String lng) {
        mLng = lng;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }
}
