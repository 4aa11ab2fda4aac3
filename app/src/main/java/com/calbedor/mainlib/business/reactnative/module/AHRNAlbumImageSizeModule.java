package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The album image size module as JS looks it up by name.
 */
public class AHRNAlbumImageSizeModule extends AHBaseJavaModule {

    public AHRNAlbumImageSizeModule(ReactApplicationContext reactContext, ReactInstanceManager reactInstanceManager) {
        super(reactContext, reactInstanceManager);
    }

    @Override
    public String getName() {
        return "AHRNAlbumImageSizeModule";
    }
}
