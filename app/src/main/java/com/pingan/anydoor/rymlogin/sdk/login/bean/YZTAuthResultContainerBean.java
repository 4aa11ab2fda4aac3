package com.pingan.anydoor.rymlogin.sdk.login.bean;

/**
 * The server's answer to a sign-in step: return code, message and the data as JSON text.
 */
public class YZTAuthResultContainerBean {

    public String returnCode;
    public String returnMsg;
    public String data;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getData() {
        return data;
    }
}
