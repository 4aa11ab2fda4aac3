package com.pingan.paeauth.utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Camera helpers: the display orientation of a camera and the preview size nearest to the one
 * wanted.
 */
public class CameraUtil {

    public static int getCameraDisplayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The supported size whose area is nearest to width x height; an exact match wins.
     */
    public static Camera.Size getPropPreviewSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        long wanted = (long) width * height;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if ((size.width == width && size.height == height)
                    || (size.width == height && size.height == width)) {
                return size;
            }
            long diff = Math.abs((long) size.width * size.height - wanted);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
