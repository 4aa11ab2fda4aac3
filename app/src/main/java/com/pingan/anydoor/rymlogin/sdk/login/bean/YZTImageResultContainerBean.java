package com.pingan.anydoor.rymlogin.sdk.login.bean;

/**
 * The server's answer about the picture code: return code, message and the code's data.
 */
public class YZTImageResultContainerBean {

    public String returnCode;
    public String returnMsg;
    public ImageVCodeResult data;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public ImageVCodeResult getData() {
        return data;
    }
}
