/*
 * A ReactRootView subclass that starts React rendering either through AHRNUIViewManager with
 * bundle info, or directly from a preloaded AHRNInstance, and reports when content first appears.
 * Both start paths record the bundle info, module name and initial properties. The instance path
 * then calls the overridden three-argument startReactApplication, which reads the MODULE_NAME_KEY
 * and PERFORMANCE_TEST_KEY properties and registers a timing start before handing off to the
 * superclass. onViewAdded later logs a CONTENT_APPEARED marker keyed by the same instance manager
 * hash. Attach and detach raise and lower the manager's retain count for mCurrentBundleInfo, and
 * mRetainCountIncreased tracks whether a decrement is still owed.
 */
package com.calbedor.mainlib.business.reactnative.base.singleinstance;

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

/**
 * rn渲染容器
 *
 * 自定义的ReactRootView容器。
 * 1、增加了view加入事件监听，可以进行烟囱统计
 * 2、增加startReactApplication接口，用于主动初始化rn渲染
 */

@Deprecated
public class AHReactRootViewBak extends ReactRootView {
    /**
     * Log tag prefix used by every log call in this class, including the nested callback wrapper.
     */
    public static final String TAG = "ReactRootView[lff-rn2] ";

    private Bundle mInitialProperties;

    /**
     * 设置View状态监听
     * @param ahRootViewStatusListener View状态监听
     */
    public void setAHRootViewStatusListener(AHRootViewStatusListener ahRootViewStatusListener) {
        this.ahRootViewStatusListener = ahRootViewStatusListener;
    }

    /**
     *  返回Root View Status 监听
     */
    public AHRootViewStatusListener getAHRootViewStatusListener() {
        return ahRootViewStatusListener;
    }

    /**
     * Optional listener; while it is null, the first-content notification is simply skipped.
     */
    private AHRootViewStatusListener ahRootViewStatusListener;

    /**
     * Set from PERFORMANCE_TEST_KEY; it decides whether a start registers a timing entry with
     * AHRNPropertyManager.
     */
    private boolean isPerformanceTest;
    /**
     * Module name taken from the MODULE_NAME_KEY property, kept apart from mCurrentModuleName,
     * which is the module name argument handed to React.
     */
    private String mModuleName;
    private String mCurrentModuleName;

    /**
     * One-shot flag that is never reset, so the listener fires at most once per view object.
     */
    private boolean isFirstShouldContentAppeared = false;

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

        // 第一次执行
        if (!isFirstShouldContentAppeared) {
            isFirstShouldContentAppeared = true;
            if (ahRootViewStatusListener != null) {
                ahRootViewStatusListener.isFirstShouldContentAppeared();
            }
        }

