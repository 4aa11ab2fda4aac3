/*
 * Exposes AHIndicatorView to React Native under that name, with props for the dot count, the
 * normal and active colors, and the current index. Invalid values are dropped silently: counts
 * below 1, negative indices, and color strings that Color.parseColor rejects.
 */
package com.calbedor.mainlib.business.reactnative.view.viewpager;

import android.graphics.Color;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class AHIndicatorViewManager extends SimpleViewManager<AHIndicatorView> {

    @Override
    public String getName() {
        return "AHIndicatorView";
    }

    @Override
    protected AHIndicatorView createViewInstance(ThemedReactContext reactContext) {
        return new AHIndicatorView(reactContext);
    }

    @ReactProp(name = "count")
    public void setCount(AHIndicatorView indicatorView,int count) {
        // A count of 0 or less is ignored, so the view keeps its previous count.
        if (indicatorView == null || count <= 0) {
            return;
        }
        indicatorView.setCount(count);
    }

    @ReactProp(name = "normalColor")
    public void setNormalColor(AHIndicatorView indicatorView,String color) {
        if (indicatorView == null) {
            return;
        }
        try {
            // Accepts forms such as "#RRGGBB" or "#AARRGGBB". A null or malformed string throws,
            // the exception is caught below, and the old color stays.
            int normalColor = Color.parseColor(color);
            indicatorView.setNormalColor(normalColor);
        } catch (Exception e) {
            // ignore
        }
    }

    @ReactProp(name = "activeColor")
    public void setActiveColor(AHIndicatorView indicatorView,String color) {
        if (indicatorView == null) {
            return;
        }
        try {
            int activeColor = Color.parseColor(color);
            indicatorView.setActiveColor(activeColor);
        } catch (Exception e) {
            // ignore
        }
    }

    @ReactProp(name = "currentindex")
    public void setCurrentIndex(AHIndicatorView indicatorView,int current) {
        // A negative index is ignored and the current selection stays.
        if (indicatorView == null || current < 0) {
            return;
        }
        indicatorView.setCurrentIndex(current);
    }
}
