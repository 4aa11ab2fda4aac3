package com.miravex.autohome.business.push.huawei.agent.common.handler;

/**
 * 检查更新的处理来
 *
 */
public interface CheckUpdateHandler extends ICallbackCode
{
    
}
