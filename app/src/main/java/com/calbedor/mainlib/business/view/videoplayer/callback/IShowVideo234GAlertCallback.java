package com.calbedor.mainlib.business.view.videoplayer.callback;

/**
 * AbsShowVideo234GAlertCallback gives defaults, so implementers override only what they need.
 */
public interface IShowVideo234GAlertCallback {
    /**
     * 在播放4g 网络提示弹窗显示之前回调
     *
     * @return 为true时弹窗不在显示
     */
    boolean onInterceptAlert();

    /**
     * 用户点击了继续播放
     */
    void confirm();

    /**
     * 用户点击了停止播放
     */
    void cancel();
}
