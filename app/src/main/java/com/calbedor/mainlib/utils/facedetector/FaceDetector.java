/*
 * Starts face detection once camera and external-storage write permissions are held, and requests
 * them first when they are missing. Results arrive only through the IPaFaceDetector listener, and
 * a refused request reports detectFailed with -1.
 */
package com.calbedor.mainlib.utils.facedetector;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;

import com.calbedor.mainlib.utils.permission.AHPermissionListener;
import com.calbedor.mainlib.utils.permission.AHPermissionsUtil;
import com.pingan.paeauth.mananger.IPaFaceDetector;

public class FaceDetector {

    /**
     * Uses detect mode 2, which is passed through unchanged to the detector activity.
     */
    public static String getFaceData(Activity activity, IPaFaceDetector listener) {
        return getFaceData(2, activity, listener);
    }

    public static String getFaceData(final int detectMode, final Activity activity, final IPaFaceDetector listener) {
        if (AHPermissionsUtil.hasPermission(activity, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FaceDetectorActivity.executeDetector(detectMode, activity, listener);
        } else {
            // Detection starts from the grant callback, so it may begin after this method has
            // returned.
            AHPermissionsUtil.requestPermission(activity, new AHPermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    FaceDetectorActivity.executeDetector(detectMode, activity, listener);
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {

                    if (listener != null) {
                        listener.detectFailed(-1);
                    }

                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Always returns null; the face data is delivered to the listener instead.
        return null;
    }
}
