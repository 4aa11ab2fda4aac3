// Stand-in for React Native's ReactInstanceManager. No JavaScript engine runs here: creating the
// context builds the native modules of the packages and tells the listeners, and the bundle is
// recorded but not run.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    public interface ReactInstanceDestroyListener {
        void onReactInstanceManagerDestoryed(ReactInstanceManager reactInstanceManager);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private final List<ReactInstanceEventListener> mEventListeners = new CopyOnWriteArrayList<>();
    private final List<ReactInstanceDestroyListener> mDestroyListeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> mAttachedRootViews = new CopyOnWriteArrayList<>();
    private final DevSupportManager mDevSupportManager;
    private volatile ReactContext mCurrentReactContext;
    private volatile boolean mHasStartedCreatingInitialContext;
    private volatile boolean mDestroyed;
    private String mFilePath;
    private LifecycleState mLifecycleState;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private Activity mCurrentActivity;

    ReactInstanceManager(Application application, Activity currentActivity, List<ReactPackage> packages,
                         String jsBundleFile, LifecycleState initialLifecycleState,
                         NativeModuleCallExceptionHandler handler, DefaultHardwareBackBtnHandler backBtnHandler) {
        mApplication = application;
        mCurrentActivity = currentActivity;
        mPackages = new ArrayList<>(packages);
        mFilePath = jsBundleFile;
        mLifecycleState = initialLifecycleState;
        mNativeModuleCallExceptionHandler = handler;
        mDefaultBackButtonImpl = backBtnHandler;
        mDevSupportManager = new DevSupportManager(jsBundleFile);
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
        mDevSupportManager.setSourceUrl(filePath);
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(mPackages);
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public void createReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        recreateReactContextInBackground();
    }

    public void recreateReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        UiThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                setupReactContext(createReactContext());
            }
        });
    }

    private ReactApplicationContext createReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, this, false);
        for (ReactPackage reactPackage : mPackages) {
            builder.processPackage(reactPackage);
        }
        CatalystInstanceImpl catalystInstance =
                new CatalystInstanceImpl(context, builder.build(), mNativeModuleCallExceptionHandler);
        context.initializeWithInstance(catalystInstance);
        if (mFilePath != null) {
            catalystInstance.loadScriptFromFile(mFilePath, mFilePath, false, false);
        }
        return context;
    }

    private void setupReactContext(ReactContext context) {
        if (mDestroyed) {
            return;
        }
        mCurrentReactContext = context;
        for (com.facebook.react.bridge.NativeModule module : context.getCatalystInstance().getNativeModules()) {
            module.initialize();
        }
        if (mLifecycleState == LifecycleState.RESUMED && mCurrentActivity != null) {
            context.onHostResume(mCurrentActivity);
        }
        for (ReactRootView rootView : mAttachedRootViews) {
            rootView.onAttachedToReactInstance();
        }
        for (ReactInstanceEventListener listener : mEventListeners) {
            listener.onReactContextInitialized(context);
        }
    }

    public void registerAdditionalPackages(List<ReactPackage> packages) {
        if (packages == null || packages.isEmpty()) {
            return;
        }
        ReactContext context = mCurrentReactContext;
        List<ReactPackage> added = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            if (!mPackages.contains(reactPackage)) {
                mPackages.add(reactPackage);
                added.add(reactPackage);
            }
        }
        if (context == null || !(context instanceof ReactApplicationContext)) {
            return;
        }
        NativeModuleRegistryBuilder builder =
                new NativeModuleRegistryBuilder((ReactApplicationContext) context, this, false);
        for (ReactPackage reactPackage : added) {
            builder.processPackage(reactPackage);
        }
        context.getCatalystInstance().extendNativeModules(builder.build());
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mEventListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mEventListeners.remove(listener);
    }

    public void addReactInstanceDestroyListener(ReactInstanceDestroyListener listener) {
        mDestroyListeners.add(listener);
    }

    public void removeReactInstanceDestroyListener(ReactInstanceDestroyListener listener) {
        mDestroyListeners.remove(listener);
    }

    public void attachRootView(ReactRootView rootView) {
        mAttachedRootViews.add(rootView);
        if (mCurrentReactContext != null) {
            rootView.onAttachedToReactInstance();
        }
    }

    public void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        onHostResume(activity);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostResume(activity);
        }
    }

    public void onHostPause() {
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostPause();
        }
    }

    public void onHostPause(Activity activity) {
        onHostPause();
    }

    public void onHostDestroy() {
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostDestroy();
        }
    }

    public void onBackPressed() {
        // With no JavaScript to handle the back press, the default handling runs at once.
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onNewIntent(Intent intent) {
        ReactContext context = mCurrentReactContext;
        if (context != null && mCurrentActivity != null) {
            context.onNewIntent(mCurrentActivity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        ReactContext context = mCurrentReactContext;
        mCurrentReactContext = null;
        if (context != null) {
            context.onHostDestroy();
            context.destroy();
        }
        for (ReactInstanceDestroyListener listener : mDestroyListeners) {
            listener.onReactInstanceManagerDestoryed(this);
        }
    }
}
