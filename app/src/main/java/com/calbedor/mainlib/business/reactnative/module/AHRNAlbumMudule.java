/*
 * Bridges React Native calls to native image pickers, a crop editor and a multi-image preview, and
 * returns the chosen paths to JavaScript as string arrays through promises. Each open method
 * checks for a current activity, stores its promise (mCropPromise for cropping, mPromise
 * otherwise) and starts a picker or preview activity. Results come back either through the
 * activity listener, keyed by request codes 34, 7799 and 2001, or through onEvent, which receives
 * an ArrayList<String> from the event bus. mIsShowCamera and mIsChooseMulti are set by separate
 * bridge calls beforehand; they pick the picker entry point and decide whether default selections
 * are kept in mDefalutChoose for later prepending. The event-bus registration made in
 * openAlbumWithSelectType is undone in onCatalystInstanceDestroy.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.imgedit.EditActivity;
import com.calbedor.mainlib.business.ui.selectimg.activity.MutiPicLookActivity;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.common.bean.SerializableMap;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.FileUtil;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AHRNAlbumMudule extends ReactContextBaseJavaModule {

    private static final String TAG = AHRNAlbumMudule.class.getSimpleName();
    /**
     * mPromise is shared by every picker and preview call, so a new call replaces any pending
     * promise; only onEvent clears it after resolving. mCropPromise is used only by openLocalCrop
     * and its result code 34.
     */
    private Promise mPromise, mCropPromise;
    private static final String ERROR_ACTIVITY_DOES_NOT_EXIST = "ERROR_ACTIVITY_DOES_NOT_EXIST";
    private static final String ERROR_TRING_ACTIVITY_DOES_NOT_EXIST = "Activity 不存在";
    private static final int PIC_TYPE_GALLERY = 2001;
    private static final String ERROR_PATH_EMPTY = "传入需要剪裁的图片为空";
    private static final int MAXSELECTNUM = 10;
    private static final String ERROR_SELECTPIC = "ERROR_SELECTPIC";
    private static final String ERROR_STRING_SELECTPIC = "选图失败";
    public static final int RESULT_OK = -1;
    private static final String ERROR_PARAMS = "ERROR_PARAMS";
    /**
     * Three states: -1 until setIsShowCamera is called, 0 when the camera is shown, 1 when it is
     * hidden. Most branches treat -1 and 1 the same way.
     */
    private int mIsShowCamera = -1;
    private static final String ERROR_STR_PARAMS_SELECTTYPE = "选择类型参数异常";
    private static final String ERROR_STR_PARAMS_SELECTTYPE_MULTI = "选择类型参数与选择图片个数不一致";
    private static final String ERROR_STR_PARAMS_SELECTEDIMAGE = "默认选中图片列表参数异常";
    /**
     * Holds the default selection only when mIsShowCamera is 0. The 2001 result prepends it when
     * the result comes from the RN camera.
     */
    private List<String> mDefalutChoose = new ArrayList<>();
    /**
     * Module name that JavaScript uses to look this module up.
     */
    private static final String NAME = "AHRNAlbumModule_old";
    private ReactApplicationContext mReactApplicationContext;

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Any result other than RESULT_OK (-1) returns early, so a cancelled picker leaves the
            // stored promise unresolved.
            if (resultCode != AHRNAlbumMudule.RESULT_OK) {
                return;
            }

            // Code 34 is the request code used by openLocalCrop. The edited image path is read
            // from the "savepath" extra and resolved as a one-element array.
            if (requestCode == 34) { //返回裁剪后的图片路径
                if (data != null && mCropPromise != null) {
                    String savePath = data.getStringExtra("savepath");
                    WritableArray selectImgsArray = new WritableNativeArray();
                    selectImgsArray.pushString(savePath);
                    mCropPromise.resolve(selectImgsArray);
                }
            } else if (requestCode == 7799) {
                //多图预览返回
                if (data != null && mPromise != null) {
                    final WritableArray selectImgsArray = new WritableNativeArray();
                    Bundle bundle = data.getExtras();
                    // The preview returns its list under the same key that gotoMultiLook used to
                    // send it. Empty entries are skipped, and an empty or missing list still
                    // resolves an empty array.
                    ArrayList<String> selectImageList = bundle.getStringArrayList("key_multi_bundle");
                    if (!CollectionUtils.isEmpty(selectImageList)) {
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,相机拍照返回 添加 默认选中项:" + mIsShowCamera + ",,,," + "isMulti:" + mIsChooseMulti);
                        }
                        for (int i = 0; i < selectImageList.size(); i++) {
                            String item = selectImageList.get(i);
                            if (!TextUtils.isEmpty(item)) {
                                selectImgsArray.pushString(item);
                            }
                        }
                    }
                    mPromise.resolve(selectImgsArray);
                }
            } else if (requestCode == 2001) {
                //返回选中图片列表
                if (data != null && mPromise != null) {
                    final WritableArray selectImgsArray = new WritableNativeArray();
                    Bundle bundle = data.getExtras();
                    ArrayList<String> selectImageList = bundle.getStringArrayList("selected_image_list");
                    // This flag tells whether the picker result came from the RN camera. Together
                    // with mIsShowCamera == 0, it decides whether the remembered defaults are put
                    // in front.
                    boolean isRnFramCamera = bundle.getBoolean("key_bundle_from_rn_camera", false);
                    if (!CollectionUtils.isEmpty(selectImageList)) {
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,相机拍照返回 添加 默认选中项:" + mIsShowCamera + ",,,," + "isRnFramCamera:" + isRnFramCamera);
                        }
                        //RN相机拍照时 需要把 默认选中图片位置 置前
                        if (mIsShowCamera == 0 && isRnFramCamera) {
                            // If the insert throws, the error is only logged and the list is
                            // resolved without the defaults.
                            try {
                                selectImageList.addAll(0, mDefalutChoose);
                            } catch (Exception e) {
                                LogUtils.d(TAG, ",,,selectImageEntities.addAll(0,mDefalutChoose):(E)  " + e.getMessage());
                            }
                        }

                        for (int i = 0; i < selectImageList.size(); i++) {
                            String item = selectImageList.get(i);
                            if (!TextUtils.isEmpty(item)) {
                                selectImgsArray.pushString(item);
                            }
                        }
                    }
                    // Unlike onEvent, this branch does not clear mPromise after resolving it.
                    mPromise.resolve(selectImgsArray);
                }

            }


        }
    };


    public AHRNAlbumMudule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactApplicationContext = reactContext;
        // Without this registration, results started from the current activity would never reach
        // mActivityEventListener.
        reactContext.addActivityEventListener(mActivityEventListener); //进行addActivityEventListener,才能接受到activity result
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void openAlbum(Promise promise) {
        // Every open method starts with this guard because the picker must be launched from the
        // current activity.
        if (mReactApplicationContext == null
                || mReactApplicationContext.getCurrentActivity() == null) {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_TRING_ACTIVITY_DOES_NOT_EXIST);

            return;
        }
        mPromise = promise;
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,openAlbum(Promise promise)# isShow:" + mIsShowCamera);
        }
        // In camera mode the RN-specific entry is called with fixed arguments; otherwise the plain
        // picker is used.
        if (mIsShowCamera == 0) {
            SelectDirectoryActivity.invokeRnOpenAlbum(mReactApplicationContext.getCurrentActivity(), -2,
                    "", 3, null);
        } else {
            SelectDirectoryActivity.invoke(mReactApplicationContext.getCurrentActivity());
        }
    }

    @ReactMethod
    public void openAlbumCutOut(float ratio, Promise promise) {
        if (mReactApplicationContext == null
                || mReactApplicationContext.getCurrentActivity() == null) {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_TRING_ACTIVITY_DOES_NOT_EXIST);

            return;
        }
        // The promise goes into mPromise, the slot read by the 2001 and 7799 results and by
        // onEvent; the ratio is passed straight through to the picker.
        mPromise = promise;
        SelectDirectoryActivity.invokeNewCorp(mReactApplicationContext.getCurrentActivity(),
                1, "最多选择1张", 1, new ArrayList<String>(), ratio, "1");
    }

    @ReactMethod
    public void openLocalCrop(ReadableArray scales, String path,
                              Promise promise) {

        if (mReactApplicationContext == null
                || mReactApplicationContext.getCurrentActivity() == null) {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_TRING_ACTIVITY_DOES_NOT_EXIST);

            return;
        }

        // An empty path is rejected with the activity error code but with the empty-path message.
        if (TextUtils.isEmpty(path)) {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_PATH_EMPTY);

            return;
        }

        mCropPromise = promise;
        Activity activity = mReactApplicationContext.getCurrentActivity();
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("imagepath", path);

        // Each scale entry becomes one ratio: [{name:"1:1", scale:1.0}] gives {"1:1"→1.0}. When
        // names repeat, the later entry overwrites the earlier one.
        if (scales != null && scales.size() > 0) {
            Map<String, Object> mapRatios = new HashMap<String, Object>();
            for (int i = 0; i < scales.size(); i++) {
                ReadableMap map = scales.getMap(i);
                mapRatios.put(map.getString("name"), map.getDouble("scale"));
            }

            SerializableMap serializableMap = new SerializableMap();
            serializableMap.setMap(mapRatios);

            if (serializableMap.getMap() != null) {
                intent.putExtra("ratios", serializableMap);
            }

        }

        // Request code 34 is the one the listener matches to resolve mCropPromise.
        activity.startActivityForResult(intent, 34);
    }

    @ReactMethod
    public void openAlbumWithSelectImg(ReadableArray selectedPhotos, Promise promise) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,openAlbumWithSelectImg(Promise promise)# isShow:" + mIsShowCamera);
        }
        // Delegates with the fixed limit of 10.
        openAlbumWithMaxSelectImg(MAXSELECTNUM, selectedPhotos, promise);
    }


    //带默认选中图片列表参数
    @ReactMethod
    public void openAlbumWithMaxSelectImg(final int maxSelectedNum, ReadableArray selectedPhotos, Promise promise) {
        if (mReactApplicationContext == null
                || mReactApplicationContext.getCurrentActivity() == null) {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_TRING_ACTIVITY_DOES_NOT_EXIST);

            return;
        }
        mPromise = promise;
        // A limit of zero or less falls back to 1 for the picker.
        int maxNum = 1;
        if (maxSelectedNum > 0) {
            maxNum = maxSelectedNum;
        }
        List<String> defaultImages = new ArrayList<>();

        try {
            if (selectedPhotos == null || selectedPhotos.size() == 0) {
                // An empty or null input clears the remembered defaults in every camera mode.
                mDefalutChoose.clear();
            } else {
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    // The cutoff uses maxSelectedNum and the raw index, so skipped invalid entries
                    // still use up slots. With max 2 and [missing, a, b], only a is kept. With
                    // maxSelectedNum ≤ 0 nothing passes, because i ≤ -1 is never true.
                    if (isValidPath(selectedPhotos.getString(i)) && i <= (maxSelectedNum - 1)) {
                        defaultImages.add(selectedPhotos.getString(i));
                    }
                }

                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,openAlbumWithMaxSelectImg#  mDefalutChoose.addAll(mImageUrls)：" + mIsShowCamera);
                }
                // Defaults are remembered only in camera mode; otherwise mDefalutChoose keeps
                // whatever it held before.
                if (mIsShowCamera == 0) {
                    mDefalutChoose.clear();
                    mDefalutChoose.addAll(defaultImages);
                }
            }
        } catch (Exception e) {
            // An exception while reading the array, such as a non-string element, rejects with the
            // selected-image parameter error.
            e.printStackTrace();
            mPromise.reject(ERROR_PARAMS, ERROR_STR_PARAMS_SELECTEDIMAGE);
            return;
        }

        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,openAlbumWithMaxSelectImg # isShow:" + mIsShowCamera);
        }
        // In camera mode invokeRN also gets mIsShowCamera and -1 for the multi-look flag;
        // otherwise invokeMultiSelect gets just the limit and defaults.
        if (mIsShowCamera == 0) {
            SelectDirectoryActivity.invokeRN(mReactApplicationContext.getCurrentActivity(), maxNum,
                    "", 3, defaultImages, mIsShowCamera, -1);
        } else {
            SelectDirectoryActivity.invokeMultiSelect(mReactApplicationContext.getCurrentActivity(), maxNum,
                    defaultImages);
        }

    }

    @ReactMethod
    public void openAlbumWithSelectType(final int maxSelectedNum, String title, int selectedType,
                                        ReadableArray selectedPhotos,
                                        Promise promise) {

        if (mReactApplicationContext == null
                || mReactApplicationContext.getCurrentActivity() == null) {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_TRING_ACTIVITY_DOES_NOT_EXIST);

            return;
        }
        mPromise = promise;
        try {
            // Registration lets onEvent receive lists posted on the bus. The check avoids
            // registering twice on repeated calls, and a failure is only logged.
            if (!AHEventBus.getDefault().isRegistered(this)) {
                AHEventBus.getDefault().register(this);
            }

        } catch (Exception e) {
            LogUtils.e(TAG, ",,,,AHRNAlbumMudule#register(E):" + e.getMessage());
        }

        int maxNum = 1;
        if (maxSelectedNum > 0) {
            maxNum = maxSelectedNum;
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,openAlbumWithSelectType#  mIsShowCamera:" + mIsShowCamera + ",,,isMulti:" + mIsChooseMulti);
        }
        //未开启RN相机时 多选只允许 selectedType 为 0，否则报参数异常
        if ((mIsShowCamera == -1 || mIsShowCamera == 1) && (maxNum > 1) && selectedType != 0) {
            mPromise.reject(ERROR_PARAMS, ERROR_STR_PARAMS_SELECTTYPE_MULTI);
            return;
        }
        List<String> defaultImages = new ArrayList<>();
        //选中的图片 才需要解析默认数据
        if (selectedType == 0) {
            try {
                if (selectedPhotos == null || selectedPhotos.size() == 0) {
                    mDefalutChoose.clear();
                } else {
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        // Same index-based cutoff as in openAlbumWithMaxSelectImg.
                        if (isValidPath(selectedPhotos.getString(i)) && i <= (maxSelectedNum - 1)) {
                            defaultImages.add(selectedPhotos.getString(i));
                        }
                    }
                    //需要锁定默认选中~~~~
                    if (mIsShowCamera == 0) {
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,openAlbumWithMaxSelectImg#  mDefalutChoose.addAll(mImageUrls)");
                        }
                        mDefalutChoose.clear();
                        mDefalutChoose.addAll(defaultImages);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mPromise.reject(ERROR_PARAMS, ERROR_STR_PARAMS_SELECTEDIMAGE);
                return;
            }
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,openAlbumWithSelectType#  mIsShowCamera:" + mIsShowCamera);
        }
        // Types outside 0–2 are rejected only outside camera mode. In camera mode any type passes,
        // because invokeRN receives a fixed 3 instead of selectedType.
        if ((mIsShowCamera == -1 || mIsShowCamera == 1) && (selectedType != 0 && selectedType != 1 && selectedType != 2)) {
            mPromise.reject(ERROR_PARAMS, ERROR_STR_PARAMS_SELECTTYPE);
            return;
        }
        if (mIsShowCamera == 0) {
            // Only this path forwards mIsChooseMulti; the other path forwards selectedType.
            SelectDirectoryActivity.invokeRN(mReactApplicationContext.getCurrentActivity(), maxNum, title, 3,
                    defaultImages, mIsShowCamera, mIsChooseMulti);
        } else {
            SelectDirectoryActivity.invoke(mReactApplicationContext.getCurrentActivity(), maxNum, title, selectedType,
                    defaultImages);
        }
    }

    //设置是否显示相机
    @ReactMethod
    public void setIsShowCamera(boolean isShow, Promise promise) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,setIsShowCamera:" + isShow);
        }
        // true maps to 0 and false to 1, matching the states that the open methods test. The
        // promise resolves with null at once.
        mIsShowCamera = isShow ? 0 : 1;
        promise.resolve(null);
    }

    //多图预览 是否显示多选按钮
    private int mIsChooseMulti = -1;

    @ReactMethod
    public void setIsChooseMultiLook(boolean isMulti, Promise promise) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,setIsShowCamera:" + isMulti);
        }
        // Uses the same 0/1 mapping. The flag is forwarded only by the camera-mode path of
        // openAlbumWithSelectType.
        mIsChooseMulti = isMulti ? 0 : 1;
        promise.resolve(null);
    }

    //rn 跳转多图预览
    @ReactMethod
    public void gotoMultiLook(ReadableArray selectedPhotos, final int position, Promise promise) {
        // The promise is stored before validation, so the early returns below also replace any
        // pending picker promise.
        mPromise = promise;
        ArrayList<String> selectImageList = new ArrayList<>();

        try {
            if (selectedPhotos == null || selectedPhotos.size() == 0) {
                // Empty input resolves an empty array without opening any activity.
                promise.resolve(new WritableNativeArray());
                return;
            } else {
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    if (isValidPath(selectedPhotos.getString(i))) {
                        selectImageList.add(selectedPhotos.getString(i));
                    }
                }
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,gotoMultiLook#  selectImageList：" + selectImageList + ",,,position:" + position);
                }
            }

            //2、多图预览
            if (position >= selectImageList.size()) {
                mPromise.reject(ERROR_PARAMS, "参数错误");
                return;
            }
            Intent mIntent = new Intent(mReactApplicationContext.getCurrentActivity(), MutiPicLookActivity.class);
            mIntent.putExtra("key_intent_currentposition", position);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("key_multi_bundle", selectImageList);
            mIntent.putExtras(bundle);
            mReactApplicationContext.getCurrentActivity().startActivityForResult(mIntent, MULTI_RC_REQUESTCODE);
        } catch (Exception e) {
            e.printStackTrace();
            mPromise.reject(ERROR_PARAMS, ERROR_STR_PARAMS_SELECTEDIMAGE);
        }

    }


    /**
     * Shared with the 7799 branch of the activity listener.
     */
    private static final int MULTI_RC_REQUESTCODE = 7799;


    /**
     * A path is valid only when it is non-empty and FileUtil reports it exists for this context.
     * The open and preview methods use this to filter default selections.
     */
    private boolean isValidPath(String path) {

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (FileUtil.isFileExist(mReactApplicationContext, path)) {
            return true;
        }
        return false;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();

        try {
            // Mirrors the registration made in openAlbumWithSelectType, so the bus stops
            // delivering to a destroyed module.
            if (AHEventBus.getDefault().isRegistered(this)) {
                AHEventBus.getDefault().unregister(this);
            }

        } catch (Exception e) {
            LogUtils.e(TAG, ",,,onCatalystInstanceDestroy(E):" + e.getMessage());
        }
    }

    /**
     * Receives image lists posted on the event bus and ignores empty ones. Clearing mPromise after
     * resolving means a second event with no new open call does nothing.
     */
    @Subscribe
    public void onEvent(ArrayList<String> selectImageList) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,onEvent#selectImageList:" + selectImageList);
        }
        if (CheckUtil.isEmpty(selectImageList)) {
            return;
        }
        //1、选图 多选，单图预览
        if (mPromise != null) {
            final WritableArray selectImgsArray = new WritableNativeArray();
            if (!CollectionUtils.isEmpty(selectImageList)) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,onEvent 相机拍照返回 添加 默认选中项:" + mIsShowCamera + ",,,," + "isMulti:" + mIsChooseMulti);
                }
                for (int i = 0; i < selectImageList.size(); i++) {
                    String item = selectImageList.get(i);
                    if (!TextUtils.isEmpty(item)) {
                        selectImgsArray.pushString(item);
                    }
                }
            }
            mPromise.resolve(selectImgsArray);
            mPromise = null;
        }
    }
}
