/*
 * Exposes screen information to React Native JavaScript under the name AHRNToolsModule. Screen
 * constants come from AHRNWindowModule.ScreenConfigHelper and are cached per module instance.
 * Safe-area insets and the screen width in dp are offered both as promise-based calls and as
 * blocking synchronous calls. Each synchronous call logs an error marking itself as deprecated
 * before returning its value.
 */
package com.calbedor.mainlib.business.reactnative.utils;

import android.app.Activity;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNWindowModule;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AHRNToolsModule extends AHBaseJavaModule {
    /**
     * Despite the s prefix this is an instance field. It is filled by the first getConstants call
     * and reused by later ones.
     */
    private Map<String, Object> sConstantsHashMap;

    public AHRNToolsModule(ReactApplicationContext reactContext, ReactInstanceManager mInstanceManager) {
        super(reactContext, mInstanceManager);
    }


    @Override
    public void initialize() {
        super.initialize();
    }


    /**
     * 返回屏幕配置常量
     *
     * @return
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        if (sConstantsHashMap == null) {
            // 只获取一次
            sConstantsHashMap = new HashMap<>();
            // The helper's map replaces the empty map created just above. That map is what this
            // call and later calls return.
            sConstantsHashMap = AHRNWindowModule.ScreenConfigHelper.getScreenConfig(getReactApplicationContext());
        }
        if (LogUtils.isDebug) {
            LogUtils.i(getName(),"mInstanceManager.hashCode()="+mInstanceManager.hashCode()+","+sConstantsHashMap.toString());
        }
        return sConstantsHashMap;
    }

    /**
     * A blocking synchronous method returns its value directly to JavaScript and holds the JS
     * thread while it runs. The error log flags it as deprecated in favour of safeArea.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap safeAreaSync() {
        LogUtil.e("同步方法safeAreaSync()已经废弃，请不要再调用");
        return AHRNWindowModule.ScreenConfigHelper.getSafeArea();
    }

    @ReactMethod
    public void safeArea(Promise promise) {
        // Any exception from the helper is turned into a rejected promise instead of propagating
        // across the bridge.
        try {
            promise.resolve(AHRNWindowModule.ScreenConfigHelper.getSafeArea());
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void padFitWidth(Promise promise) {
        try {
            // Any exception here, for instance one caused by having no current activity, is caught
            // below and rejects the promise.
            Activity ctx = getCurrentActivity();
            promise.resolve(ScreenUtils.pxToDpIntRound(ctx,ScreenUtils.getScreenWidth(ctx)));
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public int padFitWidthSync() {
        LogUtil.e("同步方法padFitWidthSync()已经废弃，请不要再调用");
        Activity ctx = getCurrentActivity();
        // Unlike padFitWidth, this has no try/catch, so any exception propagates to the bridge.
        return ScreenUtils.pxToDpIntRound(ctx,ScreenUtils.getScreenWidth(ctx));
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public int padFitHeightSync() {
        LogUtil.e("同步方法padFitHeightSync()已经废弃，请不要再调用");
        Activity ctx = getCurrentActivity();
        // Height is converted with pxToDpInt, while width uses the rounding variant
        // pxToDpIntRound.
        return ScreenUtils.pxToDpInt(ctx,ScreenUtils.getScreenHeight(ctx));
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "AHRNToolsModule";
    }
}
