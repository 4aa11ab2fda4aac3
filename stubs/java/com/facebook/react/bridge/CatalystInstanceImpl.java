// Stand-in for React Native's CatalystInstanceImpl. It holds the native modules for Java callers;
// scripts are recorded by name but not run, since no JavaScript engine runs here.
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import com.facebook.react.listeners.JSBundleLoadObserver;

import java.util.Collection;

public class CatalystInstanceImpl implements CatalystInstance {
    private final ReactApplicationContext mReactContext;
    private final NativeModuleRegistry mNativeModuleRegistry;
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private volatile String mSourceURL;
    private volatile boolean mDestroyed;

    public CatalystInstanceImpl(ReactApplicationContext reactContext, NativeModuleRegistry registry,
                                NativeModuleCallExceptionHandler handler) {
        mReactContext = reactContext;
        mNativeModuleRegistry = registry;
        mNativeModuleCallExceptionHandler = handler;
    }

    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously, boolean isCommon) {
        mSourceURL = assetURL;
    }

    /** Records the bundle (it is not run) and tells the bundle load observer. */
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously, boolean isCommon) {
        mSourceURL = sourceURL;
        JSBundleLoadObserver.getInstance().onLoadScriptFromFile(hashCode(), fileName, false);
    }

    public String getSourceURL() {
        return mSourceURL;
    }

    public void extendNativeModules(NativeModuleRegistry modules) {
        mNativeModuleRegistry.registerModules(modules);
    }

    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return mNativeModuleRegistry.hasModule(nativeModuleInterface);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return mNativeModuleRegistry.getModule(nativeModuleInterface);
    }

    public NativeModule getNativeModule(String moduleName) {
        return mNativeModuleRegistry.getModule(moduleName);
    }

    public Collection<NativeModule> getNativeModules() {
        return mNativeModuleRegistry.getAllModules();
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return mReactContext.getJSModule(jsInterface);
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (NativeModule module : mNativeModuleRegistry.getAllModules()) {
            try {
                module.onCatalystInstanceDestroy();
            } catch (Exception e) {
                handleException(e);
            }
        }
    }

    void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        mNativeModuleCallExceptionHandler = handler;
    }

    public void handleException(Exception e) {
        if (mNativeModuleCallExceptionHandler != null) {
            mNativeModuleCallExceptionHandler.handleException(e);
        }
    }
}
