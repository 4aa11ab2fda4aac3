package com.calbedor.mainlib.business.reactnative.view.cardview;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * The card container view: a frame that holds the JS children.
 */
public class RNCardViewManager extends ViewGroupManager<FrameLayout> {

    @Override
    public String getName() {
        return "RNCardView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
