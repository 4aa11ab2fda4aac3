package com.calbedor.mainlib.business.reactnative.module;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

/**
 * RN传来的参数（ReadableMap）转成Bundle
 */
public class BundleConverter {

    public static Bundle toBundle(ReadableMap map) {
        return map == null ? null : Arguments.toBundle(map);
    }
}
