/*
 * Camera preview view contract: set the engine and layout mode, start on resume, attach or clear a
 * frame listener.
 */
package com.pingan.paeauth.widget;

import com.pingan.paeauth.camera.ICameraEngine;

public interface ISurfaceView {
    void setCameraEngine(ICameraEngine cameraEngine);

    ICameraEngine getCameraEngine();

    void setPreviewMode(int previewMode);

    void onResume(int faceId);

    void setCallback(IDetectorPreviewCallback facePreviewCallback);

    void removeCallback();
}
