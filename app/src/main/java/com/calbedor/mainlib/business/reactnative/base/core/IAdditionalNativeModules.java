/*
 * Contract that returns a list of React Native native modules for the ReactApplicationContext it
 * is given.
 */
package com.calbedor.mainlib.business.reactnative.base.core;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface IAdditionalNativeModules {
    List<NativeModule> getNativeModules(ReactApplicationContext reactContext);
}
