/*
 * Exposes AHRNRedRainView to React Native under the name AHRNRedRainView and registers onErrors
 * and onStop as direct events. The JS commands "start" and "stop" map to ids 1 and 2, which
 * receiveCommand turns into startGame and stopGame on the target view.
 */
package com.calbedor.mainlib.business.reactnative.module.redpacketrain;

import android.content.Context;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AHRNRedRainViewManager extends SimpleViewManager<AHRNRedRainView> {
    /**
     * Overwritten by each createViewInstance call, so it holds the context of the most recently
     * created view.
     */
    private Context context;

    private static final int START_CODE = 1;
    private static final int STOP_CODE = 2;
    private static final String START = "start";
    private static final String STOP = "stop";

    @Override
    protected AHRNRedRainView createViewInstance(ThemedReactContext reactContext) {
        context = reactContext;
        return new AHRNRedRainView(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put("onErrors", MapBuilder.of("registrationName", "onErrors"));
        builder.put("onStop", MapBuilder.of("registrationName", "onStop"));
        return builder.build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> commonMap = new HashMap<>();
        commonMap.put(START, START_CODE);
        commonMap.put(STOP, STOP_CODE);
        return commonMap;
    }

    @Override
    public void receiveCommand(AHRNRedRainView root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case START_CODE:
                root.startGame();
                break;
            case STOP_CODE:
                root.stopGame();
                break;
        }
    }

    @Override
    public String getName() {
        return "AHRNRedRainView";
    }
}
