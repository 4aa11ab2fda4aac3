/*
 * Receives device discovery events: the start of a search, its end with a result code, and each
 * new list of devices found.
 */
package com.calbedor.videodlna.callback;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/*****************************
 * 通知搜索回调
 *
 *********************************/
public interface IMediaRenderDeviceChangeCallback {
    /**
     * 开始发现设备
     */
    void onStarted();

    /**
     * 结束发现设备
     *
     * @param reason 搜索结果类型
     */
    void onFinished(int reason);


    void onDeviceListChanged(List<LelinkServiceInfo> arrayList);

}
