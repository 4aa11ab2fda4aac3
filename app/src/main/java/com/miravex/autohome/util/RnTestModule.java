/*
 * Runs an experiment-gated check that two React Native pages can load at once into one host
 * container. setTestView must be called first: it stores the container and takes its context as
 * the Activity. performRNTest checks the experiment variant, the preload init flag and a busy
 * flag, then posts two tasks 500 ms and 2000 ms later. Each task builds bundle info and
 * environment params and asks AHRNUIViewManager to create a root view. The callbacks add each
 * created view to the container, and the second one schedules clearing the container and resetting
 * the busy flag 8 s later.
 */
package com.miravex.autohome.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.common.ahrnpreload.entity.AHRNBundleInfo;
import com.calbedor.common.ahrnpreload.entity.AHRNEnvParams;
import com.calbedor.common.ahrnpreload.entity.AHRNManagerHoldType;
import com.calbedor.common.ahrnpreload.entity.AHRNPreloadError;
import com.calbedor.mainlib.business.reactnative.base.singleinstance.AHRNBundleInfoBuilder;
import com.calbedor.mainlib.business.reactnative.base.singleinstance.AHRNPreloadConfig;
import com.calbedor.mainlib.business.reactnative.base.singleinstance.AHRNUIViewManager;
import com.calbedor.mainlib.business.reactnative.base.singleinstance.AHReactRootViewBak;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

/**
 * 功能描述：rn2.0测试类，测试多个页面同时加载是否可以
 *
 */
public class RnTestModule {
    /**
     * Tag shared by every log line from this module.
     */
    private static final String RN_TEST_TAG = "RNTest[dev-rn2]";

    /**
     * Busy flag: cleared when a run starts and set back only from page 2's success callback, so
     * runs cannot overlap.
     */
    private boolean mCanDoRNTestNow = true;
    private ViewGroup mTestRNLinearLayout;
    private Activity activity;

    /**
     * The container's context must be an Activity, or the cast throws ClassCastException.
     */
    public void setTestView(ViewGroup testRNLinearLayout) {
        mTestRNLinearLayout = testRNLinearLayout;
        activity = (Activity) mTestRNLinearLayout.getContext();
    }

    private static boolean shouldPerformRNTest() {
        String version = AHABTesting.get().getTestVersionWithVariable("RN_TEST_20180408_AND");
        // "A".equals is also false for a null version, so a missing variant disables the test.
        return "A".equals(version);
    }

    /* 功能描述 : 启动RN测试流程 */
    public void performRNTest() {
        //判断是否开启abtest
        if (!shouldPerformRNTest()) {
            return;
        }
        //判断rn预加载容器是否初始化成功
        if (!AHRNPreloadConfig.sIsRNInited) {
            return;
        }
        //判断是否处于可以rn测试流程状态
        if (!mCanDoRNTestNow) {
            return;
        }
        // Cleared before the tasks are posted, so a repeat call while they are pending returns
        // early.
        mCanDoRNTestNow = false;


        //执行页面1的rn测试
        Runnable task1 = new Runnable() {
            public void run() {
                try {
                    //创建测试页面的rn bundle信息
                    AHRNBundleInfo bundleInfo = createRNBundleInfo1();
                    //初始化rn
                    Bundle bundle = new Bundle();
                    // Any Throwable is caught and logged, so a failure in this posted task does
                    // not reach the UI thread's looper.
                    AHRNUIViewManager.initViewWithBundleInfo(bundleInfo, createRNEnvParams(), "Page1", bundle, mRNViewCreatedCallBack1);
                } catch (Throwable e) {
                    LogUtil.e(RN_TEST_TAG, "error happen, " + e);
                    e.printStackTrace();
                }
            }
        };
        //执行页面2的rn测试
        Runnable task2 = new Runnable() {
            public void run() {
                try {
                    //创建测试页面的rn bundle信息
                    AHRNBundleInfo bundleInfo = createRNBundleInfo2();
                    //初始化rn
                    Bundle bundle = new Bundle();
                    AHRNUIViewManager.initViewWithBundleInfo(bundleInfo, createRNEnvParams(), "Page2", bundle, mRNViewCreatedCallBack2);
                } catch (Throwable e) {
                    LogUtil.e(RN_TEST_TAG, "error happen, " + e);
                    e.printStackTrace();
                }
            }
        };
        // The delays stagger the loads: page 2 starts 1500 ms after page 1.
        mTestRNLinearLayout.postDelayed(task1, 500);
        mTestRNLinearLayout.postDelayed(task2, 2000);
    }



