/*
 * Holds the operate service's base request address and the SDK version string as constants.
 */
package com.calbedor.operatesdk.common;

/**
 * 运营SDK
 */
public class OperateSDKConstant {
        public static final String Operate_URL_BASE = "https://adproxy.operate.example/OperateiseService/AppHandler.ashx";
    public static final String Operate_SDK_VERSION = "1.0.0";


}
