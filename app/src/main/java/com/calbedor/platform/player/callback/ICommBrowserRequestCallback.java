package com.calbedor.platform.player.callback;

/**
 * 视频播放器打开浏览器回调
 */
public interface ICommBrowserRequestCallback {

    /**
     * 路由回调
     *
     * @param seriesid
     */
    void onCall(String seriesid);

}
