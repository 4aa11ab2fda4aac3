/*
 * Opens the native camera for JavaScript and settles a single stored promise with the photo path
 * when the camera activity returns. openCamera turns optional JavaScript options into size,
 * crop-ratio and file arguments for CameraHelper and keeps the promise in mPromise. A listener
 * registered in the constructor receives the activity result, resolves or rejects that promise and
 * clears it.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Intent;

import com.calbedor.camera.activity.CameraActivity;
import com.calbedor.mainlib.business.camera.AHCameraConstant;
import com.calbedor.mainlib.business.camera.CameraHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * 激活RN相机功能入口
 */
public class AHRNCameraModule extends ReactContextBaseJavaModule {

    private static final String TAG = AHRNCameraModule.class.getSimpleName();

    private static final String ERROR_ACTIVITY_DOES_NOT_EXIST = "ERROR_ACTIVITY_DOES_NOT_EXIST";
    private static final String ERROR_OPENCAMERA = "ERROR_OPENCAMERA";
    private static final String ERROR_STRING_OPENCAMERA = "打开相机失败 ";
    private static final String ERROR_TAKEPHOTO = "ERROR_TAKEPHOTO";
    private static final String ERROR_STRING_TAKEPHOTO = "拍照失败";

    private static final String ERROR_SELECTIMG = "ERROR_SELECTIMG";
    private static final String ERROR_STRING_SELECTIMG = "选图失败";

    private static final int PIC_TYPE_GALLERY = 2001;

    /**
     * Same value as Android's Activity.RESULT_OK, compared against resultCode in the result
     * listener.
     */
    public static final int RESULT_OK = -1;

    /**
     * Shared between openCamera and the result listener; null means no camera request is pending.
     */
    private Promise mPromise;
    private ReactApplicationContext mContext;

    public AHRNCameraModule(ReactApplicationContext context) {
        super(context);
        this.mContext = context;
        // Field initializers run before the constructor body, so mActivityEventListener is already
        // built when it is registered here.
        context.addActivityEventListener(mActivityEventListener);
        LogUtil.d(TAG, "addActivityEventListener ");
    }

    @Override
    public String getName() {
        return "AHRNCameraModule";
    }

    // javascriptExport
    @ReactMethod
    public void openCamera(ReadableMap options, Promise promise) {
        // The camera is launched from the current activity, so without one the call fails at once
        // and nothing is stored in mPromise.
        if (mContext == null || null == mContext.getCurrentActivity()) {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, "Activity 不存在");
            return;
        }

        try {
            LogUtil.d(TAG, "openCamera ");
            // Only one promise is held until onActivityResult. A later call rejects and replaces it.
            if (mPromise != null && mPromise != promise) {
                mPromise.reject(ERROR_OPENCAMERA, ERROR_STRING_OPENCAMERA);
            }
            mPromise = promise;
            // Defaults apply when options is null: fixed size with ratio 0. If options exist but
            // carry none of the preview keys, previewType stays 1, so isFixSize becomes false and
            // the ratio 1.58.
            int imageMaxWidth = 1920;
            int imageMinWidth = 800;
            boolean isFixSize = true;
            float previewRatio = 0.0f;
            int previewType = 1;
            String cropTipText = "";
            String imageSaveDir = "";
            String imageFileName = "";
            if(options != null){
                if(options.hasKey(AHCameraConstant.PHOTO_IMAGE_MAXWIDTH)) {
                    imageMaxWidth = options.getInt(AHCameraConstant.PHOTO_IMAGE_MAXWIDTH);
                }
                if(options.hasKey(AHCameraConstant.PHOTO_IMAGE_MINWIDTH)) {
                    imageMinWidth = options.getInt(AHCameraConstant.PHOTO_IMAGE_MINWIDTH);
                }
                //isFixSize 属性优先级要高，所以如果有isFixSize值传入，就不用解析之前的旧参数了
                if(options.hasKey(AHCameraConstant.PHOTO_IMAGE_FULLSCREEN)) {
                    isFixSize = options.getBoolean(AHCameraConstant.PHOTO_IMAGE_FULLSCREEN);
                }else {
                    if (options.hasKey(AHCameraConstant.PRVIEW_TYPE)) {
                        previewType = options.getInt(AHCameraConstant.PRVIEW_TYPE);
                    }
                    if(options.hasKey(AHCameraConstant.PRVIEW_RATIO)) {
                        previewRatio = (float) options.getDouble(AHCameraConstant.PRVIEW_RATIO);
                    }
                    // Example: previewType 3 with a ratio of 1.33 reaches the default branch,
                    // keeping 1.33 and turning fixed size off; previewType 0 leaves isFixSize true
                    // and whatever ratio was read.
                    switch (previewType) {
                        case 0: {
                            break;
                        }
                        case 1: {
                            //1.58的裁切预览比例
                            isFixSize = false;
                            previewRatio = 1.58f;
                            break;
                        }
                        case 2: {
                            //1:1的裁切预览比例
                            isFixSize = false;
                            previewRatio = 1.00f;
                            break;
                        }
                        default: {
                            //使用传入的预览比例
                            isFixSize = false;
                            break;
                        }
                    }
                }
                if(options.hasKey(AHCameraConstant.CROPTIPTEXT)) {
                    cropTipText = options.getString(AHCameraConstant.CROPTIPTEXT);
                }
                if(options.hasKey(AHCameraConstant.IMAGESAVEDIR)) {
                    imageSaveDir = options.getString(AHCameraConstant.IMAGESAVEDIR);
                }
                if(options.hasKey(AHCameraConstant.IMAGEFILENAME)) {
                    imageFileName = options.getString(AHCameraConstant.IMAGEFILENAME);
                }
            }

            // Nothing is resolved here; the promise stays pending until the result listener sees
            // request code 989.
            CameraHelper.openCamera(mContext.getCurrentActivity(), imageMaxWidth, imageMinWidth,isFixSize, false, previewRatio, cropTipText, imageSaveDir,imageFileName);
        } catch (Exception e) {
            e.printStackTrace();
            // Only clears the stored promise when it is this call's own, so a pending promise from
            // an earlier call is not dropped by a later failure.
            if (mPromise == promise) {
                mPromise = null;
            }
            promise.reject(ERROR_OPENCAMERA, ERROR_STRING_OPENCAMERA + e.getMessage());
        }
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Only request code 989 with RESULT_OK and non-null data resolves. Cancelled results
            // or missing data for 989 reject it; other codes leave the promise pending.
            if (requestCode == 989 && resultCode == RESULT_OK && data != null) {
                if (mPromise != null) {
                    // Resolves with whatever string the camera activity put under
                    // PHOTO_IMAGE_PATH, which may be null if that extra is absent.
                    String imagePath = data.getStringExtra(CameraActivity.PHOTO_IMAGE_PATH);
                    mPromise.resolve(imagePath);
                    mPromise = null;
                    LogUtil.d(TAG, "callback :imagePath " + imagePath);
                }

            } else if (requestCode == 989 && mPromise != null) {
                mPromise.reject(ERROR_TAKEPHOTO, ERROR_STRING_TAKEPHOTO);
                mPromise = null;
            }
        }
    };

}
