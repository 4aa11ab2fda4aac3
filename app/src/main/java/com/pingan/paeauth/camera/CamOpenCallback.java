/*
 * Receives the facing mode of the camera that was actually opened.
 */
package com.pingan.paeauth.camera;

/**
 * 描述： 相机开启时的回调
 *
 */
public interface CamOpenCallback {
    void cameraHasOpened(int cameraMode);
}
