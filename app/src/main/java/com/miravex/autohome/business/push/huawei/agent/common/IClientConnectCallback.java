package com.miravex.autohome.business.push.huawei.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

public interface IClientConnectCallback {
	
	/**
     * 异步获取连接结果
     *
     * @param rst 连接结果如下
     * HuaweiApiAvailability.SERVICE_VERSION_UPDATE_REQUIRED  版本可升级
     * HuaweiApiAvailability.SERVICE_INVALID                  服务无效
     * HuaweiApiAvailability.SERVICE_MISSING                  服务不存在
     * HuaweiApiAvailability.SERVICE_DISABLED                 服务不可用
     * HuaweiApiAvailability.SUCCESS
     * other error values                                     其它服务层错误
     */
	void onConnect(int rst, HuaweiApiClient client);
}
