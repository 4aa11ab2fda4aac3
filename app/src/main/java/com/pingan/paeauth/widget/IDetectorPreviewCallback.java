/*
 * Receives preview start, each NV21 camera frame, and view teardown events.
 */
package com.pingan.paeauth.widget;

import android.hardware.Camera;

public interface IDetectorPreviewCallback {

    void onPreviewStart();

    void onPreviewFrame(byte[] nv21, Camera camera);

    void onViewDestroy();
}
