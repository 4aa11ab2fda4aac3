package com.miravex.autohome.business.push.huawei.agent.common.handler;

/**
 * 回调接口
 *
 */
public interface ICallbackCode
{
    /**
     * 执行结果
     * @param rst 执行结果
     */
    void onResult(int rst);
}
