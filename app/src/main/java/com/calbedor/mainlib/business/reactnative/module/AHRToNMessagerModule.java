/*
 * Forwards messages from JS to native code. sendMessage turns the JS maps into Bundles and hands
 * them, together with a module name, to an AHRToNMessager. The messager and the name come either
 * from the package constructor or from the instance params read through getParamValue. The
 * messager is looked up lazily on the first message. A message is silently dropped when no
 * messager is found or the module name is empty.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.reactnative.module.message.AHRToNMessager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * RN to Native
 */
public class AHRToNMessagerModule extends AHBaseJavaModule {

    private AHRToNMessager mMessager;

    public AHRToNMessagerModule(ReactApplicationContext reactContext, ReactInstanceManager manager) {
        super(reactContext, manager);
    }

    /**
     * Module name given by AHRNMessagePackage; used when the instance params carry none.
     */
    private String mModuleName;

    /**
     * For AHRNMessagePackage: the module name and the messager come with the package, not with
     * the instance params.
     */
    public AHRToNMessagerModule(String moduleName, ReactApplicationContext reactContext, AHRToNMessager messager) {
        // This constructor passes no ReactInstanceManager to the base class.
        super(reactContext, null);
        mModuleName = moduleName;
        mMessager = messager;
    }

    /**
     * A null map becomes a null Bundle rather than an empty one, so the receiver must handle null
     * for either argument.
     */
    @ReactMethod()
    public void sendMessage(ReadableMap rnParams, ReadableMap configMap) {
        Bundle rnParamBundle = null;
        if (rnParams != null) {
            rnParamBundle = BundleConverter.toBundle(rnParams);
        }
        Bundle configBundle = null;
        if (configMap != null) {
            configBundle = BundleConverter.toBundle(configMap);
        }
        onReceivedRNMessage(rnParamBundle, configBundle);
    }

    @Override
    public String getName() {
        return "AHRToNMessagerModule";
    }

    /**
     * The PARAM_MODULE_NAME instance param takes precedence over the constructor name. With
     * neither present the result is "", which makes onReceivedRNMessage drop the message.
     */
    private String getModuleName() {
        String moduleName = "";
        Object moduleNameParam = getParamValue("PARAM_MODULE_NAME");
        if (moduleNameParam != null && moduleNameParam instanceof String) {
            moduleName = (String) moduleNameParam;
        } else if (mModuleName != null) {
            moduleName = mModuleName;
        }
        return moduleName;
    }

    private void onReceivedRNMessage(Bundle rnParams, Bundle configParams) {
        // Once an AHRToNMessager is found in the params, it is cached in mMessager. If none is
        // found, the lookup is retried on the next message.
        if (mMessager == null) {
            Object messagerObj = getParamValue("PARAM_TO_N_MESSAGER");
            if (messagerObj != null && messagerObj instanceof AHRToNMessager) {
                mMessager = (AHRToNMessager) messagerObj;
            }
        }
        String moduleName = getModuleName();
        if (mMessager != null && !TextUtils.isEmpty(moduleName)) {
            mMessager.onReceivedRNMessage(moduleName, rnParams, configParams);
        }
    }

}
