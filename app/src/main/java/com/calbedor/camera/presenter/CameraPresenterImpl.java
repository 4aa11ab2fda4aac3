/*
 * Drives an Android legacy Camera for a capture screen: it opens and releases the device, sets
 * preview and picture sizes, and handles focus, torch and zoom, then saves a taken photo to
 * external storage. The view supplies the screen size, surface, mask rectangle and UI callbacks.
 * resume refreshes the screen size and calls openCamera, which releases any earlier instance and
 * runs setupCamera, then starts preview on the view's surface holder; pause releases the camera.
 * takePicture hands the JPEG bytes to a SaveImageTask thread, which decodes, rotates or crops,
 * writes the file and posts the result back through mMainThread. cameraInst and isCameraReleased
 * are shared by all these paths, and most methods return early when no open camera is held.
 */
package com.calbedor.camera.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.camera.bean.PhotoImageItem;
import com.calbedor.camera.bean.ResolutionSize;
import com.calbedor.camera.executor.MainThread;
import com.calbedor.camera.util.AspectRatio;
import com.calbedor.camera.util.CameraFileUtils;
import com.calbedor.camera.util.CameraImageUtils;
import com.calbedor.camera.util.CameraUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CameraPresenterImpl extends AbstractPresenter implements CameraPresenter {
    private float dist;
    /**
     * The open camera; it is null before openCamera succeeds and again after releaseCamera.
     */
    private Camera cameraInst;
    private CameraPresenter.View mCameraView;
    private AutoFocusManage mCameraAutoFocusManage;
    private Context mContext;
    /**
     * Camera id passed to Camera.open and to the display-orientation setup; the shown code never
     * changes it from 0.
     */
    private int cameraPosition = 0;
    boolean isUseMinWidth = false;
    /**
     * Written by the save thread and then read by the runnable posted to the main thread, which
     * hands it to takePhotoOver.
     */
    private String filePath = null;
    /**
     * Set true by releaseCamera and back to false after Camera.open. The setup, torch and preview
     * methods return early while it is true.
     */
    private boolean isCameraReleased = false;
    private String TAG = "CameraPresenterImpl";
    /** 屏幕宽 */
    private int screenW;
    /** 屏幕高 */
    private int screenH;
    private int curZoomValue = 0;
    private boolean isOpenLight;
    /**
     * Aspect ratio of the picture size chosen by the last setup pass.
     */
    private AspectRatio targetRatio;
    /**
     * Display rotation returned when the preview starts; the save thread adds it to the
     * orientation angle before saving.
     */
    private int currentRotation;
    /**
     * Capture quality level (default 1) passed to CameraUtil.getCaptureResolution; in
     * setupCameraNew the value 2 also lowers JPEG quality to 75.
     */
    private int imageQuality = 1;
    /**
     * picMaxWidth, picMinWidth, picMaxSize and isUseMinWidth only feed CameraImageUtils.saveCache
     * as size limits for the saved file.
     */
    private int picMaxWidth;
    private int picMinWidth;
    private int picMaxSize;
    /**
     * Orientation code from the photo item: 1, 3 and 4 map to 90, 270 and 180 degrees when saving,
     * and any other value maps to 0.
     */
    private int currentOrientation;
    /**
     * True saves the whole rotated frame; false crops the frame to the view's mask rectangle.
     */
    private boolean fullScreenPic;
    private PhotoImageItem photoImageItem = null;
    /**
     * When both imageSaveDir and imageFileName are non-empty, the photo goes to that directory
     * under external storage with that name. Otherwise it gets a timestamped name in the default
     * folder.
     */
    private String imageSaveDir = "";
    private String imageFileName = "";
    private boolean insertMediaStore = false;

    /**
     * Caches the context and the screen size from the view and initialises CameraUtil with them.
     * getScreenSize must return at least two entries, width first; resume reads the size again
     * later.
     */
    public CameraPresenterImpl(MainThread mMainThread, CameraPresenter.View mCameraView) {
        super(mMainThread);
        this.mContext = mCameraView.getContext();
        this.mCameraView = mCameraView;
        int[] screenSize = mCameraView.getScreenSize();
        this.screenW = screenSize[0];
        this.screenH = screenSize[1];
        CameraUtil.init(screenW, screenH);
    }

    @Override
    public void setPhotoImageItem(PhotoImageItem photoImageItem) {
        // Copies every option into fields, because the save thread reads the fields and not the
        // item. Call it before capturing. A null item throws NullPointerException at the first
        // field read.
        this.photoImageItem = photoImageItem;
        this.currentOrientation = photoImageItem.currentOrientation;
        this.fullScreenPic = photoImageItem.fullScreenPic;
        this.picMaxWidth = photoImageItem.picMaxWidth;
        this.picMinWidth = photoImageItem.picMinWidth;
        this.picMaxSize = photoImageItem.picMaxSize;
        this.isUseMinWidth = photoImageItem.isUseMinWidth;
        this.insertMediaStore = photoImageItem.insertMediaStore;
        this.imageSaveDir = photoImageItem.imageSaveDir;
        this.imageFileName = photoImageItem.imageFileName;
    }

    /**
     * 设置聚焦区
     * @param x
     * @param y
     */
    @Override
    public void pointFocus(int x, int y) {
        if (cameraInst == null) {
            return;
        }
        // Tap coordinates are screen pixels; calculateTapArea maps them into the camera's
        // -1000..1000 area space using the screen size.
        int left = x;
        int top = y;
        try {
            Rect focusRect = calculateTapArea(left, top, 1f, screenW, screenH);
            // Any running focus pass is cancelled before the areas and mode change, so the new
            // autoFocus call starts from the new settings.
            cameraInst.cancelAutoFocus();
            Camera.Parameters parameters = cameraInst.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                // Weight 800 lies inside the 1..1000 range that Camera.Area accepts; with a single
                // area, the weight only has to be valid.
                focusAreas.add(new Camera.Area(focusRect, 800));
                parameters.setFocusAreas(focusAreas);
            } else {
                Log.i(TAG, "focus areas not supported");
            }
            // The mode in force before the tap is captured so that the focus callback can restore
            // it once the macro pass ends.
            String currentFocusMode = parameters.getFocusMode();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            // Macro is used only when the driver lists it; otherwise the focus mode stays as it
            // was, and only the area changes.
            if (supportedFocusModes != null && supportedFocusModes.contains("macro")) {
                parameters.setFocusMode("macro");
            }
            cameraInst.setParameters(parameters);
            // The callback restores the old mode whether or not focusing succeeded.
            cameraInst.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Camera.Parameters params = camera.getParameters();
                    params.setFocusMode(currentFocusMode);
                    camera.setParameters(params);
                }
            });
        } catch (Exception e) {
            // Any failure here, including a camera released between steps, shows the open-error
            // dialog.
            if (mCameraView != null) {
                mCameraView.showOpenCameraErrorDialogUI();
            }
        }
    }

    /**
     * Builds a square of 300 * coefficient units centred on the tap and clamps each edge to
     * -1000..1000. Example on a 1080 px wide screen: x=540 gives centerX 0 and edges -150..150.
     * x=1080 gives centerX 1000, so the square shrinks to 850..1000 because only the right edge is
     * clamped.
     */
    private Rect calculateTapArea(float x, float y, float coefficient, int width, int height) {
        int areaSize = Float.valueOf(coefficient * 300).intValue();

        // x and y are floats, so the division keeps its fraction before scaling to the 2000-unit
        // span.
        int centerX = (int) (x / width * 2000 - 1000);
        int centerY = (int) (y / height * 2000 - 1000);
        int halfSize = areaSize / 2;

        RectF rectF = new RectF(clamp(centerX - halfSize, -1000, 1000), clamp(centerY - halfSize, -1000, 1000),
                                clamp(centerX + halfSize, -1000, 1000), clamp(centerY + halfSize, -1000, 1000));

        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right),
                        Math.round(rectF.bottom));
    }

    /**
     * Inclusive clamp: values equal to min or max are returned unchanged.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    @Override
    public void autoFocus() {
        // Runs 100 ms later on the main-thread executor. A successful focus reruns setupCamera,
        // which applies the sizes again and cancels focus at its end.
        mMainThread.postDelay(new Runnable() {
            @Override
            public void run() {
                // The camera is checked again inside the runnable because it may have been
                // released during the delay.
                if (cameraInst == null) {
                    return;
                }
                try {
                    cameraInst.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                setupCamera(camera);
                            }
                        }
                    });
                } catch (Exception ex) {

                }
            }
        }, 100);
    }

    /**
     * 设置摄像头
     * @param camera
     */
    private void setupCameraNew(Camera camera) {
        // Variant of setup in which the picture size equals the preview size, so the captured
        // frame has the preview's shape. Setting the parameters is tried up to three times, each
        // try with different sizes.
        if (camera == null || isCameraReleased) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Auto focus is selected only when the driver supports it; otherwise the current mode
            // is kept.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            Camera.Size bestPreviewResolution = CameraUtil.findBestPreviewResolution(camera);
            parameters.setPreviewSize(bestPreviewResolution.width, bestPreviewResolution.height);
            // 设置预览的比例
            ResolutionSize size = new ResolutionSize(bestPreviewResolution.width,
                                                     bestPreviewResolution.height);
            targetRatio = AspectRatio.of(size.getWidth(), size.getHeight());
            parameters.setPictureSize(size.getWidth(), size.getHeight());
            // Quality level 2 maps to JPEG quality 75 and every other level maps to 100.
            parameters.setJpegQuality(imageQuality == 2 ? 75 : 100);
            try {
                // First try: preview and picture both use the best preview resolution.
                camera.setParameters(parameters);
            } catch (Exception e) {
                try {
                    // Second try: both sizes come from CameraUtil.getCameraResolution, and
                    // targetRatio follows them.
                    bestPreviewResolution = CameraUtil.getCameraResolution(parameters);
                    parameters.setPreviewSize(bestPreviewResolution.width,
                                              bestPreviewResolution.height);
                    parameters.setPictureSize(bestPreviewResolution.width,
                                              bestPreviewResolution.height);
                    targetRatio = AspectRatio.of(bestPreviewResolution.width,
                                                 bestPreviewResolution.height);
                    camera.setParameters(parameters);
                } catch (Exception e1) {
                    // Last resort: the preview size goes back to the best preview resolution and the
                    // picture size to the quality-based capture resolution; targetRatio keeps the
                    // value assigned before.
                    bestPreviewResolution = CameraUtil.findBestPreviewResolution(camera);
                    parameters.setPreviewSize(bestPreviewResolution.width,
                                              bestPreviewResolution.height);
                    ResolutionSize resolutionSize = CameraUtil.getCaptureResolution(camera,
                                                                                    imageQuality);
                    parameters.setPictureSize(resolutionSize.getWidth(), resolutionSize.getHeight());
                    camera.setParameters(parameters);
                    e1.printStackTrace();
                }
                // The first failure is logged only after the fallback tries finish; an exception
                // from the last try skips this and lands in the outer catch.
                e.printStackTrace();
            }
            // The surface fills the screen width, and its height scales by the preview's width
            // over its height, which treats the preview size as landscape. Example: screenW 1080
            // with a 1920x1080 preview gives 1080*1920/1080 = 1920.
            int Width = screenW;
            // The multiplication comes before the integer division so that the result is not
            // truncated early.
            int Height = screenW * bestPreviewResolution.width / bestPreviewResolution.height;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Width, Height);
            if (mCameraView != null && mCameraView.getSurfaceView() != null) {
                mCameraView.getSurfaceView().setLayoutParams(layoutParams);
            }
            // Cancels any focus pass that was running while the parameters changed.
            camera.cancelAutoFocus();
        } catch (Exception e) {
            // Any error while configuring, including a failed last fallback, ends in the
            // open-error dialog.
            e.printStackTrace();
            if (mCameraView != null) {
                mCameraView.showOpenCameraErrorDialogUI();
            }
        }
    }

    /**
     * 设置摄像头
     * @param camera
     */
    private void setupCamera(Camera camera) {
        // Main setup path, used by openCamera, setImageQuality and a successful autoFocus. If the
        // test variable "camera_setup_presenter" returns "A", setupCameraNew does the whole job
        // instead.
        if (camera == null || isCameraReleased) {
            return;
        }
        try {
            if ("A".equals(AHABTesting.get().getTestVersionWithVariable(
                    "camera_setup_presenter"))) {
                setupCameraNew(camera);
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // The preview size and the picture size are chosen separately here, so their aspect
            // ratios can differ. targetRatio follows the picture size.
            Camera.Size previewSize = CameraUtil.findBestPreviewResolution(camera);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            ResolutionSize resolutionSize = null;
            // For one device model, matched by trimmed, case-insensitive model and manufacturer
            // strings that must both be non-empty, the capture size always uses quality level 2
            // whatever imageQuality says.
            if (!TextUtils.isEmpty(Build.MODEL) && !TextUtils.isEmpty(Build.MANUFACTURER)
                    && Build.MODEL.trim().equalsIgnoreCase("MI NOTE LTE")
                    && Build.MANUFACTURER.trim().equalsIgnoreCase("Xiaomi")) {
                // 小米Note固定按画质2取拍照分辨率
                resolutionSize = CameraUtil.getCaptureResolution(camera, 2);
            } else {
                resolutionSize = CameraUtil.getCaptureResolution(camera, imageQuality);
            }
            // 设置预览的比例
            targetRatio = AspectRatio.of(resolutionSize.getWidth(), resolutionSize.getHeight());
            parameters.setPictureSize(resolutionSize.getWidth(), resolutionSize.getHeight());
            // 设置JPEG质量
            parameters.setJpegQuality(100);
            // There is a single try with no fallback; if the driver rejects these sizes, the catch
            // below shows the error dialog.
            camera.setParameters(parameters);
            int Width = screenW;
            // Same surface sizing as in setupCameraNew, based on the preview size rather than the
            // picture size.
            int Height = screenW * previewSize.width / previewSize.height;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Width, Height);
            if (mCameraView != null && mCameraView.getSurfaceView() != null) {
                mCameraView.getSurfaceView().setLayoutParams(layoutParams);
            }
            camera.cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
            if (mCameraView != null) {
                mCameraView.showOpenCameraErrorDialogUI();
            }
        }
    }

    /**
     * Sets one metering area around a tap with x and y swapped, so screen x moves the area's
     * vertical edges and screen y its horizontal ones. It always sets continuous-picture focus,
     * and nothing takes effect until the caller passes these parameters to setParameters.
     */
    private void showPoint(Camera.Parameters parameters, int x, int y) {
        if (parameters.getMaxNumMeteringAreas() > 0) { // check that metering areas are supported
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            // 以点击的位置为中心的区域，区域坐标中x、y互换
            int centerX = -x * 2000 / screenW + 1000;
            int centerY = y * 2000 / screenH - 1000;
            // Each edge is pinned to -1000 or 1000 once the centre comes within 100 of that bound;
            // otherwise the box spans 100 units on each side of the centre.
            int left = centerY < -900 ? -1000 : centerY - 100;
            int top = centerX < -900 ? -1000 : centerX - 100;
            int right = centerY > 900 ? 1000 : centerY + 100;
            int bottom = centerX > 900 ? 1000 : centerX + 100;
            Rect area2 = new Rect(left, top, right, bottom);
            areas.add(new Camera.Area(area2, 800));
            parameters.setMeteringAreas(areas);
        }
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    /**
     * 开关灯
     */
    @Override
    public void turnLight() {
        try {
            // If the camera is missing, released, or reports no flash modes, the user gets an
            // error toast and nothing changes.
            if (cameraInst == null || isCameraReleased || cameraInst.getParameters() == null
                || cameraInst.getParameters().getSupportedFlashModes() == null) {
                if (null != mCameraView) {
                    mCameraView.openCameraErrorToast();
                }
                return;
            }
            Camera.Parameters parameters = cameraInst.getParameters();
            String mOldFlashMode = cameraInst.getParameters().getFlashMode();
            List<String> supportedModes = cameraInst.getParameters().getSupportedFlashModes();
            // The torch is turned on only when the mode is currently off and FLASH_MODE_TORCH is
            // listed; any other mode (auto, on, red-eye) leaves the light unchanged.
            if (Camera.Parameters.FLASH_MODE_OFF.equals(mOldFlashMode)
                && supportedModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cameraInst.setParameters(parameters);
                if (null != mCameraView) {
                    mCameraView.lightOnUI();
                }
                isOpenLight = true;
                if (null != mCameraView) {
                    mCameraView.stopLightAnimator();
                }
            } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(mOldFlashMode)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                if (null != mCameraView) {
                    mCameraView.lightOffUI();
                }
                isOpenLight = false;
                cameraInst.setParameters(parameters);
            }
        } catch (Exception e) {
            // Errors are only logged, so isOpenLight keeps its previous value.
            Log.d(TAG, "camera open error or release");
        }
    }

    /**
     * 关灯
     */
    @Override
    public void turnOffLight() {
        // Acts only when isOpenLight says this presenter turned the torch on; it does not read the
        // current flash mode. It has no try block, so a camera error here reaches the caller.
        if (isOpenLight) {
            if (cameraInst != null) {
                Camera.Parameters mParameters = cameraInst.getParameters();
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                cameraInst.setParameters(mParameters);
                if (null != mCameraView) {
                    mCameraView.lightOffUI();
                }
                isOpenLight = false;
            }
        }
    }

    /**
     * 拍照
     */
    @Override
    public void takePicture() {
        // Shows progress, then captures with a shutter callback, no raw callback and the mJpeg
        // callback, so only the compressed JPEG bytes arrive. If the capture call throws, progress
        // is hidden and the error dialog is shown.
        if (cameraInst == null) {
            return;
        }
        try {
            this.mCameraView.showProgress();
            cameraInst.takePicture(myShutterCallback, null, mJpeg);
        } catch (Exception e) {
            if (mCameraView != null) {
                mCameraView.hideProgress();
                mCameraView.showOpenCameraErrorDialogUI();
            }
        }
    }

    private Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {

        }
    };
    /**
     * Non-null JPEG data goes to a new SaveImageTask thread, so decoding and file I/O stay off the
     * callback thread. Null data ends the capture with an error message and clears the
     * take-in-progress flag.
     */
    private Camera.PictureCallback mJpeg = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (data != null) {
                SaveImageTask task = new SaveImageTask(data);
                task.start();
            } else {
                mCameraView.hideProgress();
                mCameraView.showError("拍照失败~");
                mCameraView.setTakeProcessing(false);
            }
        }
    };

    /**
     * Background thread that runs the whole save. UI updates are posted through mMainThread,
     * except setTakeProcessing(false) in the finally block, which is called directly from this
     * thread on every exit path.
     */
    class SaveImageTask extends Thread {
        private byte[] data;

        SaveImageTask(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            try {
                // The JPEG is decoded sampled to the screen size, not at full capture resolution.
                Bitmap bitmap = decodeBitmap(data);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File pictureFile = null;
                    // Named target: the directory is created first, and if that fails the user
                    // sees a save error and the thread stops.
                    if (!TextUtils.isEmpty(imageSaveDir) && !TextUtils.isEmpty(imageFileName)) {
                        String path = Environment.getExternalStorageDirectory().getPath()
                                      + File.separator + imageSaveDir;
                        if (CameraFileUtils.createDirectoryByPath(path)) {
                            filePath = path + File.separator + imageFileName + ".jpg";
                            pictureFile = new File(filePath);
                            // An existing file with the same name is deleted and created again, so
                            // each capture replaces the earlier photo.
                            if (!pictureFile.exists()) {
                                pictureFile.createNewFile();
                            } else {
                                pictureFile.delete();
                                pictureFile.createNewFile();
                            }
                        } else {
                            showSaveImageError();
                            return;
                        }
                    } else {
                        // Default target: the ahcamera folder under CameraFileUtils' root path,
                        // with a millisecond timestamp that keeps successive file names apart.
                        String path = CameraFileUtils.getRootDirectoryPath() + "ahcamera";
                        File destDir = new File(path);
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }
                        filePath = path + File.separator + "ahcamera_" + System.currentTimeMillis()
                                   + ".jpg";
                        pictureFile = new File(filePath);
                        if (!pictureFile.exists()) {
                            pictureFile.createNewFile();
                        }
                    }
                    int degree;
                    // 确定翻转角度
                    if (currentOrientation == 3) {
                        degree = 270;
                    } else if (currentOrientation == 1) {
                        degree = 90;
                    } else if (currentOrientation == 4) {
                        degree = 180;
                    } else {
                        degree = 0;
                    }
                    // A non-zero display rotation changes the angles. Full-screen photos turn by
                    // currentRotation plus the orientation degree; for example, 90 plus
                    // orientation 1 (90) gives 180. Cropped photos turn by currentRotation only,
                    // before cropping.
                    if (currentRotation != 0) { // 手机拍照角度旋转后的处理
                        if (fullScreenPic) {
                            CameraImageUtils.saveCache(
                                    CameraImageUtils.rotate(currentRotation + degree, bitmap),
                                    filePath, picMaxWidth, picMinWidth, picMaxSize, isUseMinWidth);
                        } else {
                            CameraImageUtils.saveCache(
                                    cropImage(CameraImageUtils.rotate(currentRotation, bitmap)),
                                    filePath, picMaxWidth, picMinWidth, picMaxSize, isUseMinWidth);
                        }
                    } else {
                        // With no display rotation, full-screen photos turn by the orientation
                        // degree alone, and cropped photos are cropped without any rotation.
                        if (fullScreenPic) {
                            CameraImageUtils.saveCache(CameraImageUtils.rotate(degree, bitmap),
                                                       filePath, picMaxWidth, picMinWidth,
                                                       picMaxSize, isUseMinWidth);
                        } else {
                            CameraImageUtils.saveCache(cropImage(bitmap), filePath, picMaxWidth,
                                                       picMinWidth, picMaxSize, isUseMinWidth);
                        }

                    }
                    // Inserts into the media store only when asked to and when a context is still
                    // available. The file path also serves as the title, and a missing file is
                    // only logged.
                    if (insertMediaStore) {
                        if (mCameraView != null && mCameraView.getContext() != null) {
                            try {
                                MediaStore.Images.Media.insertImage(
                                        mCameraView.getContext().getContentResolver(),
                                        pictureFile.getAbsolutePath(), filePath, null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // filePath is read inside the posted runnable, after this thread has finished
                    // writing the file.
                    if (mCameraView != null) {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                mCameraView.takePhotoOver(filePath);
                                mCameraView.hideProgress();
                            }
                        });
                    }
                } else {
                    // When external storage is not mounted, nothing is written and the user sees a
                    // no-SD-card toast.
                    if (mCameraView != null) {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                mCameraView.hideProgress();
                                mCameraView.noSDCardTipToastUI();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure in decoding, file creation or saving ends in the save-error toast.
                e.printStackTrace();
                showSaveImageError();
            } finally {
                if (mCameraView != null) {
                    mCameraView.setTakeProcessing(false);
                }
            }
        }

        /**
         * Posts to the main thread, where progress is hidden and the save-failure toast is shown.
         */
        private void showSaveImageError() {
            if (mCameraView != null) {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mCameraView.hideProgress();
                        mCameraView.saveImageErrorTipToastUI();
                    }
                });
            }
        }

        private Bitmap decodeBitmap(byte[] data) {
            return CameraUtil.decodeSampledBitmapFromResource(data, screenW, screenH);
        }

        /**
         * 裁剪
         */
        private Bitmap cropImage(Bitmap bmp) {
            Matrix m = new Matrix();
            // 根据缩放比例
            float ratioW = (screenW * 1.0f) / bmp.getWidth();
            float ratioH = (screenH * 1.0f) / bmp.getHeight();
            m.postScale(ratioW, ratioH);
            Bitmap bmp1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            // 裁剪bitmap
            Rect previewSize = mCameraView.getMaskPreviewSize();
            return Bitmap.createBitmap(bmp1, previewSize.left, previewSize.top, previewSize.width(),
                                       previewSize.height(), null, false);
        }

        /**
         * Another way to crop. It maps the mask from screen to bitmap pixels and decodes just that
         * region from a JPEG copy of the bitmap. Example: a 2160x3840 bitmap on a 1080x1920 screen
         * gives a ratio of 2, so the mask (100,200,980,1200) becomes (200,400,1960,2400). It
         * returns null if the decoder throws IOException.
         */
        private Bitmap cropImage1(Bitmap bmp) {
            // 将bitmap转成byteArray
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
            // 裁剪bitmap
            Rect previewSize = mCameraView.getMaskPreviewSize();
            // 根据缩放比例
            float radioW = bmp.getWidth() * 1.0f / screenW;
            float radioH = bmp.getHeight() * 1.0f / screenH;
            int left = (int) (previewSize.left * radioW);
            int right = (int) (previewSize.right * radioW);
            int top = (int) (previewSize.top * radioH);
            int bottom = (int) (previewSize.bottom * radioH);

            Rect rect = new Rect(left, top, right, bottom);

            Bitmap bmpRegion = null;
            byte[] dataBytes = output.toByteArray();
            try {
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(dataBytes, 0,
                                                                              dataBytes.length,
                                                                              true);
                bmpRegion = decoder.decodeRegion(rect, null);
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
            return bmpRegion;
        }
    }

    @Override
    public void startPreview(final SurfaceHolder holder) {
        if (isCameraReleased || cameraInst == null || holder == null) {
            return;
        }
        try {
            cameraInst.setPreviewDisplay(holder);
            if (mCameraView != null) {
                mCameraView.setTakeProcessing(false);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mCameraView.showTipView();
                    }
                });
                // The rotation returned here becomes currentRotation, which the save thread uses
                // later.
                currentRotation = CameraUtil.getInstance().setCameraDisplayOrientation(
                        mCameraView.getContext(), cameraPosition, cameraInst);
                startPreview();
            }
            mMainThread.postDelay(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (cameraInst != null) {
                            // A single focus pass with no callback, so its result is ignored;
                            // errors are logged because the camera may be gone by now.
                            cameraInst.autoFocus(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the preview and creates the focus manager once per opened camera. releaseCamera
     * clears it, so the next open creates a new one bound to the new camera.
     */
    private void startPreview() {
        if (cameraInst != null) {
            cameraInst.startPreview();
            if (mCameraAutoFocusManage == null && cameraInst != null) {
                mCameraAutoFocusManage = new AutoFocusManage(mContext, cameraInst, mMainThread);
            }
        }
    }

    /**
     * 返回当前是否在开启闪光灯
     */
    @Override
    public boolean isFlashLightOpen() {
        return isOpenLight;
    }

    @Override
    public void setImageQuality(int quality) {
        // The new quality takes effect at once through a full setup pass; setupCamera returns
        // immediately if no camera is open.
        imageQuality = quality;
        setupCamera(cameraInst);
    }

    @Override
    public void stop() {
    }

    @Override
    public void resume() {
        // The torch state is reset, since a newly opened camera starts with the light off.
        isOpenLight = false;
        if (null != mCameraView) {
            mCameraView.lightOffUI();
        }
        // The screen size is read again on every resume, and CameraUtil is re-initialised before
        // the camera opens.
        int[] screenSize = mCameraView.getScreenSize();
        this.screenW = screenSize[0];
        this.screenH = screenSize[1];
        CameraUtil.init(screenW, screenH);

        openCamera();
        try {
            if (cameraInst != null && !isCameraReleased) {
                Camera.Parameters mParameters = cameraInst.getParameters();
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
        } catch (Exception e) {
            Log.e(TAG, "获取相机参数异常");
        }
        // Preview starts here only when the view already has a surface holder.
        if (cameraInst != null && mCameraView != null && mCameraView.getSurfaceHolder() != null) {
            startPreview(mCameraView.getSurfaceHolder());
        }
    }

    @Override
    public void pause() {
        // Releasing on pause frees the device for other apps; resume opens it again.
        releaseCamera();
    }

    @Override
    public void destory() {
        mMainThread.destory();
    }

    public void openCamera() {
        // Releasing first means at most one Camera instance is held. Camera.open throws when the
        // device is busy, and catching Throwable turns that into the error dialog.
        releaseCamera();
        if (cameraInst == null) {
            try {
                cameraInst = Camera.open(cameraPosition);
                if (cameraInst == null) {
                    Log.d(TAG, "打开相机失败");
                    if (mCameraView != null) {
                        mCameraView.showOpenCameraErrorDialogUI();
                    }
                }
                // An opened camera can still lack permission; if so, the error dialog is shown,
                // but setup continues.
                if (!isHasPermission(cameraInst)) {
                    if (mCameraView != null) {
                        mCameraView.showOpenCameraErrorDialogUI();
                    }
                }
                isCameraReleased = false;
                setupCamera(cameraInst);
            } catch (Throwable e) {
                e.printStackTrace();
                Log.d(TAG, "打开相机失败");
                if (mCameraView != null) {
                    mCameraView.showOpenCameraErrorDialogUI();
                }
            }
        }
    }

    /**
     * Reads the private mHasPermission field of Camera by reflection. A missing field, failed
     * access or null value all end in the catch, so the result stays true.
     */
    public boolean isHasPermission(Camera cameraInst) {
        boolean result = true;
        try {
            Field cameraField = cameraInst.getClass().getDeclaredField("mHasPermission");
            cameraField.setAccessible(true);
            Boolean hasPermission = (Boolean) cameraField.get(cameraInst);
            result = hasPermission;
        } catch (Exception e) {
        }
        return result;
    }

    public void releaseCamera() {
        try {
            if (cameraInst != null) {
                // The flag is set before teardown so that setup, torch and preview methods stop
                // using the camera.
                isCameraReleased = true;
                try {
                    // Preview errors are only logged so that release still runs. The outer catch
                    // swallows everything else.
                    cameraInst.setPreviewCallback(null);
                    cameraInst.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cameraInst.release();
                cameraInst = null;
                mCameraAutoFocusManage.unregisterListener();
                mCameraAutoFocusManage = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Steps zoom by one level. Example with max 10: zooming in at 5 gives 6, zooming in at 10
     * stays at 10, zooming out at 5 gives 4, and zooming out at 0 stays at 0. The result never
     * goes below zero.
     */
    public void handleZoom(boolean zoomIn) {
        if (cameraInst != null) {
            Camera.Parameters params = cameraInst.getParameters();
            if (params.isZoomSupported()) {
                int maxZoom = params.getMaxZoom();
                int zoom = params.getZoom();
                if (zoomIn && zoom < maxZoom) {
                    zoom++;
                } else if (zoom > 0) {
                    zoom = zoomIn ? params.getMaxZoom() : --zoom;
                }
                params.setZoom(zoom < 0 ? 0 : zoom);
                cameraInst.setParameters(params);
            } else
                Log.i(TAG, "zoom not supported");
        }
    }
}
