/*
 * Hosts a React Native screen in a ReactRootView that can be started in two ways: from bundle info
 * alone, by handing view creation to AHRNUIViewManager, or from a prebuilt AHRNInstance, which
 * ends in the standard ReactInstanceManager start. While an instance is bound, attach and detach
 * from the window raise and lower that bundle's retain count in AHRNInstanceManager, and
 * mRetainCountIncreased keeps the two balanced. The first child added notifies an optional status
 * listener. While AHRNPropertyManager is started, each added child also logs a content-appeared
 * marker keyed by the module name read from the initial properties.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.common.ahrnpreload.entity.AHRNBundleInfo;
import com.calbedor.common.ahrnpreload.entity.AHRNEnvParams;
import com.calbedor.common.ahrnpreload.entity.AHRNInstance;
import com.calbedor.common.ahrnpreload.entity.AHRNPreloadError;
import com.calbedor.common.ahrnpreload.manager.AHRNInstanceManager;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;

import javax.annotation.Nullable;

public class AHReactRootViewBak extends ReactRootView {
    /**
     * Prefix passed as the tag to every LogUtil call in this class.
     */
    public static final String TAG = "ReactRootView[lff-rn2] ";
    /**
     * Bundle whose retain count is raised and lowered; both bundle-based start overloads set it.
     */
    private AHRNBundleInfo mCurrentBundleInfo;
    /**
     * Set only by the instance-based start; while it is null, attach and detach leave the retain
     * count untouched.
     */
    private AHRNInstance mCurrentRNInstance;
    /**
     * True while this view holds one retain count on mCurrentBundleInfo. It lets a start made
     * while already attached take the count itself, and stops detach from releasing a count that
     * was never taken.
     */
    private boolean mRetainCountIncreased = false;
    /**
     * Set by the ReactInstanceManager start; its hashCode identifies the instance in markers and
     * in module registration.
     */
    private ReactInstanceManager mReactInstanceManager = null;
    private Bundle mInitialProperties;
    /**
     * Taken from the MODULE_NAME_KEY property, so it can differ from the moduleName argument kept
     * in mCurrentModuleName.
     */
    private String mModuleName;
    private String mCurrentModuleName;
    private boolean isPerformanceTest;
    private boolean isFirstShouldContentAppeared = false;
    private AHRootViewStatusListener ahRootViewStatusListener;

    public AHReactRootViewBak(Context context) {
        super(context);
    }

    public AHReactRootViewBak(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHReactRootViewBak(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The flag is never reset, so a root that adds three children calls
        // isFirstShouldContentAppeared once, even across restarts.
        if (!isFirstShouldContentAppeared) {
            isFirstShouldContentAppeared = true;
            if (ahRootViewStatusListener != null) {
                ahRootViewStatusListener.isFirstShouldContentAppeared();
            }
        }

        // Markers are logged only while the property manager reports it has started; the listener
        // call above does not depend on this.
        if (!AHRNPropertyManager.get().isStart()) {
            return;
        }
        // The name comes from MODULE_NAME_KEY and the manager from the ReactInstanceManager
        // overload; its hashCode ties the marker to that instance.
        if (!TextUtils.isEmpty(mModuleName) && mReactInstanceManager != null) {
            ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED, "CUSTOM-" + mModuleName, mReactInstanceManager.hashCode());
        }
    }

    /**
     * 初始化 ReactNativeView
     *
     * @param bundleInfo        ReactNative Bundle包信息
     * @param envParams         环境参数
     * @param moduleName        模块名
     * @param initialProperties 初始值Bundle
     * @param callBack          初始化回调
     */
    public void startReactApplication(AHRNBundleInfo bundleInfo, AHRNEnvParams envParams, String moduleName, @Nullable Bundle initialProperties, AHRNUIViewManager.RNViewCreatedCallBack callBack) {
        // A null bundleInfo is only logged: no view is created and the callback is never invoked.
        if (bundleInfo != null) {
            mCurrentBundleInfo = bundleInfo;
            mCurrentModuleName = moduleName;
            mInitialProperties = initialProperties;

            // Reads the same two keys as the ReactInstanceManager overload. A missing
            // PERFORMANCE_TEST_KEY counts as false, and null properties leave earlier values in
            // place.
            if (mInitialProperties != null) {
                mModuleName = initialProperties.getString("MODULE_NAME_KEY");
                isPerformanceTest = initialProperties.getBoolean("PERFORMANCE_TEST_KEY", false);
            }
            // The callback is wrapped so that each creation result is logged before the caller
            // sees it, and this view is passed as the target. This overload does not set
            // mCurrentRNInstance.
            AHRNUIViewManager.initViewWithBundleInfo(bundleInfo, envParams, moduleName, initialProperties, new RNViewCreatedCallBackWrapper(callBack), this);
        } else {
            LogUtil.e(TAG, "startReactApplication bundleInfo is NULL");
        }
    }

    /**
     * Logs each creation outcome, then forwards the same arguments unchanged to the caller's
     * callback, which may be null.
     */
    private class RNViewCreatedCallBackWrapper implements AHRNUIViewManager.RNViewCreatedCallBack {

        private AHRNUIViewManager.RNViewCreatedCallBack mCallBack;

        public RNViewCreatedCallBackWrapper(AHRNUIViewManager.RNViewCreatedCallBack callBack) {
            this.mCallBack = callBack;
        }

        @Override
        public void onRNViewCreated(AHReactRootViewBak rootView, AHRNPreloadError exception) {
            // A null rootView marks failure, with the cause carried in exception.
            if (rootView == null) {
                LogUtil.e(TAG, "onRNViewCreated create error! error:" + exception);
            } else {
                LogUtil.d(TAG, "onRNViewCreated create success! rootView:" + rootView);
            }
            if (mCallBack != null) {
                mCallBack.onRNViewCreated(rootView, exception);
            }
        }
    }

    /**
     * 初始化 ReactNativeView
     *
     * @param instance          ReactNative 实例
     * @param bundleInfo        ReactNative Bundle包信息
     * @param moduleName        模块名
     * @param initialProperties 初始值Bundle
     */
    public void startReactApplication(AHRNInstance instance, AHRNBundleInfo bundleInfo, String moduleName, @Nullable Bundle initialProperties) {
        // Both the wrapper and its ReactInstanceManager must exist; otherwise only an error is
        // logged and nothing starts.
        if (instance != null && instance.getInstance() != null) {
            if (bundleInfo != null) {
                mCurrentRNInstance = instance;
                mCurrentBundleInfo = bundleInfo;
                mCurrentModuleName = moduleName;
                mInitialProperties = initialProperties;
                // If the view is already attached, onAttachedToWindow ran before any instance was
                // bound and took no count, so the count is taken here. The flag prevents a second
                // increment for the same attachment.
                if (getWindowToken() != null && !mRetainCountIncreased) {
                    AHRNInstanceManager.getInstance().increaseInstanceRetainCount(mCurrentBundleInfo);
                    mRetainCountIncreased = true;
                }
                // Continues into the ReactInstanceManager overload, which records the manager and
                // handles performance-test registration.
                startReactApplication(instance.getInstance(), moduleName, initialProperties);
            } else {
                LogUtil.e(TAG, "startReactApplication bundleInfo is NULL");
            }
        } else {
            LogUtil.e(TAG, "startReactApplication: there must some error happen, instance:" + instance);
        }
    }

    /**
     * 性能测试模式下登记模块后启动 ReactNative 应用
     *
     * @param reactInstanceManager `ReactInstanceManager` instance
     * @param moduleName           模块名
     * @param initialProperties    初始化参数
     */
    @Override
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties) {
        // Kept for onViewAdded, which uses its hashCode when logging markers.
        mReactInstanceManager = reactInstanceManager;
        if (initialProperties != null) {
            mModuleName = initialProperties.getString("MODULE_NAME_KEY");
            isPerformanceTest = initialProperties.getBoolean("PERFORMANCE_TEST_KEY", false);
        }
        // Registration needs performance mode, a manager and a module name. For example,
        // properties with PERFORMANCE_TEST_KEY true but no MODULE_NAME_KEY skip it.
        if (isPerformanceTest && reactInstanceManager != null && !TextUtils.isEmpty(mModuleName)) {
            AHRNPropertyManager.get().addModule(mModuleName, reactInstanceManager.hashCode(), 0L);
        }

        // The superclass start runs whether or not the module was registered.
        super.startReactApplication(reactInstanceManager, moduleName, initialProperties);
    }

    public AHRootViewStatusListener getAHRootViewStatusListener() {
        return ahRootViewStatusListener;
    }

    public void setAHRootViewStatusListener(AHRootViewStatusListener ahRootViewStatusListener) {
        this.ahRootViewStatusListener = ahRootViewStatusListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach decrements only when this view has incremented, so each increment is matched by a
        // decrement on the same mCurrentBundleInfo.
        if (mCurrentRNInstance == null) {
            LogUtil.e(TAG, "onAttachedToWindow, error: rn instance is null!");
        } else {
            LogUtil.v(TAG, "onAttachedToWindow, increaseInstanceRetainCount!");
            AHRNInstanceManager.getInstance().increaseInstanceRetainCount(mCurrentBundleInfo);
            mRetainCountIncreased = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag check also skips views whose count was never taken, such as views started only
        // from bundle info.
        if (mCurrentRNInstance == null || !mRetainCountIncreased) {
            LogUtil.e(TAG, "onDetachedFromWindow, error: rn instance is null!");
        } else {
            LogUtil.v(TAG, "onDetachedFromWindow, decreaseInstanceRetainCount!");
            AHRNInstanceManager.getInstance().decreaseInstanceRetainCount(mCurrentBundleInfo);
            // Clearing the flag makes a repeated detach a no-op and lets the next attach take a
            // fresh count.
            mRetainCountIncreased = false;
            // The detach event is reported only when a count was actually released.
            AHRNPreloadLogReporter.postReactRootViewDetachEvent(mCurrentBundleInfo);
        }
    }

    /**
     * Receives a single callback when the first child view is added to this root.
     */
    public interface AHRootViewStatusListener {
        void isFirstShouldContentAppeared();
    }
}
