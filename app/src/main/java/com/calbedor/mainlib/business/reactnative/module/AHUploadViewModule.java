/*
 * Lets JS drive a native upload progress bar and result popups through promise-based calls.
 * progress either updates or hides the progress tool. showAlert shows a success or failure toast
 * on the top activity of ActivityStack. clickRightBtnCallBack stores a promise that a later toast
 * button click resolves. UI work is posted with runOnUiThread, while each call's own promise
 * resolves as soon as the work is scheduled. For a click to reach JS, clickRightBtnCallBack must
 * be called before the user taps the toast button.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.view.View;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.view.publish.PublishProgressTool;
import com.calbedor.mainlib.business.view.publish.PublishToast;
import com.calbedor.mainlib.core.ActivityStack;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * description: React-native UpLoadView  进度条、弹框回调监听
 */
public class AHUploadViewModule extends AHBaseJavaModule {

    public static final String TAG = "AHUploadViewModule";
    /**
     * These fields hold the promise from clickRightBtnCallBack until a toast click resolves it and
     * sets it back to null.
     */
    Promise mSuccessPromise = null;
    Promise mFailedPromise = null;

    public AHUploadViewModule(ReactApplicationContext reactContext, ReactInstanceManager manager) {
        super(reactContext, manager);
    }

    @Override
    public String getName() {
        return "AHUploadViewModule";
    }

    /**
     * progress数据格式《{state:1}》
     * state状态值0：view消失；
     *state状态值1：继续更新数据；
     *message值是上传中的文案
     *progress值是上传进度值
     */
    @ReactMethod
    public void progress(ReadableMap progressInfo,Promise promise) {
        if (promise == null || progressInfo == null) {
            promise.reject("调用参数错误");
            return;
        }
        try {
            // Defaults for missing keys are state 1 (keep updating), no message and progress 0.
            int state = 1;
            String message = null;
            double progress = 0;
            if (progressInfo.hasKey("state")){
                state = progressInfo.getInt("state");
            }
            if (progressInfo.hasKey("message")){
                message = progressInfo.getString("message");
            }
            if (progressInfo.hasKey("progress")){
                progress = progressInfo.getDouble("progress");
            }
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,,state:" + state + ",,,message:" + message + ",,,progress:" + progress);
            }
            // Only state 0 hides the bar; any other state value is treated as an update.
            if (state == 0) {
                PublishProgressTool.getInstance().setProgressBarGone();
                promise.resolve(null);
                return;
            }
            double btnProgress = progress;
            String btnStr = message;
            // The stack top is read again inside the runnable, so the update targets whatever
            // activity is on top when the runnable runs.
            ActivityStack.getStackTop().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Progress is scaled from a fraction to a percentage, and the cast truncates:
                    // 0.37 gives 37, while 0.999 gives 99.
                    int process = (int) (btnProgress * 100);
                    PublishProgressTool.getInstance().updateProgress(ActivityStack.getStackTop(), process, btnStr);
                }
            });
            // This resolves before the posted UI update has run, so JS learns only that the update
            // was scheduled.
            promise.resolve(null);
        } catch (Exception e) {
           promise.reject("未知错误");
           LogUtils.e(TAG, ",,,progress(E):" + e.getMessage());
        }
    }

    /**
     * showAlert数据格式《{state:1,btnStr:'点击右侧'}》
     * state状态值0：成功弹框；
     *state状态值1：失败弹框；
     *state状态值-1：弹框不变；
     *message值是弹框中的文案
     *btnStr值是弹框右侧按钮的文案
     */
    @ReactMethod
    public void showAlert(ReadableMap alertInfo ,Promise promise) {
        if (promise == null || alertInfo == null) {
            promise.reject("调用参数错误");
            return;
        }
        try {
            // The default -1 means leave the popup as it is, so the promise resolves at once
            // without touching the UI.
            int state = -1;
            String message = null;
            String btnStr = null;
            if (alertInfo.hasKey("state")){
                state = alertInfo.getInt("state");
            }
            if (alertInfo.hasKey("message")){
                message = alertInfo.getString("message");
            }
            if (alertInfo.hasKey("btnStr")){
                btnStr = alertInfo.getString("btnStr");
            }
            if (LogUtils.isDebug){
                LogUtils.d(TAG,",,,,state:"+state+",,,message:"+message+",,,,btnStr:"+btnStr);
            }
            if(state == -1){
                promise.resolve(null);
                return;
            }
            int btnState = state;
            String btnMessage = message;
            String btnString = btnStr;
            ActivityStack.getStackTop().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 0 shows the success toast and 1 the failure toast. Other values, such as 2,
                    // post a runnable that shows nothing, and the call still resolves.
                    if (btnState == 0) {
                        PublishToast.successToast(ActivityStack.getStackTop(), btnMessage, btnString, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v != null) {
                                    LogUtils.d(TAG,",,,,,successToast click");
                                    // The stored promise is resolved once and then cleared, so
                                    // later clicks do nothing until clickRightBtnCallBack is
                                    // called again.
                                    if (mSuccessPromise != null){
                                        mSuccessPromise.resolve("点击成功的回调");
                                        mSuccessPromise = null;
                                    }
                                }
                            }
                        }, 1);
                    } else if (btnState == 1) {
                        PublishToast.failToast(ActivityStack.getStackTop(), btnMessage, btnString, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v != null) {
                                    LogUtils.d(TAG,",,,,,failedToast click");
                                    if (mFailedPromise != null){
                                        mFailedPromise.resolve("点击失败的回调");
                                        mFailedPromise = null;
                                    }
                                }
                            }
                        }, 1);
                    }
                }
            });
            promise.resolve(null);
        }catch (Exception e){
            promise.reject("未知错误");
            LogUtils.e(TAG,",,,showAlert(E):"+e.getMessage());
        }
    }
    /**
     * 监听发布成功弹框点击回调方法
     */
    @ReactMethod
    public void clickRightBtnCallBack(Promise promise) {
        if (promise == null){
            promise.reject("调用参数错误");
            return;
        }
        // The same promise is stored in both fields, so a button click on either the success toast
        // or the failure toast resolves it.
        this.mSuccessPromise = promise;
        this.mFailedPromise = promise;
    }
}
