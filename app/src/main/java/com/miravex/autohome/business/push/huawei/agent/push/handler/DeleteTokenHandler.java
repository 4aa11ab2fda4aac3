package com.miravex.autohome.business.push.huawei.agent.push.handler;

import com.miravex.autohome.business.push.huawei.agent.common.handler.ICallbackCode;

/**
 * 删除token回调接口
 *
 */
public interface DeleteTokenHandler extends ICallbackCode
{
}