    /* 功能描述 : 创建rn预加载环境配置 */
    private AHRNEnvParams createRNEnvParams() {
        // 初始化环境配置
        AHRNEnvParams envParams = new AHRNEnvParams();
        // 设置当前页面activity
        envParams.setCurrentActivity(activity);
        // No back-button handler is supplied for the test pages.
        envParams.setDefaultHardwareBackBtnHandler(null);
        // Native module exceptions are logged here and not rethrown.
        envParams.setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                LogUtil.e(RN_TEST_TAG, "mEnvParams: native error, " + e);
                e.printStackTrace();
            }
        });
        return envParams;
    }


    /* 功能描述 : 创建测试页面1的rn bundle信息 */
    private AHRNBundleInfo createRNBundleInfo1() {
        AHRNBundleInfo newBundleInfo = new AHRNBundleInfo();
        // bundle文件存放的绝对路径
        newBundleInfo.setAbsoluteFilePath("assets://" + "Test1.jsbundle");
        // bundle所属的包名
        newBundleInfo.setPackageName("Test1");
        // bundle的名称
        newBundleInfo.setBundleName("Test1.jsbundle");
        // bundle的版本
        newBundleInfo.setVersion("1.0.0");
        // bundle的大小
        newBundleInfo.setFileSize(AHRNBundleInfoBuilder.getTotalSpace(newBundleInfo.getAbsoluteFilePath()));
        // rn容器的id
        newBundleInfo.setEnvId(AHRNBundleInfoBuilder.createEnvId());
        // The file size comes from the asset path, and a new env id is generated on every call.
        newBundleInfo.setHoldType(AHRNManagerHoldType.LONG_TERM_TYPE);
        return newBundleInfo;
    }

    /* 功能描述 : 创建测试页面2的rn bundle信息 */
    private AHRNBundleInfo createRNBundleInfo2() {
        AHRNBundleInfo newBundleInfo = new AHRNBundleInfo();
        // bundle文件存放的绝对路径
        newBundleInfo.setAbsoluteFilePath("assets://" + "Test2.jsbundle");
        // bundle所属的包名
        newBundleInfo.setPackageName("Test2");
        // bundle的名称
        newBundleInfo.setBundleName("Test2.jsbundle");
        // bundle的版本
        newBundleInfo.setVersion("2.0.0");
        // bundle的大小
        newBundleInfo.setFileSize(AHRNBundleInfoBuilder.getTotalSpace(newBundleInfo.getAbsoluteFilePath()));
        // rn容器的id
        newBundleInfo.setEnvId(AHRNBundleInfoBuilder.createEnvId());
        // Same as page 1 except for the bundle name, package and version.
        newBundleInfo.setHoldType(AHRNManagerHoldType.LONG_TERM_TYPE);
        return newBundleInfo;
    }


    /* 功能描述 : 执行创建rootview逻辑 */
    private AHRNUIViewManager.RNViewCreatedCallBack mRNViewCreatedCallBack1 = new AHRNUIViewManager.RNViewCreatedCallBack() {
        @Override
        public void onRNViewCreated(AHReactRootViewBak rootView, AHRNPreloadError error) {
            // A null rootView means creation failed, and error carries the reason.
            if (rootView == null) {
                LogUtil.e(RN_TEST_TAG, "onRNViewCreated create error! error:" + error);
                return;
            }
            LogUtil.d(RN_TEST_TAG, "onRNViewCreated create success! rootView:" + rootView);
            // Views are added at full width and a height of 1 pixel; LinearLayout params assume
            // the container is a LinearLayout.
            mTestRNLinearLayout.addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        }
    };

    private AHRNUIViewManager.RNViewCreatedCallBack mRNViewCreatedCallBack2 = new AHRNUIViewManager.RNViewCreatedCallBack() {
        @Override
        public void onRNViewCreated(AHReactRootViewBak rootView, AHRNPreloadError error) {
            if (rootView == null) {
                LogUtil.e(RN_TEST_TAG, "onRNViewCreated create error! error:" + error);
                return;
            }
            LogUtil.d(RN_TEST_TAG, "onRNViewCreated create success! rootView:" + rootView);
            mTestRNLinearLayout.addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            // 8000 ms after page 2's view is added, the container is emptied, which also removes
            // page 1's view, and the next run is allowed.
            mTestRNLinearLayout.postDelayed(new Runnable() {
                public void run() {
                    try {
                        //回复允许进行rn测试流程
                        mTestRNLinearLayout.removeAllViews();
                        // If page 2 never succeeds, nothing in this class resets the flag, and
                        // later performRNTest calls return early.
                        mCanDoRNTestNow = true;
                    } catch (Throwable e) {
                        LogUtil.e(RN_TEST_TAG, "error happen, " + e);
                        e.printStackTrace();
                    }
                }
            }, 8000);
        }
    };

}
