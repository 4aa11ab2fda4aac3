/*
 * Registers AHSwitchView with React Native as "AHSwitchView", sets its state from the "ischecked"
 * prop and reports changes as "topChange" events. A single static listener serves all views: it
 * reaches the wrapper through the CheckBox's parent and sends the wrapper's id and the new state.
 */
package com.calbedor.mainlib.business.reactnative.view.switchview;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * 使用自定义CheckBox
 *
 */
public class AHSwitchViewManager extends SimpleViewManager<AHSwitchView> {
    /**
     * The flag belongs to the manager, not to a view; createViewInstance resets it so that the
     * next setChecked call attaches the listener to the new view.
     */
    private boolean mHasAddListener = false;
    private static final CompoundButton.OnCheckedChangeListener ON_CHECKED_CHANGE_LISTENER = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A CheckBox without a parent sends no event.
            if (buttonView != null && buttonView.getParent() != null) {
                ViewGroup wrapperView = (ViewGroup) buttonView.getParent();
                ReactContext reactContext = (ReactContext) wrapperView.getContext();
                WritableMap event = Arguments.createMap();
                event.putInt("target", wrapperView.getId());
                event.putBoolean("ischecked", isChecked);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(wrapperView.getId(), "topChange", event);
            }
        }
    };

    public String getName() {
        return "AHSwitchView";
    }


    @Override
    protected AHSwitchView createViewInstance(ThemedReactContext reactContext) {
        AHSwitchView mSwitchView = new AHSwitchView(reactContext);
        mHasAddListener = false;
        return mSwitchView;
    }

    @ReactProp(name = "ischecked")
    public void setChecked(AHSwitchView view, boolean value) {
        // On the first prop the value is set before the listener is attached, so the initial state
        // emits no event; later changes, whether by tap or by prop, do emit topChange.
        view.setChecked(value);
        if(!mHasAddListener){
            mHasAddListener = true;
            view.setOnCheckedChangeListener(ON_CHECKED_CHANGE_LISTENER);
        }
    }



}
