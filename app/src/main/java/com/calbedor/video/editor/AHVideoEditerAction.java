package com.calbedor.video.editor;

/**
 * 视频编辑接口
 */
public interface AHVideoEditerAction {

    /**
     * 获取视频信息
     */
    AHVideoEditConstants.AHVideoInfo getAHVideoInfo();

    /**
     * 设置视频路径
     *
     * @param path 待编辑视频的本地路径
     */
    public abstract int setVideoPath(String path);


    /**
     *
     * 视频编辑缩率图回调监听接口
     * @param listener
     */
    void setAHThumbnailListener(AHVideoEditor.AHThumbnailListener listener);


    /**
     *
     * 视频预览播放监听接口
     * @param listener
     */
    void setAHVideoPreviewListener(AHVideoEditor.AHVideoPreviewListener listener);

    /**
     *
     * 视频处理编辑进度监听接口
     * @param listener
     */
    void setAHVideoProcessListener(AHVideoEditor.AHVideoProcessListener listener);

    /**
     *
     * 视频生成回调监听接口
     * @param listener
     */
    void setAHVideoGenerateListener(AHVideoEditor.AHVideoGenerateListener listener);

    /**
     * 播放视频
     *
     * @param startTimeMs 开始时间
     * @param endTimeMs   结束时间
     */
    public abstract void startPlayFromTime(long startTimeMs, long endTimeMs);

    /**
     * 暂停播放
     */
    public abstract void pausePlay();

    /**
     * 恢复播放
     */
    public abstract void resumePlay();

    /**
     * 停止播放
     */
    public abstract void stopPlay();

    /**
     * 单点预览
     *
     * @param timeMs 预览的位置
     */
    void previewAtTime(long timeMs);


    /**
     * 中断所有还在进行的编辑操作
     */
    void cancel();

    /**
     * 生成视频
     *
     * @param videoResolution 合成码率
     * @param AHCustomVideoPath  视频输出路径
     */
    void generateVideo(int videoResolution, String AHCustomVideoPath);


}
