/*
 * Exposes the zoom image view to React Native under the name AHRNZoomImageView. Each new view gets
 * the shared click listener on its inner image, which emits an onZoomImageViewClick event. The
 * imageUrl and autoZoom props are forwarded to the view, and command 0 (stopAutoZoom) halts the
 * pulse. The event name in the listener must match the one registered in the bubbling-event
 * constants, or the JavaScript handler is never wired.
 */
package com.calbedor.mainlib.business.reactnative.view.zoomview;

import android.view.View;

import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

public class AHRNZoomImageViewManager extends SimpleViewManager<AHRNZoomImageView> {
    private static final String TAG = AHRNZoomImageView.TAG;
    /**
     * Overwritten by every createViewInstance call, so it refers only to the most recently created
     * view.
     */
    private AHRNZoomImageView mRoot;
    /**
     * One listener instance is shared by every view this manager creates, so it finds its target
     * from the clicked view and not from mRoot.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                ReactContext reactContext = (ReactContext) v.getContext();
                WritableMap event = Arguments.createMap();
                // Both the target and the emitting id come from the AHRNZoomImageView that
                // contains the clicked view.
                View root = v;
                // Climbs from the inner image to the enclosing AHRNZoomImageView. If no ancestor
                // matches, the loop stops at the topmost View and that view's id is used.
                while (!(root instanceof AHRNZoomImageView) && root.getParent() instanceof View) {
                    root = (View) root.getParent();
                }
                event.putInt("target", root.getId());
                // Any failure, such as the context not being a ReactContext, is caught and printed
                // so that a click does not crash. The log line below still runs.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(root.getId(),
                        "onZoomImageViewClick", event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            LogUtil.i(TAG, "receiveEvent = onZoomImageViewClick");
        }

    };

    @Override
    protected AHRNZoomImageView createViewInstance(ThemedReactContext reactContext) {
        LogUtil.i(TAG, "createViewInstance 3");
        mRoot = new AHRNZoomImageView(reactContext);
        mRoot.getImageView().setOnClickListener(mClick);
        return mRoot;
    }

    @ReactProp(name = "imageUrl")
    public void imageUrl(AHRNZoomImageView view, String imageUrl) {
        view.setImageUrl(imageUrl);
        LogUtil.i(TAG, "imageUrl = " + imageUrl);
    }

    @ReactProp(name = "autoZoom")
    public void autoZoom(AHRNZoomImageView view, boolean autoZoom) {
        if (autoZoom) {
            view.startAutoZoom();
        } else {
            view.stopAutoZoom();
        }
        LogUtil.i(TAG, "autoZoom = " + autoZoom);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = new HashMap<>();
        // JavaScript sends the integer mapped to this name, and receiveCommand matches it in case
        // 0.
        map.put("stopAutoZoom", 0);
        return map;
    }

    @Override
    public void receiveCommand(AHRNZoomImageView view, int commandType, ReadableArray args) {
        LogUtil.i(TAG, "receiveCommand = " + commandType);
        switch (commandType) {
            case 0: {
                view.stopAutoZoom();
            }
            break;
            default:
                break;
        }
        // Handling is passed on to the base class afterwards, including for unknown ids that fall
        // to default.
        super.receiveCommand(view, commandType, args);
    }

    /**
     * Returns the number at index, or logs and returns 0 when args is null or that slot is not a
     * number.
     */
    private static int getInt(ReadableArray args, int index) {
        if (args != null && ReadableType.Number.equals(args.getType(index))) {
            return args.getInt(index);
        }
        LogUtil.e(TAG, "getInt args = " + args);
        return 0;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        String eventName = "onZoomImageViewClick";
        // Registering under phasedRegistrationNames.bubbled lets the event propagate up through
        // JavaScript parents.
        builder.put(
                eventName,
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", eventName)));
        return builder.build();
    }

    @Override
    public String getName() {
        return "AHRNZoomImageView";
    }

}
