/*
 * Shows a React Native component inside a bottom sheet dialog and tears it down again. openDrawer
 * checks the requested height, then on the main thread closes any existing sheet, unmounts the
 * previous root view, starts the named component with the passed data as initial properties, and
 * shows the dialog. closeDrawer and onHostDestroy both dismiss the dialog and unmount the root
 * view. mBottomSheetDialog and mReactRootView hold the single current sheet.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.common.view.BottomSheetDialog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;

public class AHRNBottomSheetModule extends AHBaseJavaModule implements LifecycleEventListener {
    private ReactApplicationContext mReactContext;
    private BottomSheetDialog mBottomSheetDialog;
    private ReactRootView mReactRootView;

    public AHRNBottomSheetModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager) {
        super(reactContext, instanceManager);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this name, not by the class name.
        return "AHRNBottomDrawerModule";
    }

    @ReactMethod
    public void openDrawer(final String componentName, ReadableMap data, int heightDp, final Promise promise) {
        try {
            // The height is converted from dp. If heightDp is zero or less, or the sheet would be
            // taller than the screen, the call resolves with {code:0, msg:""} instead of
            // rejecting.
            final int height = (int) ScreenUtils.dpToPx(getCurrentActivity(), heightDp);
            if (heightDp > 0 && height <= ScreenUtils.getScreenHeight(getCurrentActivity())) {
                final ReadableMap rnData = data;
                // The dialog and view work is posted to the main looper, and the promise resolves
                // only after the dialog is shown.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The previous dialog is dismissed and its root view unmounted first, so
                        // at most one sheet stays mounted.
                        if (mBottomSheetDialog != null) {
                            mBottomSheetDialog.cancel();
                            mBottomSheetDialog.dismiss();
                        }
                        unmountRootView();
                        mBottomSheetDialog = new BottomSheetDialog(getCurrentActivity());
                        // The cancel button is disabled only when the key is present and true.
                        if (rnData != null && rnData.hasKey("disableCancel")) {
                            if (rnData.getBoolean("disableCancel")) {
                                mBottomSheetDialog.disableCancelButton();
                            }
                        }
                        FrameLayout frameLayout = new FrameLayout(getCurrentActivity());
                        ReactRootView reactRootView = new ReactRootView(getCurrentActivity());
                        mReactRootView = reactRootView;
                        // With an empty name or no instance manager, an empty root view is placed
                        // in the sheet.
                        if (!TextUtils.isEmpty(componentName) && mInstanceManager != null) {
                            Bundle bundle = Arguments.toBundle(rnData);
                            if (!TextUtils.isEmpty(componentName)) {
                                reactRootView.startReactApplication(mInstanceManager, componentName, bundle);
                            }
                        }
                        // The root view fills the width and takes exactly the validated pixel
                        // height.
                        frameLayout.addView(reactRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                        mBottomSheetDialog.setCustomeView(frameLayout);
                        mBottomSheetDialog.show();
                        promise.resolve(null);
                    }
                });
            } else {
                WritableMap err = Arguments.createMap();
                err.putInt("code", 0);
                err.putString("msg", "");
                promise.resolve(err);
            }
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }

    }

    @ReactMethod
    public void closeDrawer(Promise promise) {
        try {
            // The dialog is dismissed on the calling thread while unmounting is posted to the UI
            // thread, so the promise can resolve before the unmount runs.
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.cancel();
                mBottomSheetDialog.dismiss();
            }
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unmountRootView();
                }
            });
            promise.resolve(null);
        } catch (Exception e) {
            // The nested try means a failure while rejecting is only printed.
            try {
                promise.reject(e);
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Nulling the field makes repeated calls from close, reopen and destroy do nothing.
     */
    private void unmountRootView() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Cleans up the same way as closeDrawer, but unmounts directly on the thread delivering
        // the callback.
        try {
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.cancel();
                mBottomSheetDialog.dismiss();
            }
            unmountRootView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
