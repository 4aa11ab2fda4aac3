/*
 * Mutable holder describing one React Native bundle: its names, file path, version and key, plus
 * the host Activity, back-button handler, native-exception handler and extra React packages. The
 * creation time is stamped in the constructor and feeds the fallback key. That way two instances
 * with the same module, bundle and version get different keys unless they were created in the same
 * millisecond. The key is built lazily on first read and then stays fixed.
 */
package com.calbedor.common.reactnative.preload.entity;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 包的单元信息
 */
public class AHRNBundleInfo {
    private String bundleName; //包的名称
    private String moduleName;
    private String absoluteFilePath; //包的绝对文件路径
    private String bundleKey; //bundle对应key
    private long bundleCreatedTime;
    private String version;
    /**
     * Held weakly so this info object does not keep a finished Activity from being garbage
     * collected.
     */
    private WeakReference<Activity> mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultHardwareBackBtnHandler;
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private List<ReactPackage> mAdditionReactPackages;


    public AHRNBundleInfo() {
        // Stamped at construction, so getBundleKey's fallback uses this moment unless
        // setBundleCreatedTime overwrites it before the first key read.
        bundleCreatedTime = System.currentTimeMillis();

    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }

    public void setAbsoluteFilePath(String absoluteFilePath) {
        this.absoluteFilePath = absoluteFilePath;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBundleKey() {
        // The fallback is stored, so the first read fixes the key and later changes to names,
        // version or time do not alter it; module "home", bundle "index", version "1.0" and time
        // 1000 give "home_index_1.0_1000".
        if (TextUtils.isEmpty(bundleKey)) {
            bundleKey = createTempBundleKey();
        }
        return bundleKey;
    }

    public void setBundleKey(String bundleKey) {
        // Null or empty input is ignored, so a key once set cannot be cleared back to the
        // generated fallback through this setter.
        if (!TextUtils.isEmpty(bundleKey)) {
            this.bundleKey = bundleKey;
        }
    }

    public String createDefaultBundleKey() {
        // Unset fields appear as the text "null", e.g. "null_index_null" when only the bundle name
        // is set.
        return moduleName + "_" + bundleName + "_" + version;
    }

    public String createTempBundleKey() {
        return moduleName + "_" + bundleName + "_" + version + "_" + bundleCreatedTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCurrentActivity(Activity activity) {
        this.mCurrentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        // Returns null both when no Activity was ever set and when the referenced one has been
        // collected.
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

    public long getBundleCreatedTime() {
        return bundleCreatedTime;
    }

    public void setBundleCreatedTime(long bundleCreatedTime) {
        this.bundleCreatedTime = bundleCreatedTime;
    }

    public void setAdditionalPackages(List<ReactPackage> reactPackages) {
        this.mAdditionReactPackages = reactPackages;
    }

    public List<ReactPackage> getAdditionalPackages() {
        return mAdditionReactPackages;
    }

    @Override
    public String toString() {
        // Reads the bundleKey field directly, so it prints null before the first getBundleKey call
        // instead of generating a key.
        return "AHRNBundleInfo{" +
                "bundleName='" + bundleName + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", bundleCreatedTime='" + bundleCreatedTime + '\'' +
                ", absoluteFilePath='" + absoluteFilePath + '\'' +
                ", bundleKey='" + bundleKey + '\'' +
                ", version='" + version + '\'' +
                ", act=" + mCurrentActivity +
                ", back=" + mDefaultHardwareBackBtnHandler +
                ", handler=" + mNativeModuleCallExceptionHandler +
                ", mAdditionReactPackages=" + mAdditionReactPackages +
                '}';
    }
}
