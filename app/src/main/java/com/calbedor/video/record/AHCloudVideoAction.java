package com.calbedor.video.record;

/**
 * AHCloudVideoView implements this without declaring the method, so TXCloudVideoView must provide
 * it.
 */
public interface AHCloudVideoAction {
    /**
     * 启动硬件加速
     *
     * @param enable true 开启 false 关闭
     */
    void enableHardwareDecode(boolean enable);
}
