/*
 * Exposes loadRNAdvert to JavaScript and hands each call to AHRNAdvertLoader on the main thread.
 */
package com.calbedor.mainlib.business.reactnative.advert.loader;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class AHRNAdvertLoaderModule extends ReactContextBaseJavaModule {

    public AHRNAdvertLoaderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void loadRNAdvert(final ReadableMap customParams, final Promise promise) {
        // Bridge methods run off the main thread, so posting here keeps the loader's
        // unsynchronized maps on the main thread, where the response module also delivers results.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AHRNAdvertLoader.getInstance().loadRNForRN(customParams, promise);
            }
        });
    }

    @Override
    public String getName() {
        return "AHRNAdvertLoaderModule";
    }
}
