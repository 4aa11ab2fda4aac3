package com.calbedor.advertsdk.business.view.splash;

/**
 * 类描述 视频开屏相关控制
 */
public interface IVideoAdvertCallBack {

    /**
     * set video url
     * @param videoUrl url
     */
    void setVideoUrl(String videoUrl);

    /**
     * 开始播放
     */
    void startPlay();

    /**
     * 暂停播放
     */
    void pausePlay();

    /**
     * 资源释放
     */
    void release();

    /**
     * 视频长宽比 例如:16/9
     */
    void setVideoRatio(float ratio);
}
