/*
 * Connect callback that only logs the Huawei API connect result, writing the given prefix followed
 * by the result code at debug level.
 */
package com.miravex.autohome.business.push.huawei.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

/**
 * 只记录连接结果的连接回调
 */
public class EmptyConnectCallback implements IClientConnectCallback {

    private String msgPre;

    public EmptyConnectCallback(String msgPre) {
        this.msgPre = msgPre;
    }

    @Override
    public void onConnect(final int rst, final HuaweiApiClient client) {
        HMSAgentLog.d(msgPre + rst);
    }
}
