/*
 * Registers AHRNAdvertView with React Native under the name "AHRNAdvertView" and forwards the
 * "data" prop from JavaScript to the view's setData.
 */
package com.calbedor.mainlib.business.reactnative.advert.view;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Android RN 规定的View 管理类
 */
public class AHRNAdvertViewManager extends SimpleViewManager<AHRNAdvertView> {
    @Override
    protected AHRNAdvertView createViewInstance(ThemedReactContext reactContext) {
        // The current Activity is used as the view's context when one exists. Otherwise the
        // ThemedReactContext is used.
        if (null != reactContext.getCurrentActivity()){
            return new AHRNAdvertView(reactContext.getCurrentActivity());
        }
        return new AHRNAdvertView(reactContext);
    }

    @Override
    public String getName() {
        return "AHRNAdvertView";
    }

    /**
     * Runs whenever the data prop is set from JavaScript. A null view or a null map is ignored.
     */
    @ReactProp(name = "data")
    public void setData(AHRNAdvertView advertView, ReadableMap readableMap) {
        if (null == advertView || null == readableMap){
            return;
        }
        advertView.setData(readableMap);
    }
}
