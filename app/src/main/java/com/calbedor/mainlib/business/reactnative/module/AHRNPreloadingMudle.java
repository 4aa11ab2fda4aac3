/*
 * Lets React Native request an RN bundle by module name, install it if needed, and learn where it
 * lives. RNBundleUpdateManager calls the listener back, and each outcome resolves the promise with
 * a map of module, filePath, version and code. Only an exception thrown while starting the request
 * rejects.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;

public class AHRNPreloadingMudle extends ReactContextBaseJavaModule {

    public AHRNPreloadingMudle(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void preloadingModule(final String moduleName, final Promise promise) {
        // An empty module name resolves with the bundle manager's parameter error code.
        if (TextUtils.isEmpty(moduleName)) {
            promise.resolve(getReadableMap(RNBundleUpdateManager.INSTAL_PARAMETER_ERROR, moduleName, "", ""));
            return;
        }
        try {
            RNBundleUpdateManager.getInstance().getOrInstallBundleInfo(moduleName,
                    new IRNBundleInstallListener() {
                        @Override
                        public void onBundleInstall(String moduleName, String version) {
                            // Success reports code 0 with the module's directory from
                            // AHRNDirManager and the installed version.
                            promise.resolve(getReadableMap(0, moduleName, AHRNDirManager.getRNDirPath(moduleName), version));
                        }

                        @Override
                        public void onError(String moduleName, int errorCode, String errorMsg) {
                            // Errors still resolve, carrying the manager's error code with an
                            // empty path and version, so JavaScript has to check the code.
                            promise.resolve(getReadableMap(errorCode, moduleName, "", ""));
                        }

                        @Override
                        public void complete() {
                        }
                    });
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    private WritableNativeMap getReadableMap(int code, String moduleName, String filePath, String version) {
        WritableNativeMap writableMap = Arguments.makeNativeMap(new Bundle());
        writableMap.putString("module", moduleName);
        writableMap.putString("filePath", filePath);
        writableMap.putString("version", version);
        writableMap.putInt("code", code);
        return writableMap;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, not under the class name.
        return "AHRNPreloadingManager";
    }
}
