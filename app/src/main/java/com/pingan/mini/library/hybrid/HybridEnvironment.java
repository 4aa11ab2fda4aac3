package com.pingan.mini.library.hybrid;

import com.pingan.anydoor.hybird.bridge.ADH5IfManager;

/**
 * Readies the pages' bridge: registers the native functions that the chrome client injects.
 */
public class HybridEnvironment {

    public static void init() {
        ADH5IfManager.initNativeFun();
    }
}
