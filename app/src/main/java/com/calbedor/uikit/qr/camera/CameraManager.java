package com.calbedor.uikit.qr.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Where the scan frame stands on the screen: FRAME_WIDTH x FRAME_HEIGHT pixels, centred across,
 * FRAME_MARGINTOP pixels from the top (centred down when negative). The finder views set the
 * sizes from their attributes.
 */
public final class CameraManager {

    public static int FRAME_WIDTH = -1;
    public static int FRAME_HEIGHT = -1;
    public static int FRAME_MARGINTOP = -1;

    private static CameraManager sCameraManager;

    private int mScreenWidth;
    private int mScreenHeight;
    private Rect mFramingRect;

    public static synchronized CameraManager get() {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager();
        }
        return sCameraManager;
    }

    private CameraManager() {
        updateScreenResolution();
    }

    /**
     * Reads the screen size again, e.g. after a rotation; the frame follows it.
     */
    public void updateScreenResolution() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mFramingRect = null;
    }

    /**
     * The scan frame in screen pixels; null until the frame's size is known.
     */
    public Rect getFramingRect() {
        if (FRAME_WIDTH <= 0 || FRAME_HEIGHT <= 0) {
            return null;
        }
        if (mFramingRect == null || mFramingRect.width() != FRAME_WIDTH || mFramingRect.height() != FRAME_HEIGHT) {
            int left = (mScreenWidth - FRAME_WIDTH) / 2;
            int top = FRAME_MARGINTOP >= 0 ? FRAME_MARGINTOP : (mScreenHeight - FRAME_HEIGHT) / 2;
            mFramingRect = new Rect(left, top, left + FRAME_WIDTH, top + FRAME_HEIGHT);
        }
        return mFramingRect;
    }
}
