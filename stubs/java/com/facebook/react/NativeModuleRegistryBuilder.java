// Stand-in for React Native's NativeModuleRegistryBuilder: collects the native modules of packages.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class NativeModuleRegistryBuilder {
    private final ReactApplicationContext mReactApplicationContext;
    private final List<NativeModule> mModules = new ArrayList<>();

    public NativeModuleRegistryBuilder(ReactApplicationContext reactApplicationContext,
                                       ReactInstanceManager reactInstanceManager,
                                       boolean lazyNativeModulesEnabled) {
        mReactApplicationContext = reactApplicationContext;
    }

    public void processPackage(ReactPackage reactPackage) {
        List<NativeModule> modules = reactPackage.createNativeModules(mReactApplicationContext);
        if (modules != null) {
            mModules.addAll(modules);
        }
    }

    public NativeModuleRegistry build() {
        return new NativeModuleRegistry(mModules);
    }
}
