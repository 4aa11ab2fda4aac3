/*
 * Exposes a React Native view named "AHRNSurfaceStatusView" whose JS side receives onBootResume,
 * onResume and onPause events. When a view is created, the manager reads an
 * AHRNSurfaceStatusNotifier from the "PARAM_STATE_NOTIFIER" parameter and registers itself as its
 * listener. The notifier then calls the SurfaceStatusListener methods, and each one sends an event
 * with no payload to mView's id through RCTEventEmitter.
 * getExportedCustomBubblingEventTypeConstants maps each event name to a bubbled prop name, so JS
 * handlers with those names receive them.
 */
package com.calbedor.mainlib.business.reactnative.view.surfacestatusview;

import android.view.View;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseViewManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * PARAM_STATE_NOTIFIER  用于通知状态的监听器，比如：生命周期。
 *
 */

public class AHRNSurfaceStatusViewManager extends AHBaseViewManager<View> implements SurfaceStatusListener {

    /**
     * The target of every event; it is null until the first view is created.
     */
    private View mView;

    private AHRNSurfaceStatusNotifier mNotifier;

    public AHRNSurfaceStatusViewManager(ReactInstanceManager reactInstanceManager) {
        super(reactInstanceManager);
    }

    @Override
    public String getName() {
        return "AHRNSurfaceStatusView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        // This registers once with each notifier that a view creation finds. mView then holds the latest
        // view, so all events go to that view's id.
        addSurfaceStatusListener();
        mView = new View(reactContext);
        return mView;
    }

    @Override
    public void onBootResume() {
        // Events that arrive before any view exists are dropped.
        if (null == mView) return;
        ((ReactContext) mView.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(mView.getId(), "onBootResume", null);
    }

    @Override
    public void onResume() {
        if (null == mView) return;
        ((ReactContext) mView.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(mView.getId(), "onResume", null);
    }

    @Override
    public void onPause() {
        if (null == mView) return;
        ((ReactContext) mView.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(mView.getId(), "onPause", null);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Each string serves both as the event name passed to receiveEvent and as the bubbled prop
        // name, so the two must stay identical.
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put("onBootResume",
                MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onBootResume")));
        builder.put("onResume",
                MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onResume")));
        builder.put("onPause",
                MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onPause")));
        return builder.build();
    }

    private void addSurfaceStatusListener() {
        Object object = getParamValue("PARAM_STATE_NOTIFIER");
        // Comparing with mNotifier keeps this manager from joining the same notifier again on each
        // view creation, which would deliver each event several times; instanceof already rejects
        // null.
        if (null != object && object instanceof AHRNSurfaceStatusNotifier && object != mNotifier) {
            mNotifier = (AHRNSurfaceStatusNotifier) object;
            mNotifier.addSurfaceStatusListener(this);
        }
    }

}
