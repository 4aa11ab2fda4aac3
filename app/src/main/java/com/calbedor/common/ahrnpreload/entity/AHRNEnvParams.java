/*
 * Carries the per-screen context that a React Native run needs: the current Activity, a
 * back-button handler and a handler for native module call exceptions. The Activity is held only
 * weakly, while both handlers are held strongly until they are replaced.
 */
package com.calbedor.common.ahrnpreload.entity;

import android.app.Activity;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.lang.ref.WeakReference;

/**
 * des:动态环境
 */

public class AHRNEnvParams {

    //当前界面
    private WeakReference<Activity> mCurrentActivity;

    //监听类似onBackPress事件
    private DefaultHardwareBackBtnHandler mDefaultHardwareBackBtnHandler;

    //监听rn异常
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;

    /**
     * Wraps the Activity in a WeakReference so these params do not keep it alive; passing null
     * stores a reference to null.
     */
    public void setCurrentActivity(Activity activity) {
        this.mCurrentActivity = new WeakReference<>(activity);
    }

    /**
     * Returns null if no Activity was ever set or if it has since been garbage collected.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity != null ? mCurrentActivity.get() : null;
    }

    public DefaultHardwareBackBtnHandler getDefaultHardwareBackBtnHandler() {
        return mDefaultHardwareBackBtnHandler;
    }

    public void setDefaultHardwareBackBtnHandler(DefaultHardwareBackBtnHandler mDefaultHardwareBackBtnHandler) {
        this.mDefaultHardwareBackBtnHandler = mDefaultHardwareBackBtnHandler;
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler) {
        this.mNativeModuleCallExceptionHandler = mNativeModuleCallExceptionHandler;
    }

    public NativeModuleCallExceptionHandler getNativeModuleCallExceptionHandler() {
        return mNativeModuleCallExceptionHandler;
    }

    @Override
    public String toString() {
        // Prints the WeakReference wrapper itself, not the Activity it points to.
        return "AHRNBundleInfo{" + ", mCurrentActivity=" + mCurrentActivity +
                ", mDefaultHardwareBackBtnHandler=" + mDefaultHardwareBackBtnHandler +
                ", mNativeModuleCallExceptionHandler=" + mNativeModuleCallExceptionHandler +
                '}';
    }
}
