/*
 * Opens, configures and releases an android.hardware.Camera for a chosen facing. open releases any
 * current camera, then opens a new one on a background thread. It reads the preview size and
 * display orientation and reports through CamOpenCallback. close is synchronized on the engine and
 * increments mOpenId, a generation counter that the open thread checks under the same lock, so a
 * close issued before that thread runs cancels it. startCameraPreview and stopCameraPreview act
 * only while mCamera is non-null. The getters return values that the last successful open
 * recorded.
 */
package com.pingan.paeauth.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.pingan.paeauth.utils.CameraUtil;
import com.pingan.paeauth.utils.DebugUtil;

/**
 * 描述： 相机管理类
 * 功能： 开启，关闭，视频流的设置，预览图片宽高等
 *
 */
public class CameraEngine implements ICameraEngine {
    private static final String TAG = CameraEngine.class.getSimpleName();

    /**
     * 当前的摄像头状态
     */
    private int mCameraMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Rotation passed to setDisplayOrientation in startCameraPreview; CameraUtil computes it after
     * each open that had a callback.
     */
    private int mCameraOrientation;
    /**
     * Null until setCameraParameters runs; after that it holds the parameters read back from the
     * camera.
     */
    private Camera.Parameters mParameters;

    /**
     * Context对象
     */
    private Context mContext;

    /**
     * Requested preview size, passed to CameraUtil.getPropPreviewSize as height then width; the
     * size in use ends up in mImageWidth and mImageHeight.
     */
    public int recommendWidth = 640;
    public int recommendHeight = 480;

    private int mImageHeight;
    private int mImageWidth;

    /**
     * 打开相机后的回调
     */
    private CamOpenCallback mCamOpenCallback;


    /**
     * Written by the open thread and cleared by close or a failed preview start; every use in this
     * class checks it for null first.
     */
    public Camera mCamera = null;

    /**
     * 每次关闭相机时递增，用于判断之前发起的打开是否已被取消
     */
    private volatile int mOpenId;

    public CameraEngine(Context context) {
        this.mContext = context;
    }
    /**
     * 打开相机
     */
    @Override
    public void open(int mode) {
        try {
            // close releases any held camera and increments mOpenId first, which also cancels an
            // earlier open thread that has not yet taken the lock.
            close();
            if (mode == Camera.CameraInfo.CAMERA_FACING_BACK
                    || mode == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCameraMode = mode;
            }
            // Snapshot of the generation. For example, close raises mOpenId to 3 and openId is 3;
            // if close runs again before the thread locks, mOpenId is 4, the check fails, and
            // nothing opens.
            final int openId = mOpenId;
            Thread openThread = new Thread() {
                @Override
                public void run() {
                    // This is the same monitor as the synchronized close, so close waits for
                    // doOpenCamera to finish. The callback also runs on this background thread
                    // while the lock is held.
                    synchronized (CameraEngine.this) {
                        if (openId == mOpenId) {
                            doOpenCamera();
                        }
                    }
                }
            };
            openThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doOpenCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            //类型匹配的摄像头
            if (info.facing == mCameraMode) {
                try {
                    mCamera = Camera.open(i);
                }catch ( Exception e){
                    e.printStackTrace();
                }
                break;
            }
            // On a device with one camera, that camera is opened whatever its facing. mCameraMode
            // then takes the camera's facing, so the callback and getCameraMode report the real
            // one.
            if (numCameras == 1) {
                try {
                    mCamera = Camera.open(i);
                    mCameraMode = info.facing;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Parameters and orientation are set up only when a callback is registered. Without one,
        // the camera stays open with its default parameters and the getters keep their old values.
        if (mCamera != null && mCamOpenCallback != null) {
            setCameraParameters();
            mCameraOrientation = CameraUtil.getCameraDisplayOrientation(mContext, mCameraMode);
            DebugUtil.i(TAG, "the mCameraOrientation :" + mCameraOrientation);
            mCamOpenCallback.cameraHasOpened(mCameraMode);
        }
    }

    /**
     * 关闭相机
     */
    @Override
    public synchronized void close() {
        try {
            mOpenId++;
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开相机视频流
     */
    @Override
    public void startCameraPreview(SurfaceHolder holder, Camera.PreviewCallback previewCallback) {
        try {
            if (mCamera != null) {
                // Orientation and the frame callback are applied before startPreview so the first
                // frames already use them.
                mCamera.setDisplayOrientation(mCameraOrientation);
                mCamera.setPreviewCallback(previewCallback);
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            // Any failure while starting preview releases the camera and nulls mCamera. Later
            // preview calls then do nothing until open is called again.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
    }

    /**
     * 结束视频流
     */
    @Override
    public void stopCameraPreview() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                // The callback is cleared after stopping so no further frames reach it.
                mCamera.setPreviewCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * 根据推荐的宽高设置预览参数
     */
    public void setCameraParameters() {
        if (mCamera != null) {
            mParameters = mCamera.getParameters();
            // The size to use is chosen from those the camera lists as supported.
            Camera.Size previewSize = CameraUtil.getPropPreviewSize(
                    mParameters.getSupportedPreviewSizes(), recommendHeight, recommendWidth);
            mParameters.setPreviewSize(previewSize.width, previewSize.height);
            // Continuous-video focus is requested only when listed, so no unsupported mode is set.
            if (mParameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(mParameters);
            // Parameters are read back after setParameters, so the stored width and height are
            // what the camera kept, not just what was asked for.
            mParameters = mCamera.getParameters();
            mImageHeight = mParameters.getPreviewSize().height;
            mImageWidth = mParameters.getPreviewSize().width;
        }
    }

    @Override
    public Camera.Parameters getParameters() {
        // Null until setCameraParameters has run for an opened camera.
        return mParameters;
    }


    @Override
    public int getCameraOrientation() {
        return mCameraOrientation;
    }

    @Override
    public int getCameraMode() {
        return mCameraMode;
    }

    @Override
    public int getImageWidth() {
        return mImageWidth;
    }

    @Override
    public int getImageHeight() {
        return mImageHeight;
    }

    @Override
    public void setCamOpenCallback(CamOpenCallback camOpenCallback) {
        this.mCamOpenCallback = camOpenCallback;
    }


}
