package com.miravex.autohome.business.push.huawei.agent.common.handler;

/**
 * 连接华为推送服务的回调接口
 *
 */
public interface ConnectHandler
{
    /**
     * 推送服务连接的结果
     * @param rst 连接结果
     */
    void onConnect(int rst);
}
