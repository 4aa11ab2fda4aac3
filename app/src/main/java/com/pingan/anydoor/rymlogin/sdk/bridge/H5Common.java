package com.pingan.anydoor.rymlogin.sdk.bridge;

/**
 * Holder of the native functions the sign-in pages may call (window.H5Common.*): its public
 * static methods taking (HFJsCallbackParam, String) are registered by ADH5IfManager.initNativeFun.
 * The given pages call none yet.
 */
public class H5Common {
}
