/*
 * Exposes an album picker, an image cropper and a multi-image viewer to React Native JavaScript,
 * each call answering through a Promise. Each open method checks for a current activity and stores
 * its promise in a field. It then launches a screen, and later settles that promise from the
 * activity-result listener or from an event-bus callback. Two settings from JavaScript, the camera
 * flag and the multi-look flag, change which picker entry later calls use. Crop results use their
 * own promise field, so a crop request and a pick request do not replace each other's promise.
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
import com.calbedor.mainlib.business.uikit.album.ui.AHPhotoPickerActivity;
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

public class AHRNUIKitAlbumMudule extends ReactContextBaseJavaModule {

    /**
     * Same value as Android's Activity.RESULT_OK. The listener settles promises only for results
     * carrying this code.
     */
    public static final int RESULT_OK = -1;

    private static final String TAG = AHRNUIKitAlbumMudule.class.getSimpleName();
    /**
     * Kept so every method can reach the current activity and so the constructor can attach the
     * result listener.
     */
    private ReactApplicationContext mReactApplicationContext;
    private static final String ERROR_ACTIVITY_DOES_NOT_EXIST = "ERROR_ACTIVITY_DOES_NOT_EXIST"; // 页面不存在
    private static final String ERROR_TRING_ACTIVITY_DOES_NOT_EXIST = "Activity 不存在";
    private static final String ERROR_PATH_EMPTY = "传入需要剪裁的图片为空";

    private static final String ERROR_PARAMS = "ERROR_PARAMS"; // 参数错误
    private static final String ERROR_SELECTPIC = "ERROR_SELECTPIC";
    private static final String ERROR_STRING_SELECTPIC = "选图失败";

    private static final String ERROR_STR_PARAMS_SELECTTYPE = "选择类型参数异常";
    private static final String ERROR_STR_PARAMS_SELECTTYPE_MULTI = "选择类型参数与选择图片个数不一致";

    private static final String ERROR_STR_PARAMS_SELECTEDIMAGE = "默认选中图片列表参数异常";

    /**
     * Request code whose results the listener treats as picker output, read from the
     * "selected_image_list" extra.
     */
    private static final int PIC_TYPE_GALLERY = 2001;

    /**
     * Default cap used by openAlbumWithSelectImg when JavaScript gives no count.
     */
    private static final int MAXSELECTNUM = 10;

    /**
     * Every branch tests only for 0, so -1 and 1 behave alike and show the camera entry. The value
     * becomes 0 only after setIsShowCamera(true).
     */
    private int mIsShowCamera = -1; //是否隐藏拍照入口  -1是还没得初始化，0是不显示，1是显示
    /**
     * Only forwarded to the picker on the hidden-camera path of openAlbumWithSelectType, and
     * logged.
     */
    private int mIsChooseMulti = -1; //是否支持多选查看 -1是还没得初始化

    //回传
    private Promise mPromise;
    /**
     * Used only by openLocalCrop and request code 34, so a crop keeps its promise even if an album
     * call sets mPromise meanwhile.
     */
    private Promise mCropPromise;
    /**
     * Refilled with the filtered default paths only while the camera entry is hidden, and cleared
     * when a call passes no images.
     */
    private List<String> mDefalutChoose = new ArrayList<>();// 默认选中列表

    public AHRNUIKitAlbumMudule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactApplicationContext = reactContext;
        // Field initializers run before the constructor body, so the listener object already
        // exists when it is registered here.
        this.mReactApplicationContext.addActivityEventListener(mActivityEventListener);
    }

    @ReactMethod
    public void openAlbum(Promise promise) {
        if (mReactApplicationContext == null || mReactApplicationContext.getCurrentActivity() == null) {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_TRING_ACTIVITY_DOES_NOT_EXIST);
            return;
        }
        // Only the most recently stored promise receives a result. Every open call replaces
        // it.
        mPromise = promise;
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,openAlbum(Promise promise)# isShow:" + mIsShowCamera);
        }
        if (mIsShowCamera == 0) {//隐藏
            // With the camera hidden, the RN-specific entry is used with an empty default
            // selection. Otherwise the plain picker opens.
            AHPhotoPickerActivity.invokeRnOpenAlbum(mReactApplicationContext.getCurrentActivity(),  -2,"",3,new ArrayList<String>());
        } else {
            AHPhotoPickerActivity.invoke(mReactApplicationContext.getCurrentActivity());
        }
    }

    @ReactMethod
    public void openAlbumCutOut(float size,Promise promise) {
        if (mReactApplicationContext == null || mReactApplicationContext.getCurrentActivity() == null) {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_TRING_ACTIVITY_DOES_NOT_EXIST);
            return;
        }
        // Shares mPromise with the other album calls, so the cropped pick resolves through the
        // same listener branch.
        mPromise = promise;
        // Picks exactly one image, and size is passed through unchanged to the picker.
        AHPhotoPickerActivity.invokeNewCorp(mReactApplicationContext.getCurrentActivity(),1, "最多选择1张",
                1, new ArrayList<String>(),size,"1");

    }

    @ReactMethod
    public void openLocalCrop(ReadableArray ratios, String imagePath, Promise promise) {
        if (mReactApplicationContext == null || mReactApplicationContext.getCurrentActivity() == null) {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_TRING_ACTIVITY_DOES_NOT_EXIST);
            return;
        }
        // An empty or null path is rejected before mCropPromise is replaced, so an earlier crop's
        // promise stays pending.
        if (TextUtils.isEmpty(imagePath)) {
            promise.reject(ERROR_PARAMS, ERROR_PATH_EMPTY);
            return;
        }
        mCropPromise = promise;
        Activity activity = mReactApplicationContext.getCurrentActivity();
        Intent mIntent = new Intent(activity, EditActivity.class);
        mIntent.putExtra("imagepath", imagePath); //传入图片地址
        SerializableMap serializableMap;
        //ratios----[{"name","1:1","scale",1.0},{"name","4:3","scale",1.3333333}]设置裁剪比例
        if (ratios != null && ratios.size() > 0) {
            Map<String, Object> ratiosValues = new HashMap<>();
            for (int i = 0; i < ratios.size(); i++) {
                ReadableMap map = ratios.getMap(i);
                String name = map.getString("name");
                double scale = map.getDouble("scale");
                ratiosValues.put(name,scale);
            }
            serializableMap = new SerializableMap();
            serializableMap.setMap(ratiosValues);
            if (serializableMap.getMap() != null) {
                mIntent.putExtra("ratios", serializableMap);//以SerializableMap传入
            }

        }

        // Request code 34 routes the result to the crop branch of the listener, which returns the
        // "savepath" extra as a one-element array.
        activity.startActivityForResult(mIntent, 34);  //开启剪裁页面
    }


    /**
     * rn选图接口动，储回调
     *
     * @param promise
     */
    @ReactMethod
    public void openAlbumWithSelectImg(ReadableArray mImageUrls, Promise promise) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,openAlbumWithSelectImg(Promise promise)# isShow:" + mIsShowCamera);
        }
        // Only logs and forwards with the default cap of 10. The activity check and promise
        // storage happen in the callee.
        openAlbumWithMaxSelectImg(MAXSELECTNUM, mImageUrls, promise);
    }

    /**
     * rn选图接口动，储回调
     *
     * @param promise
     */
    @ReactMethod
    public void openAlbumWithMaxSelectImg(int maxSelectNum, ReadableArray imageUrls, Promise promise) {

        if (mReactApplicationContext == null || mReactApplicationContext.getCurrentActivity() == null) {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_TRING_ACTIVITY_DOES_NOT_EXIST);
            return;
        }
        mPromise = promise;

        // A zero or negative cap becomes 1 for the picker. The filtering below still uses the raw
        // value, so maxSelectNum 0 keeps no defaults.
        int selectNum = maxSelectNum > 0 ? maxSelectNum : 1;
        ArrayList<String> imgList = new ArrayList<>();
        try {
            if (imageUrls == null || imageUrls.size() == 0) {
                mDefalutChoose.clear();
            } else {
                // The cap compares the index in the input array, not the kept count, so invalid
                // paths still use up slots. For maxSelectNum 3 and [bad, b, c, d], indices 0 to 2
                // pass the cap and b and c are kept.
                for (int i = 0; i < imageUrls.size(); i++) {
                    if (isValidPath(imageUrls.getString(i))) {
                        if (i <= maxSelectNum - 1) {
                            imgList.add(imageUrls.getString(i));
                        }
                    }
                }
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,openAlbumWithMaxSelectImg#  mDefalutChoose.addAll(mImageUrls)：" + mIsShowCamera);
                }

                // The remembered default list is refreshed only on the hidden-camera path. With
                // the camera shown it keeps its previous contents.
                if (mIsShowCamera == 0) {//是否显示拍照入口
                    mDefalutChoose.clear();
                    mDefalutChoose.addAll(imgList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mPromise.reject(ERROR_PARAMS, ERROR_STR_PARAMS_SELECTEDIMAGE);
            return;
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,openAlbumWithMaxSelectImg # isShow:" + mIsShowCamera);
        }
        // The hidden-camera path goes through invokeRN with the camera flag. Otherwise the
        // multi-select picker receives the cap and the filtered defaults.
        if (mIsShowCamera == 0) {//是否显示拍照入口
            AHPhotoPickerActivity.invokeRN(mReactApplicationContext.getCurrentActivity(),selectNum, "", 3, imgList,mIsShowCamera, -1);
        } else {
            AHPhotoPickerActivity.invokeMultiSelect(mReactApplicationContext.getCurrentActivity(), selectNum, imgList);
        }

    }

    @ReactMethod
    public void openAlbumWithSelectType(int maxSelectNum, String title, int type,
                                        ReadableArray imageUrls, Promise promise) {

        if (mReactApplicationContext == null || mReactApplicationContext.getCurrentActivity() == null) {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_TRING_ACTIVITY_DOES_NOT_EXIST);
            return;
        }
        mPromise = promise;


        try {
            // Registration makes onEvent eligible to resolve mPromise. The isRegistered guard
            // keeps repeated calls from registering twice, and onCatalystInstanceDestroy undoes
            // it.
            if (!AHEventBus.getDefault().isRegistered(this)) {
                AHEventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            LogUtils.e(TAG,",,,,AHRNAlbumMudule#register(E):" + e.getMessage());
        }
        // The same clamp as openAlbumWithMaxSelectImg: 0 or less becomes 1.
        int selectNum = maxSelectNum > 0 ? maxSelectNum : 1;
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,openAlbumWithSelectType#  mIsShowCamera:" + mIsShowCamera + ",,,isMulti:" + mIsChooseMulti);
        }
        // With the camera shown or unset, a multi-image request is accepted only for type 0. For
        // example, selectNum 3 with type 2 is rejected here.
        if ((mIsShowCamera == -1 || mIsShowCamera == 1) && selectNum > 1) {//当前单选&&是否显示拍照入口
            if (type != 0) {
                mPromise.reject(ERROR_PARAMS, ERROR_STR_PARAMS_SELECTTYPE_MULTI);
                return;
            }
        }
        ArrayList<String> imgList = new ArrayList<>();

        // Default selections are read only for type 0. Other types open with an empty list and
        // leave mDefalutChoose untouched.
        if (type == 0) {//查看选中图片
            try {
                if (imageUrls == null || imageUrls.size() == 0) {
                    mDefalutChoose.clear();
                } else {
                    for (int i = 0; i < imageUrls.size(); i++) {
                        if (isValidPath(imageUrls.getString(i))) {
                            // Index-based cap as in openAlbumWithMaxSelectImg, counting skipped
                            // invalid paths.
                            if (i <= maxSelectNum - 1) {
                                imgList.add(imageUrls.getString(i));
                            }
                        }
                    }

                    if (mIsShowCamera == 0) {//是否显示拍照入口
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,openAlbumWithMaxSelectImg#  mDefalutChoose.addAll(mImageUrls)");
                        }
                        mDefalutChoose.clear();
                        mDefalutChoose.addAll(imgList);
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
        // After the multi-select check, single-select calls with the camera shown or unset accept
        // only types 0, 1 and 2. A hidden camera skips this check and always uses invokeRN with
        // picker type 3.
        if ((mIsShowCamera == -1 || mIsShowCamera == 1) && type != 0 && type != 1 && type !=2) {//当前单选&&是否显示拍照入口
            mPromise.reject(ERROR_PARAMS, ERROR_STR_PARAMS_SELECTTYPE);
            return;
        }

        // The hidden-camera entry forwards mIsChooseMulti. The other entry passes the caller's
        // title and type directly.
        if (mIsShowCamera == 0) {
            AHPhotoPickerActivity.invokeRN(mReactApplicationContext.getCurrentActivity(),selectNum, title, 3, imgList
                    ,mIsShowCamera,mIsChooseMulti);
        }else {
            AHPhotoPickerActivity.invoke(mReactApplicationContext.getCurrentActivity(), selectNum, title, type, imgList);
        }

    }

    /**
     * 是否显示照相机入口 设置的入口
     *
     * @param isHide
     * @param promise
     */
    @ReactMethod
    public void setIsShowCamera(boolean isHide, Promise promise) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,setIsShowCamera:" + isHide);
        }
        // The setter's own promise is resolved at once. The promise of an earlier open call stays
        // pending for its result.
        mIsShowCamera = isHide ? 0 : 1;
        promise.resolve(null);
    }

    /**
     * 多选预览是否要支持选中状态查看
     *
     * @param isMulti
     * @param promise
     */
    @ReactMethod
    public void setIsChooseMultiLook(boolean isMulti, Promise promise) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,setIsShowCamera:" + isMulti);
        }
        // true maps to 0 and false to 1, and the stored value is forwarded unchanged to invokeRN.
        mIsChooseMulti = isMulti ? 0 : 1;
        promise.resolve(null);
    }


    @ReactMethod
    public void gotoMultiLook(ReadableArray mImageUrls,int position, Promise promise) {
        // The promise is stored before any check, so even a call that returns early replaces the
        // pending promise of an earlier open call.
        mPromise = promise;
        List<String> selectImageList = new ArrayList<>();

        if (mImageUrls != null) {
            try {
                // A null array skips the block, and an empty array returns here. In both cases the
                // promise is neither resolved nor rejected.
                if (mImageUrls == null || mImageUrls.size() == 0) {
                    return;
                } else {
                    for (int i = 0; i < mImageUrls.size(); i++) {
                        if (isValidPath(mImageUrls.getString(i))) {
                            selectImageList.add(mImageUrls.getString(i));
                        }
                    }
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG, ",,,gotoMultiLook#  selectImageList：" + selectImageList+",,,position:"+position);
                    }
                    // The bound uses the count after invalid paths are removed.
                    if (position >= selectImageList.size()) {
                        mPromise.reject(ERROR_PARAMS, "参数错误");
                        return;
                    }
                    Intent mIntent = new Intent(mReactApplicationContext.getCurrentActivity(), MutiPicLookActivity.class);
                    // The start index and the filtered path list travel as extras. The viewer
                    // hands the list back under the same "key_multi_bundle" key, which the 7799
                    // branch reads.
                    mIntent.putExtra("key_intent_currentposition", position);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("key_multi_bundle", (ArrayList<String>) selectImageList);
                    mIntent.putExtras(bundle);
                    mReactApplicationContext.getCurrentActivity().startActivityForResult(mIntent, 7799);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mPromise.reject(ERROR_PARAMS, ERROR_STR_PARAMS_SELECTEDIMAGE);
            }
        }
    }


    @Override
    public String getName() {
        // JavaScript reaches this module under this name, not the class name.
        return "AHRNAlbumModule";
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, final int requestCode, final int resultCode, final
        Intent intent) {
            // Results other than RESULT_OK, such as a cancel, fall through silently, so the stored
            // promise stays pending until a later call replaces it.
            if (resultCode == RESULT_OK ) {//成功
                if (requestCode == 34) {
                    // Without an intent or crop promise the result is dropped. A null "savepath"
                    // is still pushed as a single entry.
                    if (intent != null && mCropPromise != null) {
                        String path = intent.getStringExtra("savepath");
                        WritableArray writableArray = new WritableNativeArray();//添加图片地址列表
                        writableArray.pushString(path);
                        mCropPromise.resolve(writableArray);
                    }

                } else if (requestCode == PIC_TYPE_GALLERY) {
                    // mPromise is not cleared after resolving here. A later result for the same
                    // request would call resolve on the same promise again.
                    if (intent == null || mPromise == null) {
                        return;
                    }
                    Bundle bundle = intent.getExtras();
                    WritableArray writableArray = new WritableNativeArray();
                    ArrayList<String> selectImageList = bundle.getStringArrayList("selected_image_list");

                    if (!CollectionUtils.isEmpty(selectImageList )) {
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,相机拍照返回 添加 默认选中项:" + mIsShowCamera + ",,,,isRnFramCamera:" + false);
                        }
                        // Empty strings are skipped, and an empty or missing list resolves with an
                        // empty array rather than rejecting.
                        for (int i = 0; i < selectImageList.size(); i++) {
                            if (!TextUtils.isEmpty(selectImageList.get(i))) {
                                writableArray.pushString(selectImageList.get(i));
                            }
                        }
                    }
                    mPromise.resolve(writableArray);
                } else if (requestCode == 7799) {
                    // Viewer results resolve the promise stored by gotoMultiLook with the list
                    // under "key_multi_bundle", filtered the same way as picker results.
                    if (intent == null || mPromise == null) {
                        return;
                    }

                    WritableArray writableArray = new WritableNativeArray();
                    Bundle bundle = intent.getExtras();
                    ArrayList<String> selectImageList= bundle
                            .getStringArrayList("key_multi_bundle");
                    if (!CollectionUtils.isEmpty(selectImageList)) {
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,相机拍照返回 添加 默认选中项:" + mIsShowCamera + ",,,,isMulti:" + mIsChooseMulti);
                        }

                        for (int i = 0; i < selectImageList.size(); i++) {
                            if (!TextUtils.isEmpty(selectImageList.get(i))) {
                                writableArray.pushString(selectImageList.get(i));
                            }
                        }
                    }
                    mPromise.resolve(writableArray);
                }
            }
        }
    };

    /**
     * onEvent
     *
     * @param selectImageList selectImageList
     */
    @Subscribe
    public void onEvent(ArrayList<String> selectImageList) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,onEvent#selectImageList:" + selectImageList);
        }
        // Lists that CheckUtil.isEmpty treats as empty return early and leave the promise for
        // another result.
        if (CheckUtil.isEmpty(selectImageList)) {
            return;
        }
        if (mPromise != null) {
            WritableArray writableArray = new WritableNativeArray();
            if (!CollectionUtils.isEmpty(selectImageList)) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,onEvent 相机拍照返回 添加 默认选中项:" + mIsShowCamera + ",,,,isMulti:" + mIsChooseMulti);
                }

                // Empty entries are dropped, so ["a", "", "b"] resolves as ["a", "b"].
                for (int i = 0; i < selectImageList.size(); i++) {
                    if (!TextUtils.isEmpty(selectImageList.get(i))) {
                        writableArray.pushString(selectImageList.get(i));
                    }
                }
            }
            mPromise.resolve(writableArray);
            // Clearing the field makes later events for this request skip resolution until a new
            // open call stores a promise.
            mPromise = null;
        }
    }
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        try {
            // Removes the registration made in openAlbumWithSelectType when the React instance is
            // torn down. A failure is only logged.
            if (AHEventBus.getDefault().isRegistered(this)) {
                AHEventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, ",,,onCatalystInstanceDestroy(E):" + e.getMessage());
        }
    }

    /**
     * Empty or null paths return false without touching storage. Otherwise existence is decided by
     * FileUtil.isFileExist with the app context.
     */
    private boolean isValidPath(String path) {
        if(!TextUtils.isEmpty(path)){
            return FileUtil.isFileExist(mReactApplicationContext,path);
        }
        return false;
    }
}
