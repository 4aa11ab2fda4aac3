package com.quanora.iloanlib.platform.utils;

import android.content.Context;

import com.pingan.facepp.Sdk.SdkResources;

/**
 * The SDK's own resources (layouts, strings, config XML), set up when the SDK starts and dropped
 * when it ends.
 */
public class IloanLibFactory {
    public static SdkResources selfResources;

    public static void init(Context context, String sdkName) {
        selfResources = new SdkResources(context, sdkName);
    }

    public static void exit() {
        selfResources = null;
    }
}
