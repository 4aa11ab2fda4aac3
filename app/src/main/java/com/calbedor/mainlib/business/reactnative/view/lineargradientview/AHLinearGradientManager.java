package com.calbedor.mainlib.business.reactnative.view.lineargradientview;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The linear gradient view as JS looks it up by name.
 */
public class AHLinearGradientManager extends SimpleViewManager<View> {

    @Override
    public String getName() {
        return "AHLinearGradient";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
