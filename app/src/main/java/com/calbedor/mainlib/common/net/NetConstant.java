/*
 * Holds the fixed strings used by network requests.
 */
package com.calbedor.mainlib.common.net;

import android.os.Build;

import com.calbedor.mainlib.common.constant.AHClientConfig;

/**
 * USER_AGENT is built once when this class loads, by joining its parts with tab characters and
 * reading the client version from AHClientConfig.
 */
public class NetConstant {
    /**
     * 这个是我们本地用来记录判断准则的的文件名称，主要是将时间差记录
     */
    public static final String SETTING_NETWORK_TIME = "Network_Time_Log";
    /**
     * 网络请求用的USER_AGENT
     */
    public static final String USER_AGENT = "Android" + "\t" + Build.VERSION.RELEASE + "\t"
            + "autohome" + "\t" + AHClientConfig.getInstance().getAhClientVersion() + "\t" + "Android";


}
