package com.miravex.autohome.business.push.huawei.agent.push.handler;

import com.miravex.autohome.business.push.huawei.agent.common.handler.ICallbackCode;

/**
 * 查询协议状态回调接口
 */
public interface QueryAgreementHandler extends ICallbackCode
{
}
