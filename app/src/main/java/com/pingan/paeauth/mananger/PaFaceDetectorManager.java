/*
 * Connects a PaDtcSurfaceView, its ICameraEngine and the PaLiveDetector singleton. The constructor
 * initializes the detector. onResume attaches or reuses a camera engine and starts the view with
 * the chosen camera and preview modes. The view then calls back here: onPreviewStart begins
 * detection, and each onPreviewFrame hands the frame, camera mode, orientation and size to the
 * detector, which reports to the registered IPaFaceDetector. stopDetector and reStartDetector
 * pause and resume detection, and onDestory releases the detector.
 */
package com.pingan.paeauth.mananger;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;

import com.pingan.paeauth.algorithm.PaLiveDetector;
import com.pingan.paeauth.camera.CameraEngine;
import com.pingan.paeauth.camera.ICameraEngine;
import com.pingan.paeauth.config.FaceDetectorConfig;
import com.pingan.paeauth.config.UserConfig;
import com.pingan.paeauth.utils.NavigationBarUtil;
import com.pingan.paeauth.widget.IDetectorPreviewCallback;
import com.pingan.paeauth.widget.ISurfaceView;
import com.pingan.paeauth.widget.PaDtcSurfaceView;

/**
 * 描述： 人脸探测管理接口
 *
 */

public class PaFaceDetectorManager implements IDetectorPreviewCallback {
    private static final String TAG = PaFaceDetectorManager.class.getSimpleName();
    private int mCameraMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private final PaLiveDetector mLiveDetector;
    private Context mContext;
    private ISurfaceView mSurfaceView;
    private IPaFaceDetector mIPaFaceDetector;

    /**
     * Read only in onResume, so setPreviewMode must be called before it to take effect.
     */
    private int previewMode = UserConfig.PREVIEW_NOT_FULL_SCREEN;
    //相机管理类
    private ICameraEngine cameraEngine;


    /**
     * 初始化探测管理类.
     */
    public PaFaceDetectorManager(Activity activity, PaDtcSurfaceView surfaceView) {
        this.mContext = activity;
        this.mSurfaceView = surfaceView;
        NavigationBarUtil.hideBottomUIMenu(activity);
        //初始化探测类
        mLiveDetector = PaLiveDetector.getInstance();
        mLiveDetector.init(this.mContext);
    }

    /**
     * 设置相机的状态
     */
    public void setCameraMode(int mode) {
        // Only the back and front facing values are accepted; any other value is ignored. The
        // choice reaches the view at the next onResume.
        if (mode == Camera.CameraInfo.CAMERA_FACING_BACK
                || mode == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCameraMode = mode;
        }
    }

    public void setDetectModes(int modes) {
        if (mLiveDetector != null) {
            mLiveDetector.setDetectMode(modes);
        }
    }

    /**
     * 显示类型
     */
    public void setPreviewMode(int mode) {
        previewMode = mode;
    }

    /**
     * 开启相机和视频流
     */
    public void onResume() {
        if (mSurfaceView == null) {
            throw new RuntimeException("surfaceView can not be null");
        }
        // The engine already held by the view is reused, so the view and this manager drive one
        // engine.
        if (mSurfaceView.getCameraEngine() != null) {
            cameraEngine = mSurfaceView.getCameraEngine();
        }
        if (cameraEngine == null) {
            cameraEngine = new CameraEngine(mContext);
            mSurfaceView.setCameraEngine(cameraEngine);
        }

        mSurfaceView.setPreviewMode(previewMode);
        mSurfaceView.onResume(mCameraMode);
        // The callback is registered last, after cameraEngine is assigned, which onPreviewFrame
        // relies on for orientation and size.
        mSurfaceView.setCallback(this);
    }

    /**
     * stopDetector
     */
    public void stopDetector() {

        // Detection stops and the view's callback is detached, so frames no longer arrive;
        // reStartDetector reverses both steps.
        mLiveDetector.stopLivnessDetect();
        mSurfaceView.removeCallback();
    }

    /**
     * reStartDetector
     */
    public void reStartDetector() {
        mSurfaceView.setCallback(this);
        mLiveDetector.startLivnessDetect();
    }

    /**
     * 释放探测资源
     */
    public void onDestory() {
        mLiveDetector.deInit();
    }

    /**
     * 获取探测版本
     */
    public String getVersion() {
        return FaceDetectorConfig.VERSION;
    }

    public void setOnFaceDetectorListener(IPaFaceDetector iPaFaceDetector) {
        this.mIPaFaceDetector = iPaFaceDetector;
    }

    @Override
    public void onPreviewStart() {
        mLiveDetector.startLivnessDetect();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The manager's own mCameraMode is passed along with the engine's orientation and size,
        // height before width. Results go to the listener from setOnFaceDetectorListener.
        mLiveDetector.detectWithImage(data, mCameraMode, cameraEngine.getCameraOrientation(),
                cameraEngine.getImageHeight(), cameraEngine.getImageWidth(), mIPaFaceDetector);
    }

    @Override
    public void onViewDestroy() {
        // Unlike stopDetector, this keeps the view's callback registered.
        mLiveDetector.stopLivnessDetect();
    }

    /**
     * 停止探测
     */
    public void onPause() {
        this.stopDetector();
    }
}
