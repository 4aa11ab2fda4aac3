package com.miravex.autohome.business.push.huawei.agent.push.handler;

import com.miravex.autohome.business.push.huawei.agent.common.handler.ICallbackCode;

/**
 * 查询接受普通消息开关是否打开回调接口
 *
 */
public interface GetPushStateHandler extends ICallbackCode
{
}
