/*
 * Extends ReactRootView to tell a listener once, when the first child view is added, to log
 * per-module content-appeared markers for performance tracking, and to pass every touch event to
 * an optional listener before normal dispatch. Module name and the performance flag come from the
 * initial properties given to startReactApplication, which must run before children appear for the
 * markers to be logged.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;

import javax.annotation.Nullable;

public class AHReactRootView extends ReactRootView {

    private ReactInstanceManager mReactInstanceManager = null;
    private AHRootViewStatusListener ahRootViewStatusListener;
    private boolean isFirstShouldContentAppeared = false;

    private String mModuleName;

    private boolean isPerformanceTest;

    public AHReactRootView(Context context) {
        super(context);
    }

    public AHReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only the first added child triggers the listener; a listener set after that never gets
        // this call.
        if (!isFirstShouldContentAppeared) {
            isFirstShouldContentAppeared = true;
            if (ahRootViewStatusListener != null) {
                ahRootViewStatusListener.isFirstShouldContentAppeared();
            }
        }
        // 添加性能跟踪
        if (AHRNPropertyManager.get().isStart() && !TextUtils.isEmpty(mModuleName) && mReactInstanceManager != null) {
            ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED, "CUSTOM-" + mModuleName, mReactInstanceManager.hashCode());
        }
    }

    @Override
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties) {
        mReactInstanceManager = reactInstanceManager;
        // 参数
        if (initialProperties != null) {
            mModuleName = initialProperties.getString("MODULE_NAME_KEY");
            isPerformanceTest = initialProperties.getBoolean("PERFORMANCE_TEST_KEY", false);
        }

        // 添加性能跟踪
        if (isPerformanceTest && mReactInstanceManager != null && !TextUtils.isEmpty(mModuleName)) {
            // A start time of 0 is recorded here, unlike the builder, which passes its build start
            // time.
            AHRNPropertyManager.get().addModule(mModuleName, mReactInstanceManager.hashCode(), 0L);
        }
        // The fields are set before calling super, so any onViewAdded triggered during that call
        // already sees the module name and manager.
        super.startReactApplication(reactInstanceManager, moduleName, initialProperties);
    }

    /**
     * RootView获得屏幕展示状态回调
     */
    public AHRootViewStatusListener getAHRootViewStatusListener() {
        return ahRootViewStatusListener;
    }

    /**
     * 设置显示状态监听器
     */
    public void setAHRootViewStatusListener(AHRootViewStatusListener ahRootViewStatusListener) {
        this.ahRootViewStatusListener = ahRootViewStatusListener;
    }

    public interface AHRootViewStatusListener {
        void isFirstShouldContentAppeared();
    }

    private OnDispatchTouchEventListener mTouchEventListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchEventListener != null) {
            // The listener's return value is ignored, so it cannot consume the event.
            mTouchEventListener.dispatchTouchEvent(ev);
        }
        // Outside debug, an exception from normal dispatch is printed and the event is reported as
        // not handled; in debug it propagates.
        if (false == LogUtil.isDebug) {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public interface OnDispatchTouchEventListener {
        boolean dispatchTouchEvent(MotionEvent ev);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener l) {
        mTouchEventListener = l;
    }
}
