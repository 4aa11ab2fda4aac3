/*
 * Registers AHRNAdContainerView with React Native under that same name and passes the adParams
 * prop to it.
 */
package com.calbedor.mainlib.business.reactnative.advert;

import android.app.Activity;

import com.calbedor.advertsdk.common.util.L;
import com.calbedor.mainlib.core.ActivityStack;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class AHRNAdViewManager extends ViewGroupManager<AHRNAdContainerView> {

    @Override
    protected AHRNAdContainerView createViewInstance(ThemedReactContext reactContext) {
        // An Activity is preferred as the view's context, falling back to the top of ActivityStack
        // and finally to the React context when neither exists.
        Activity activity = reactContext.getCurrentActivity();
        if(activity == null) {
            activity = ActivityStack.getStackTop();
        }
        if(activity != null) {
            AHRNAdContainerView adContainerView = new AHRNAdContainerView(activity);
            L.d("ad_pv", "AHRNAdViewManager create a AHRNAdContainerView object:" + adContainerView.hashCode());
            return adContainerView;
        }
        else {
            AHRNAdContainerView adContainerView = new AHRNAdContainerView(reactContext);
            return adContainerView;
        }
    }

    @ReactProp(name = "adParams")
    public void setAdParams(AHRNAdContainerView adContainerView, ReadableMap param) {
        // A null prop value is ignored, so clearing adParams leaves the view's previous data in
        // place.
        if (adContainerView != null && param != null) {
            adContainerView.setData(param);
        }
    }

    @Override
    public String getName() {
        return "AHRNAdContainerView";
    }
}
