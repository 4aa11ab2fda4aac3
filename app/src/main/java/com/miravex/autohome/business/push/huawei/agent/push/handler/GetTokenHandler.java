package com.miravex.autohome.business.push.huawei.agent.push.handler;

import com.miravex.autohome.business.push.huawei.agent.common.handler.ICallbackCode;

/**
 * 获取push token回调接口
 *
 */
public interface GetTokenHandler extends ICallbackCode
{
}
