/*
 * Callback for React Native advert loads, receiving a list of maps on success or a string on
 * failure.
 */
package com.calbedor.mainlib.business.reactnative.advert.loader;

import com.facebook.react.bridge.ReadableMap;

import java.util.List;

public interface IAdvertLoadCallBack {

    void onReceiveRNData(List<ReadableMap> data);
    void onRNFailure(String data);
}
