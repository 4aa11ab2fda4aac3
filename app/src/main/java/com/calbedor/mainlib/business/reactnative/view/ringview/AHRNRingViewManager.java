/*
 * Exposes the ring animation view to React Native as the AHRNRingAnimView component, creating one
 * view per JS element and driving it two ways: the isStarted prop and the start and stop commands
 * both end in the view's start or stop. Because stop also clears the view's started flag, a
 * stopped ring stays still when it is attached to a window again.
 */
package com.calbedor.mainlib.business.reactnative.view.ringview;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

/**
 * 转圈动画View调用层
 */
public class AHRNRingViewManager extends SimpleViewManager<AHRingAnimView> {

    /**
     * 控件名称
     *
     * @return
     */
    @Override
    public String getName() {
        return "AHRNRingAnimView";
    }

    @Override
    protected AHRingAnimView createViewInstance(ThemedReactContext reactContext) {
        return new AHRingAnimView(reactContext);
    }


    /**
     * 给js端提供调用方法的标识
     *
     * @return
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = new HashMap<>();
        // These ids must match the cases in receiveCommand: 0 runs start and 1 runs stop.
        map.put("start", 0);
        map.put("stop", 1);
        return map;
    }

    /**
     * 是否开始转动
     *
     * @param ringAnimView
     * @param isStarted
     */
    @ReactProp(name = "isStarted")
    public void setIsStarted(AHRingAnimView ringAnimView, boolean isStarted) {
        if (ringAnimView != null) {
            // false calls stop rather than doing nothing, so turning the prop off also rewinds the
            // animation to its first frame.
            if (isStarted) {
                ringAnimView.start();
            } else {
                ringAnimView.stop();
            }
        }
    }


    /**
     * 改写此方法,给js端提供调用方法的接口
     *
     * @param root
     * @param commandId
     * @param args
     */
    @Override
    public void receiveCommand(AHRingAnimView root, int commandId, ReadableArray args) {
        switch (commandId) {
            case 0:
                root.start();
                break;
            case 1:
                root.stop();
                break;
            // Any other id is ignored here and only passed on to the base class below.
            default:
                break;
        }
        super.receiveCommand(root, commandId, args);
    }


}
