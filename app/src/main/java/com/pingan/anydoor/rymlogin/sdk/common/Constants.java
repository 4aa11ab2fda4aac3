/*
 * Holds the SDK-wide login configuration bean and version constants.
 */
package com.pingan.anydoor.rymlogin.sdk.common;

import com.pingan.anydoor.rymlogin.sdk.model.YztLoginSdkBean;

/**
 * 常量配置
 */
public class Constants {

    public static YztLoginSdkBean yztLoginSdkBean;

    public static final String SDK_VERSION = "1.0.1";//内部sdk版本号

    public static final String DATE = "2018-02-06";

    /**
     * When no bean is set, each call returns a new empty bean, so changes made to it are not kept.
     */
    public static YztLoginSdkBean getYztLoginSdkBean(){
        if(Constants.yztLoginSdkBean == null){
            return new YztLoginSdkBean();
        }
        return Constants.yztLoginSdkBean;
    }

}
