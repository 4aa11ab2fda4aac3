package com.miravex.autohome.business.push.huawei.agent.push.handler;

import com.miravex.autohome.business.push.huawei.agent.common.handler.ICallbackCode;

/**
 * 接受或禁止接受普通消息回调接口
 *
 */
public interface EnableReceiveNormalMsgHandler extends ICallbackCode
{
}
