package com.calbedor.mainlib.business.reactnative.module.event;

import android.os.Bundle;

/**
 * 接收事件
 *
 */
public interface IRNEventListener {
    /**
     * 监听事件
     * @param eventKey 事件名称
     * @param params 事件参数
     */
    void onReceiveEvent(String eventKey, Bundle params);
}
