package com.calbedor.camera.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.calbedor.camera.bean.ResolutionSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera sizing and orientation helpers. init stores the screen size the preview has to fill.
 */
public class CameraUtil {
    private static final CameraUtil INSTANCE = new CameraUtil();
    private static int sScreenWidth;
    private static int sScreenHeight;

    public static CameraUtil getInstance() {
        return INSTANCE;
    }

    public static void init(int screenWidth, int screenHeight) {
        sScreenWidth = screenWidth;
        sScreenHeight = screenHeight;
    }

    private static final Comparator<Camera.Size> LARGEST_FIRST = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size a, Camera.Size b) {
            return Long.compare((long) b.width * b.height, (long) a.width * a.height);
        }
    };

    /**
     * The preview size to use: the largest supported size whose landscape ratio is closest to the
     * screen's (long side / short side) and that is not larger than the screen's long side;
     * the camera's current preview size when nothing is supported.
     */
    public static Camera.Size findBestPreviewResolution(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> supported = parameters.getSupportedPreviewSizes();
        if (supported == null || supported.isEmpty()) {
            return parameters.getPreviewSize();
        }
        int longSide = Math.max(sScreenWidth, sScreenHeight);
        int shortSide = Math.min(sScreenWidth, sScreenHeight);
        float screenRatio = shortSide > 0 ? (float) longSide / shortSide : 16f / 9f;
        List<Camera.Size> sizes = new ArrayList<>(supported);
        Collections.sort(sizes, LARGEST_FIRST);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int w = Math.max(size.width, size.height);
            int h = Math.min(size.width, size.height);
            if (h == 0 || (longSide > 0 && w > longSide)) {
                continue;
            }
            float diff = Math.abs((float) w / h - screenRatio);
            if (diff < bestDiff - 0.01f) {
                best = size;
                bestDiff = diff;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    /**
     * A fallback preview size: the camera's preferred preview size, or the largest supported one.
     */
    public static Camera.Size getCameraResolution(Camera.Parameters parameters) {
        Camera.Size preferred = parameters.getPreferredPreviewSizeForVideo();
        if (preferred != null) {
            return preferred;
        }
        List<Camera.Size> sizes = new ArrayList<>(parameters.getSupportedPreviewSizes());
        Collections.sort(sizes, LARGEST_FIRST);
        return sizes.isEmpty() ? parameters.getPreviewSize() : sizes.get(0);
    }

    /**
     * The picture size for a quality level: 1 (high) picks the largest supported picture size,
     * 2 (normal) the largest whose long side is at most 1920, anything else the largest at most
     * 1280. Falls back to the largest size when nothing fits.
     */
    public static ResolutionSize getCaptureResolution(Camera camera, int quality) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = new ArrayList<>(parameters.getSupportedPictureSizes());
        if (sizes.isEmpty()) {
            Camera.Size current = parameters.getPictureSize();
            return new ResolutionSize(current.width, current.height);
        }
        Collections.sort(sizes, LARGEST_FIRST);
        int limit = quality == 1 ? Integer.MAX_VALUE : quality == 2 ? 1920 : 1280;
        for (Camera.Size size : sizes) {
            if (Math.max(size.width, size.height) <= limit) {
                return new ResolutionSize(size.width, size.height);
            }
        }
        Camera.Size largest = sizes.get(0);
        return new ResolutionSize(largest.width, largest.height);
    }

    /**
     * Decodes JPEG data sampled down by powers of two until it is not larger than
     * reqWidth x reqHeight in both orientations.
     */
    public static Bitmap decodeSampledBitmapFromResource(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int longReq = Math.max(reqWidth, reqHeight);
        int shortReq = Math.min(reqWidth, reqHeight);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        while (longReq > 0 && shortReq > 0 && longSide / (sample * 2) >= longReq && shortSide / (sample * 2) >= shortReq) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Sets the preview orientation for the camera and the current display rotation, as
     * Camera.setDisplayOrientation's documentation describes, and returns the degrees used, which
     * the captured picture must also be turned by.
     */
    public int setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = Surface.ROTATION_0;
        if (context instanceof Activity) {
            rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        } else if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                rotation = wm.getDefaultDisplay().getRotation();
            }
        }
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
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        if (camera != null) {
            camera.setDisplayOrientation(result);
        }
        return result;
    }
}
