/*
 * Reply envelope holding a status code where 0 means success, a message and a VivoDeepLinkData
 * payload.
 */
package com.miravex.autohome.business.deeplink.bean;

public class VivoDeepLinkBean {
    public int code; //0:成功
    public String msg; //结果描述信息
    public VivoDeepLinkData data;
}
