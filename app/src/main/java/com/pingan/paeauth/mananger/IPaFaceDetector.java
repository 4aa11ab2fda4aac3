package com.pingan.paeauth.mananger;

import com.pingan.paeauth.entity.PAFaceDetectorFrame;

/**
 * 描述： 探测回调结果
 *
 */

public interface IPaFaceDetector {

    /**
     * Called with a status code while detection is still running, before it fails or succeeds.
     */
    void detecting(int errorCode);

    /**
     * 探测失败
     *
     * @param errorCode
     */
    void detectFailed(int errorCode);

    /**
     * 探测成功
     *
     * @param frame
     */
    void detectSuccess(PAFaceDetectorFrame frame);
}
