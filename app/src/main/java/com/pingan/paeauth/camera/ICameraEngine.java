/*
 * Contract for a camera wrapper: open and close by facing mode, start and stop a preview on a
 * SurfaceHolder, and report orientation and preview size.
 */
package com.pingan.paeauth.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * 描述： 相机管理类
 *
 */
public interface ICameraEngine {

    /**
     * 打开相机
     */
    void open(int mode);

    /**
     * 关闭相机
     */
    void close();

    /**
     * 打开相机视频流
     */
    void startCameraPreview(SurfaceHolder holder, Camera.PreviewCallback previewCallback);

    /**
     * 结束视频流
     */
    void stopCameraPreview();


    /**
     * 获取相机的参数
     */
    Camera.Parameters getParameters();

    /**
     * 获取旋转的角度
     */
    int getCameraOrientation();

    /**
     * 获取当前摄像头的状态
     */
    int getCameraMode();

    /**
     * 图像的宽高
     */
    int getImageWidth();

    /**
     * Preview frame height, paired with getImageWidth; CameraEngine fills both from the parameters
     * the camera accepted.
     */
    int getImageHeight();

    /**
     * 设置开启相机后的回调
     */
    void setCamOpenCallback(CamOpenCallback camOpenCallback);
}
