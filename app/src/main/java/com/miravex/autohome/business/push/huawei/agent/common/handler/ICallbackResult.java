package com.miravex.autohome.business.push.huawei.agent.common.handler;

/**
 * 回调接口
 *
 * @param <R> 返回数据类型
 */
public interface ICallbackResult<R>
{
    /**
     * 执行结果
     * @param rtnCode 错误码
     * @param result 返回数据
     */
    void onResult(int rtnCode, R result);
}
