package com.pingan.anydoor.sdk.module.login.model;

import java.io.Serializable;

/**
 * The host's answer to an authorization request: code 0 with the auth string, or -1.
 */
public class AuthLoginInfo implements Serializable {

    private int code;
    private String authStr;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAuthStr() {
        return authStr;
    }

    public void setAuthStr(String authStr) {
        this.authStr = authStr;
    }
}
