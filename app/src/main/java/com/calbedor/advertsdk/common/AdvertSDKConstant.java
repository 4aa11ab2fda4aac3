/*
 * Holds the advert service endpoint and SDK version string as shared constants.
 */
package com.calbedor.advertsdk.common;

public class AdvertSDKConstant {

    /**服务端地址 general-开屏*/
    public static final String ADVERT_URL_BASE = "https://adproxy.example/AdvertiseService/AppHandler.ashx";//线上

    public static final String ADVERT_SDK_VERSION = "1.0.0";
}