        // The marker is logged on every child addition, not only the first, provided
        // AHRNPropertyManager reports started, a property module name exists and an instance
        // manager was set. The "CUSTOM-" name plus the hashCode matches the key used by addModule
        // at start.
        boolean isStart = AHRNPropertyManager.get().isStart();
        if (isStart && !TextUtils.isEmpty(mModuleName) && mReactInstanceManager != null) {
            ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED, "CUSTOM-"+mModuleName, mReactInstanceManager.hashCode());
        }
    }

    /**
     * Only the instance-based start sets this, and attach and detach adjust the retain count only
     * while it is non-null.
     */
    private AHRNInstance mCurrentRNInstance;
    private AHRNBundleInfo mCurrentBundleInfo;
    /**
     * True while this view holds one retain count on mCurrentBundleInfo that detach must give
     * back.
     */
    private boolean mRetainCountIncreased = false;

    /**
     * 启动 ReactApplication -> 支持整个bundle预加载
     *
     * @param bundleInfo bundle信息
     * @param params 环境信息
     * @param moduleName MODULE
     * @param initialProperties init
     * @param callBack 回调
     */
    public void startReactApplication(AHRNBundleInfo bundleInfo,
                                      AHRNEnvParams params,
                                      String moduleName,
                                      @Nullable Bundle initialProperties,
                                      final AHRNUIViewManager.RNViewCreatedCallBack callBack) {
        // A null bundle info returns before any field is set, and the callback is never invoked in
        // that case.
        if (bundleInfo == null) {
            LogUtil.e(TAG, "startReactApplication bundleInfo is NULL");
            return;
        }
        mCurrentBundleInfo = bundleInfo;
        mCurrentModuleName = moduleName;
        mInitialProperties = initialProperties;
        // The properties are parsed here so the module name and test flag are already in place
        // before AHRNUIViewManager builds the view into this container.
        if (initialProperties != null) {
            mModuleName = initialProperties.getString("MODULE_NAME_KEY");
            isPerformanceTest = initialProperties.getBoolean("PERFORMANCE_TEST_KEY", false);
        }

        // 主动初始化view，传入当前容器
        AHRNUIViewManager.initViewWithBundleInfo(bundleInfo, params,
                moduleName, initialProperties,
                new RNViewCreatedCallBackWrapper(callBack), this);
    }

    /**
     * 启动 ReactApplication -> 支持单instancex预加载
     *
     * @param instance             RN instance
     * @param bundleInfo           RN Bundle info
     * @param moduleName           RN Module Name
     * @param initialProperties    Initial Properties
     */
    public void startReactApplication(AHRNInstance instance,
                                      AHRNBundleInfo bundleInfo,
                                      String moduleName,
                                      @Nullable Bundle initialProperties) {
        // The instance path needs both the wrapper and its ReactInstanceManager; otherwise it logs
        // and returns with no state changed.
        if (instance == null || instance.getInstance() == null) {
            LogUtil.e(TAG, "startReactApplication: there must some error happen, instance:" + instance);
            return;
        }

        if (bundleInfo == null) {
            LogUtil.e(TAG, "startReactApplication bundleInfo is NULL");
            return;
        }
        mCurrentRNInstance = instance;
        mCurrentBundleInfo = bundleInfo;
        mCurrentModuleName = moduleName;
        mInitialProperties = initialProperties;
        // If the view is already in a window, onAttachedToWindow ran while mCurrentRNInstance was
        // still null and took no count, so the count is taken here. The flag stops a repeated
        // start from adding a second count.
        if (getWindowToken() != null && !mRetainCountIncreased) {
            AHRNInstanceManager.getInstance().increaseInstanceRetainCount(mCurrentBundleInfo);
            mRetainCountIncreased = true;
        }
        // 给ReactRootView赋值instance、module_name
        this.startReactApplication(instance.getInstance(), moduleName, initialProperties);
    }


    /**
     * Kept in this class so onViewAdded can rebuild the same hashCode key that the timing start
     * used.
     */
    private ReactInstanceManager mReactInstanceManager = null;

    /**
     * A null properties bundle leaves the module name and test flag from any earlier start in
     * place; otherwise both are read again, so callers of this overload get the same fields.
     */
    @Override
    public void startReactApplication(ReactInstanceManager mReactInstanceManager, String moduleName, @Nullable Bundle initialProperties) {
        this.mReactInstanceManager = mReactInstanceManager;
        if (initialProperties != null) {
            mModuleName = initialProperties.getString("MODULE_NAME_KEY");
            isPerformanceTest = initialProperties.getBoolean("PERFORMANCE_TEST_KEY", false);
        }

        // 上报测速开始
        if (isPerformanceTest && mReactInstanceManager != null && !TextUtils.isEmpty(mModuleName)) {
            AHRNPropertyManager.get().addModule(mModuleName, mReactInstanceManager.hashCode(), 0L);
        }
        super.startReactApplication(mReactInstanceManager, moduleName, initialProperties);
    }

    /**
     * Only the instance-based start sets mCurrentRNInstance, so views started from bundle info
     * alone never take a retain count here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach decrements only when this view has incremented, so each increment is matched by a
        // decrement keyed on mCurrentBundleInfo.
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
        // The decrement needs both an instance and a held count. Clearing the flag lets a later
        // re-attach take a fresh count, and the detach event is reported with the same bundle
        // info.
        if (mCurrentRNInstance == null || !mRetainCountIncreased) {
            LogUtil.e(TAG, "onDetachedFromWindow, error: rn instance is null!");
        } else {
            LogUtil.v(TAG, "onDetachedFromWindow, decreaseInstanceRetainCount!");
            AHRNInstanceManager.getInstance().decreaseInstanceRetainCount(mCurrentBundleInfo);
            mRetainCountIncreased = false;

            AHRNPreloadLogReporter.postReactRootViewDetachEvent(mCurrentBundleInfo);
        }
    }

    /**
     * Logs whether view creation succeeded, using a null rootView as the failure sign with error
     * carrying the reason, then forwards to the caller's callback if one was given.
     */
    private class RNViewCreatedCallBackWrapper implements AHRNUIViewManager.RNViewCreatedCallBack {
        private AHRNUIViewManager.RNViewCreatedCallBack mCallBack;

        public RNViewCreatedCallBackWrapper(AHRNUIViewManager.RNViewCreatedCallBack callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onRNViewCreated(AHReactRootViewBak rootView, AHRNPreloadError error) {
            if (rootView == null) {
                LogUtil.e(TAG, "onRNViewCreated create error! error:" + error);
            } else {
                LogUtil.d(TAG, "onRNViewCreated create success! rootView:" + rootView);
            }

            if (mCallBack != null) {
                mCallBack.onRNViewCreated(rootView, error);
            }
        }
    }

    /**
     * Notified from onViewAdded when the first child view is added.
     */
    public interface AHRootViewStatusListener {
        void isFirstShouldContentAppeared();
    }
}
