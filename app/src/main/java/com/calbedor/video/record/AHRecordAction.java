package com.calbedor.video.record;

import android.graphics.Bitmap;

import com.tencent.ugc.TXUGCRecord;

/**
 * AHUGCRecord extends TXUGCRecord and declares only the listener, parts manager and both preview
 * methods. Every other method here, such as startRecord, switchCamera and toggleTorch, is
 * satisfied by an inherited TXUGCRecord method with the same signature. Changing a signature so it
 * no longer matches the SDK stops AHUGCRecord from compiling. The int results are whatever codes
 * those SDK calls return.
 */
public interface AHRecordAction {
    /**
     * 设置视频录制结果回调
     *
     * @param listener 结果回调
     */
    void setAHVideoRecordListener(AHRecordCommon.AHVideoRecordListener listener);

    /**
     * 设置视频处理监听器
     *
     * @param listener 视频处理监听
     */
    void setVideoProcessListener(TXUGCRecord.VideoCustomProcessListener listener);

    /**
     * 开启视频录制预览
     *
     * @param config  用于控制页面的按钮显示等
     * @param preview 用于显示预览画面
     * @return 开启结果
     */
    int startCameraSimplePreview(AHRecordCommon.AHUGCSimpleConfig config, AHCloudVideoView preview);

    /**
     * 开启视频录制和预览
     *
     * @param config  用于设置录制视频的宽高、码率等
     * @param preview 用于显示预览画面
     * @return 开启结果
     */
    int startCameraCustomPreview(AHRecordCommon.AHUGCCustomConfig config, AHCloudVideoView preview);

    /**
     * 结束视频录制预览
     */
    void stopCameraPreview();

    /**
     * 切换前后置摄像头
     *
     * @param isFront true : 前置; false : 后置
     * @return true 切换成功 false 切换失败
     */
    boolean switchCamera(boolean isFront);

    /**
     * 设置预览的宽高比
     *
     * @param aspectRatio 预览的宽高比
     */
    void setAspectRatio(int aspectRatio);


    /**
     * 开始视频录制
     *
     * @return 录制结果
     */
    int startRecord();

    /**
     * 开始视频录制
     *
     * @param videoOutputPath 视频输出路径
     * @param coverOutputPath 封面输出路径
     * @return 录制结果
     */
    int startRecord(String videoOutputPath, String coverOutputPath);

    /**
     * 结束视频录制
     *
     * @return 结束结果
     */
    int stopRecord();

    /**
     * 继续视频录制
     * <p>
     * pauseRecord 后调用 resumeRecord 继续视频录制
     *
     * @return 继续结果
     */
    int resumeRecord();

    /**
     * 暂停视频录制
     * <p>
     * 可调用 resumeRecord 继续视频录制
     *
     * @return 暂停结果
     */
    int pauseRecord();

    /**
     * 控制手电筒的开关
     *
     * @param enable 是否打开
     * @return true 切换成功 false 切换失败
     */
    boolean toggleTorch(boolean enable);

    /**
     * 设置焦距变焦
     *
     * @param maxZoom 焦距变焦大小
     */
    void setSpecialRatio(float maxZoom);

    /**
     * 设置视频录制倍数
     *
     * @param recordSpeed 录制倍速
     */
    void setRecordSpeed(int recordSpeed);

    /**
     * 设置美颜信息
     *
     * @param styleIndex 美颜风格
     * @param beautyLevel 美颜级别
     * @param brightLevel 美白级别
     * @param filterLevel 滤镜级别
     */
    void setBeautyDepth(int styleIndex, int beautyLevel, int brightLevel, int filterLevel);

    /**
     * 用于加载 lookup table 图片(LUT)
     *
     * @param image 滤镜图片
     */
    void setFilter(Bitmap image);

    /**
     * 释放 UGC 录制相关资源
     */
    void release();

    /**
     * 获取录制分段管理类
     *
     * @return 录制分段管理类
     */
    AHUGCPartsManager getAHPartsManager();


}
