/*
 * Uses the same wiring as AHRNBigTitleManager, but creates NewUIKitAHRNBigNavigationBar views and
 * registers them under the JavaScript name "NewUIKitAHRNBigTitleView". The "title" prop is passed
 * to setTitleText, and no commands or bubbling events are declared. The other overrides defer to
 * AHBaseSimpleViewManager, which receives the ReactInstanceManager.
 */
package com.calbedor.mainlib.business.reactnative.view.bigtitle;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseSimpleViewManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class NewUIKitAHRNBigTitleManager extends AHBaseSimpleViewManager<NewUIKitAHRNBigNavigationBar> {

    public NewUIKitAHRNBigTitleManager(ReactInstanceManager reactInstanceManager) {
        super(reactInstanceManager);
    }

    @Override
    protected NewUIKitAHRNBigNavigationBar createViewInstance(ThemedReactContext reactContext) {
        return new NewUIKitAHRNBigNavigationBar(reactContext);
    }

    /**
     * Called by React with the view and the new "title" value each time that prop changes.
     */
    @ReactProp(name = "title")
    public void star(AHRNBigNavigationBar ahrnBigNavigationBar, String title){
        ahrnBigNavigationBar.setTitleText(title);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Returns an empty map, so this component declares no bubbling events.
        return MapBuilder.<String, Object>builder().build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return new HashMap();
    }

    @Override
    public void onDropViewInstance(NewUIKitAHRNBigNavigationBar view) {
        super.onDropViewInstance(view);
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, NewUIKitAHRNBigNavigationBar view) {
        super.addEventEmitters(reactContext, view);
    }

    @Override
    protected void onAfterUpdateTransaction(NewUIKitAHRNBigNavigationBar view) {
        super.onAfterUpdateTransaction(view);
    }

    @Override
    public String getName() {
        // This string must match the name JavaScript uses when it looks up the native component.
        return "NewUIKitAHRNBigTitleView";
    }

}
