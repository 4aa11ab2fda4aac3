/*
 * Builds a React root view for a business bundle. initViewWithBundleInfo checks its arguments,
 * records the start time and available memory, then asks AHRNInstanceManager for a business
 * instance and handles the result in a callback. On success it starts the given view, or a new
 * AHReactRootViewBak, on that instance and hands it to the caller; on failure it passes a null
 * view with an error. Each outcome ends with a root-view-start report carrying the elapsed time
 * and the memory reading taken before.
 */
package com.calbedor.mainlib.business.reactnative.base.singleinstance;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.common.ahrnpreload.entity.AHRNBundleInfo;
import com.calbedor.common.ahrnpreload.entity.AHRNEnvParams;
import com.calbedor.common.ahrnpreload.entity.AHRNInstance;
import com.calbedor.common.ahrnpreload.entity.AHRNPreloadError;
import com.calbedor.common.ahrnpreload.manager.AHRNInstanceManager;
import com.calbedor.common.ahrnpreload.util.MemoryUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import javax.annotation.Nullable;

/**
 * @Description: 获取ReactRootView
 */
@Deprecated
public class AHRNUIViewManager {

    private final static String TAG = "RNUIViewManager[lff-rn2] ";

    /**
     * Receives either a started view with a null error, or a null view with an error.
     */
    public interface RNViewCreatedCallBack {
        void onRNViewCreated(AHReactRootViewBak reactRootView, AHRNPreloadError rnPreloadError);
    }

    public static void initViewWithBundleInfo(final AHRNBundleInfo bundleInfo, final AHRNEnvParams envParams, final String moduleName,
                                              @Nullable final Bundle initialProperties, final RNViewCreatedCallBack viewCreatedCallBack) {
        // Convenience form that passes no existing view, so the success path creates a fresh one.
        initViewWithBundleInfo(bundleInfo, envParams, moduleName, initialProperties, viewCreatedCallBack, null);
    }

    public static void initViewWithBundleInfo(final AHRNBundleInfo bundleInfo, final AHRNEnvParams envParams, final String moduleName,
                                              @Nullable final Bundle initialProperties, final RNViewCreatedCallBack viewCreatedCallBack,
                                              final AHReactRootViewBak ret) {
        // Debug builds throw on bad input. Release builds only log and return, so the callback is
        // never invoked in that case.
        if (bundleInfo == null || TextUtils.isEmpty(moduleName) || viewCreatedCallBack == null) {
            LogUtil.e(TAG, "initViewWithBundleInfo: param is illegal, return");
            if (AHClientConfig.getInstance().isDebug()) {
                throw new IllegalArgumentException("initViewWithBundleInfo, param is illegal");
            }
            return;
        }

        final long startTime = System.currentTimeMillis();
        // Captured before the fetch so the report can set it against the memory reading taken at
        // report time.
        final long preRamMB = MemoryUtil.getAvailMemoryInKB(AHBaseApplication.getContext());

        //拿业务instance
        AHRNInstanceManager.ReactInstanceCreateCallBack reactInstanceCreateCallBack = new AHRNInstanceManager.ReactInstanceCreateCallBack() {

            @Override
            public void onReactInstanceCreated(AHRNInstance instance) {
                //stage: 返回viewgroup
                if (instance == null || instance.getInstance() == null) {
                    // A missing instance, or a missing inner instance, is treated as failure with
                    // error type -1.
                    AHRNPreloadError error = new AHRNPreloadError(-1);
                    viewCreatedCallBack.onRNViewCreated(null, error);
                    AHRNPreloadLogReporter.postReactRootViewStartEvent(preRamMB, System.currentTimeMillis() - startTime, error, bundleInfo);
                } else {
                    // Reuses the caller's view when one is given, otherwise creates one on the
                    // application context.
                    AHReactRootViewBak reactRootView = ret;
                    if (reactRootView == null) {
                        reactRootView = new AHReactRootViewBak(AHBaseApplication.getContext());
                    }
                    reactRootView.startReactApplication(instance, bundleInfo, moduleName, initialProperties);

                    //callBack ui
                    viewCreatedCallBack.onRNViewCreated(reactRootView, null);
                    // Duration is measured after the UI callback returns, so it includes the time
                    // that callback takes.
                    AHRNPreloadLogReporter.postReactRootViewStartEvent(preRamMB, System.currentTimeMillis() - startTime, null, bundleInfo);
                }
            }

            @Override
            public void onReactInstanceError(AHRNPreloadError error) {
                viewCreatedCallBack.onRNViewCreated(null, error);
                AHRNPreloadLogReporter.postReactRootViewStartEvent(preRamMB, System.currentTimeMillis() - startTime, error, bundleInfo);
            }
        };

        AHRNInstanceManager.getInstance().fetchBusinessInstance(bundleInfo, envParams, reactInstanceCreateCallBack);
    }


}
