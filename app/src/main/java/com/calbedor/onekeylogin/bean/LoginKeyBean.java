package com.calbedor.onekeylogin.bean;

/**
 * The keys of one carrier's one-key login SDK, as the server gives them.
 */
public class LoginKeyBean {

    private String appid;
    private String appkey;
    private int channelcode;
    private String channeldesc;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public int getChannelcode() {
        return channelcode;
    }

    public void setChannelcode(int channelcode) {
        this.channelcode = channelcode;
    }

    public void setChanneldesc(String channeldesc) {
        this.channeldesc = channeldesc;
    }
}
