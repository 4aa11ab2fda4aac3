/*
 * Lets React Native open a full-screen image viewer on a list of URLs at a given start index. The
 * viewer is built and created once in the constructor from the activity that is current at that
 * time. show copies the URLs into mImgUrls and resolves the promise right away. It then posts the
 * viewer's show call to the UI thread through fillViewPager.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.app.Activity;

import com.calbedor.mainlib.common.img.AHImageWatcher;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageWatcher图片放大
 */
public class AHRNImageWatcherModule extends ReactContextBaseJavaModule  {

    private static final String TAG = "AHRNImageWatcherModule";
    /**
     * Taken once at construction. With no activity then, mImageWatcher stays null, and show
     * resolves with an error code and returns early.
     */
    private Activity mActivity;
    private AHImageWatcher mImageWatcher;
    /**
     * Shared between show, which clears and refills it on the bridge thread, and the UI-thread
     * runnable that later passes it to the viewer.
     */
    private List<String> mImgUrls = new ArrayList<String>();
    private int position = 0; // ImageWatcher点击时的位置
    private boolean isFirstTime = false; //是否第一次调用
    /**
     * Holds the most recent promise from show; resolve answers this one, so show stores it before
     * any resolve call.
     */
    private Promise mPromise;

    public AHRNImageWatcherModule(ReactApplicationContext reactContext) {
        super(reactContext);
        LogUtil.i(TAG,"AHRNImageWatcherModule >> construction");
        mActivity = reactContext.getCurrentActivity();
        if (null != mActivity) {
            mImageWatcher = AHImageWatcher.build(mActivity)
                    .setOnPictureLongPressListener(null);
            mImageWatcher.create();
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
    /**
     * 显示大图
     */
    @ReactMethod
    public void show(final ReadableMap data, final Promise promise) {
        LogUtil.i(TAG,"show data:" + data.toString());
        this.mPromise = promise;
        if(null == mImageWatcher){
            LogUtil.e(TAG,"show mImageWatcher is null");
            resolve(-1, "mImageWatcher is null");
            return;
        }
        ReadableArray imgUrls = data.getArray("imgUrls");
        if(null != imgUrls){
            mImgUrls.clear();
            int size = imgUrls.size();
            for(int i = 0; i < size; i++){
                String item = imgUrls.getString(i);
                mImgUrls.add(item);
            }
            position = data.getInt("position");
            // The promise resolves with code 0 before the viewer appears, so JS learns only that
            // the request was accepted, not that display worked.
            resolve(0, ">> invoke ImageWatcher success");
            isFirstTime = true;
            fillViewPager();
        }else{
            LogUtil.e(TAG,"show imgUrls is null");
            resolve(-1, "imgUrls is null");
            return;
        }
    }

    private void fillViewPager() {
        // isFirstTime gates one UI post per show call; show sets it just before this call and it
        // is cleared here after posting.
        if (isFirstTime) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mImageWatcher.show(mImgUrls, position);
                }
            });
        }
        isFirstTime = false;
    }

    private void resolve(int code, String message){
        WritableMap params = Arguments.createMap();
        params.putInt("code", code);
        params.putString("message", message);
        mPromise.resolve(params);
    }
}
