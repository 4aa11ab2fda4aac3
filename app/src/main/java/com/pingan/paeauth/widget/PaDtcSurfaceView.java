/*
 * Shows a camera preview on a SurfaceView and passes its frames and lifecycle events to one
 * listener. The engine must be set before onResume, which stores the camera mode, saves the
 * background and registers for surface events. When the surface is created the engine is opened,
 * and its open callback posts work that restores the background, sizes the view for the preview
 * mode, starts the preview with this view as frame receiver and notifies the listener. Destroying
 * the surface stops the preview, closes the camera and notifies the listener.
 */
package com.pingan.paeauth.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pingan.paeauth.camera.CamOpenCallback;
import com.pingan.paeauth.camera.ICameraEngine;
import com.pingan.paeauth.utils.ScreenUtil;

public class PaDtcSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback, ISurfaceView {

    /**
     * Used without null checks in the surface callbacks; onResume throws if it was never set.
     */
    private ICameraEngine mCameraEngine;

    /**
     * A value of 1 picks center-crop sizing against the view's current size; any other value sizes
     * the view from the screen.
     */
    private int previewMode;
    /**
     * Background saved by onResume and put back once the camera has opened.
     */
    private Drawable drawable;
    private IDetectorPreviewCallback mPreviewCallBack;
    /**
     * Mode handed to the engine's open call when the surface is created.
     */
    private int mCameraMode;

    public PaDtcSurfaceView(Context context) {
        this(context, null);
    }

    public PaDtcSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void checkCameraEngine() {
        if (mCameraEngine == null) {
            throw new RuntimeException("no cameraEngine to preview ,please setCameraEngine before");
        }
    }

    @Override
    public void setCameraEngine(ICameraEngine cameraEngine) {
        mCameraEngine = cameraEngine;
    }

    @Override
    public ICameraEngine getCameraEngine() {
        return mCameraEngine;
    }

    @Override
    public void setPreviewMode(int previewMode) {
        this.previewMode = previewMode;
    }

    @Override
    public void onResume(int cameraMode) {
        checkCameraEngine();
        mCameraMode = cameraMode;

        // The background is cleared only on API 16 and up; on older versions it is saved but left
        // in place.
        setKeepScreenOn(true);
        drawable = getBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(null);
        }

        // Camera work waits for surfaceCreated, so this registration comes after the setup above.
        getHolder().addCallback(this);
    }

    /**
     * 跟surfaceview生命周期相关
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {

        // Queued with post so that layout changes and preview start run on the view's UI thread.
        Runnable camOpenRunnabe = new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && drawable != null) {
                    setBackground(drawable);
                }

                if (previewMode != 1) {
                    FrameLayout.LayoutParams layout_params = getSurfaceViewLayoutParam(getContext(), mCameraEngine.getImageWidth(), mCameraEngine.getImageHeight());
                    setLayoutParams(layout_params);
                } else {
                    // The parent must supply MarginLayoutParams or this cast throws
                    // ClassCastException; if the view has no size yet, the helper returns null and
                    // the layout is left unchanged.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    Rect rect;
                    // At 90 or 270 degrees the image appears rotated on screen, so its width and
                    // height are swapped before fitting.
                    if (mCameraEngine.getCameraOrientation() == 90 || mCameraEngine.getCameraOrientation() == 270) {
                        rect = getPreviewByCenterCropSize(mCameraEngine.getImageHeight(),
                                mCameraEngine
                                        .getImageWidth(),
                                getWidth(),
                                getHeight());
                    } else {
                        rect = getPreviewByCenterCropSize(mCameraEngine.getImageWidth(),
                                mCameraEngine
                                        .getImageHeight(),
                                getWidth(),
                                getHeight());
                    }
                    if (rect != null) {
                        // The helper stores the size in right and bottom and the offset in left
                        // and top, not edge coordinates.
                        params.width = rect.right;
                        params.height = rect.bottom;
                        params.leftMargin = rect.left;
                        params.topMargin = rect.top;
                        setLayoutParams(params);
                    }
                }


                // Passing this view routes every preview frame through onPreviewFrame below.
                mCameraEngine.startCameraPreview(holder, PaDtcSurfaceView.this);

                if (mPreviewCallBack != null) {
                    mPreviewCallBack.onPreviewStart();
                }

            }
        };

        // Opening is asynchronous, so sizing and preview start wait for this callback.
        mCameraEngine.setCamOpenCallback(new CamOpenCallback() {
            @Override
            public void cameraHasOpened(int cameraMode) {
                post(camOpenRunnabe);
            }
        });

        mCameraEngine.open(mCameraMode);
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped while no listener is set.
        if (mPreviewCallBack != null) {
            mPreviewCallBack.onPreviewFrame(data, camera);
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is stopped before the camera is closed, and the listener is told last.
        mCameraEngine.stopCameraPreview();
        // Close camera
        mCameraEngine.close();
        if (mPreviewCallBack != null) {
            mPreviewCallBack.onViewDestroy();
        }
    }


    /**
     * Returns null when the view has zero width or height; integer division truncates each result.
     */
    private Rect getPreviewByCenterCropSize(int previewWidth, int previewHeight, int destWidth, int destHeight) {
        Rect rect = null;
        if (destWidth == 0 || destHeight == 0) {
            return rect;
        }

        int imageSizeW = previewWidth;
        int imageSizeH = previewHeight;
        int viewSizeW = destWidth;
        int viewSizeH = destHeight;

        int reX = imageSizeW - imageSizeH;
        rect = new Rect();
        // 如果宽度大于高度
        if (reX > 0) {
            // For a 640x480 image in a 1080x1920 view: j = 480*1080/640 = 810, top = (1920-810)/2
            // = 555, giving width 1080, height 810 and a top margin of 555.
            int j = imageSizeH * viewSizeW / imageSizeW;// 处理缩放情况

            rect.left = 0;
            rect.top = (viewSizeH - j) / (2);
            rect.right = viewSizeW;
            rect.bottom = j;
        } else {
            // Square images also land here. For a 480x640 image in a 1080x1920 view: j =
            // 480*1920/640 = 1440, left = (1080-1440)/2 = -180, so the negative margin spreads the
            // overflow equally on both sides.
            int j = imageSizeW * viewSizeH / imageSizeH;// 处理缩放情况

            rect.left = (viewSizeW - j) / (2);
            rect.top = 0;
            rect.right = j;
            rect.bottom = viewSizeH;
        }
        return rect;
    }

    private FrameLayout.LayoutParams getSurfaceViewLayoutParam(Context context, int width, int height) {

        FrameLayout.LayoutParams layout_params;
        int display_width_s;
        int display_height_s;

        // 获取摄像区宽高比例
        float ratio = (float) width / (float) height;

        //根据屏幕尺寸获取surfaceview尺寸
        display_width_s = ScreenUtil.getScreenSize(context)[0];
        // Element 0 is treated as the screen width and element 1 as its height.
        display_height_s = ScreenUtil.getScreenSize(context)[1];

        int layout_width = display_width_s;
        int layout_height = (int) (layout_width * ratio);

        //如果横屏显示
        if (display_width_s > display_height_s) {
            layout_height = display_height_s;
            layout_width = (int) (layout_height * ratio);
        }

        layout_params = new FrameLayout.LayoutParams(layout_width, layout_height);
        return layout_params;
    }

    @Override
    public void removeCallback() {
        // Only the listener is detached; the camera keeps running until the surface is destroyed.
        mPreviewCallBack = null;
    }

    @Override
    public void setCallback(IDetectorPreviewCallback facePreviewCallback) {
        mPreviewCallBack = facePreviewCallback;
    }
}
