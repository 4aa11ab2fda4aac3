// Stand-in for React Native's CatalystInstance: the bridge between Java and the JavaScript engine,
// which is not run here.
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.util.Collection;

public interface CatalystInstance {
    void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously, boolean isCommon);

    void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously, boolean isCommon);

    String getSourceURL();

    void extendNativeModules(NativeModuleRegistry modules);

    <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface);

    <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface);

    NativeModule getNativeModule(String moduleName);

    Collection<NativeModule> getNativeModules();

    <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);

    boolean isDestroyed();

    void destroy();
}
