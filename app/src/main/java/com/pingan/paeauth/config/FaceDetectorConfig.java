/*
 * Fixed names, limits and the version string shared by the face detection code;
 * PaFaceDetectorManager.getVersion returns VERSION.
 */
package com.pingan.paeauth.config;

/**
 * 描述： 探测的时候必要用到的参数
 *
 */

public class FaceDetectorConfig {
    //3D模型文件的名字
    public static final String BIN_NAME = "3dmodel.bin";
    //OPENCV识别人脸的XML的名字
    public static final String XML_NAME = "haarcascade_frontalface_alt2.xml";
    //探测阻塞队列的容量
    public static final int DETECTION_BLOCKING_DEQUE_MAX_SIZE = 5;
    public static final int BEST_IMAGE_COUNT_LIMIT = 2;  // 保存Bestimage 最少与 最多数量

    public static final int TIPS_SHOW_GAP = 5; //每间隔Gap帧显示一次

    public static final String VERSION = "4.2.1";
}
