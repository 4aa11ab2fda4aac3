/*
 * Exposes AHRNAudioView to JavaScript as the native component "AHRNAudioPlayer". Each created view
 * gets a listener that turns its playback state changes into an "onCallBack" event on that view's
 * React tag. That event is declared below as a bubbling event. JavaScript controls playback with
 * the command names "play", "pause" and "stop". getCommandsMap maps these to the ids 0 to 2, and
 * receiveCommand dispatches on those ids to the view.
 */
package com.calbedor.mainlib.business.reactnative.view.audioplay;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AHRNAudioPlayViewManager extends SimpleViewManager<AHRNAudioView> {

    /**
     * Command ids shared by getCommandsMap and the switch in receiveCommand; the two must stay in
     * step.
     */
    public static final int PLAY = 0;
    public static final int PAUSE = 1;
    public static final int STOP = 2;
    @Override
    protected AHRNAudioView createViewInstance(ThemedReactContext reactContext) {
        final AHRNAudioView ahrnAudioView = new AHRNAudioView(reactContext);
        // The listener ignores its state argument because the same value is already in the map
        // under "state".
        ahrnAudioView.setPlayListener(new AHRNAudioView.PlayerListener() {
            @Override
            public void onStateChange(int state, WritableMap writableMap) {
                sendAudioPlayerStateChange(ahrnAudioView, writableMap);
            }
        });
        return ahrnAudioView;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map map = new HashMap();
        map.put("play", PLAY);
        map.put("pause", PAUSE);
        map.put("stop", STOP);
        return map;
    }
    @Override
    public void receiveCommand(AHRNAudioView root, int commandId, @Nullable ReadableArray args) {
        // Argument layout per command: play takes a file path at index 0 and a start position at
        // index 1, while pause and stop take only the path. Ids not matched by the switch fall
        // through to the base call below.
        switch (commandId) {
            case PLAY:
                root.play(args.getString(0), args.getInt(1));
                break;
            case PAUSE:
                root.pause(args.getString(0));
                break;
            case STOP:
                root.stop(args.getString(0));
                break;
        }
        super.receiveCommand(root, commandId, args);
    }


    private void sendAudioPlayerStateChange(AHRNAudioView player, WritableMap data) {
        // The view was built with the ThemedReactContext passed to createViewInstance, so this
        // cast reaches the JS event emitter.
        ReactContext context = (ReactContext) player.getContext();
        context.getJSModule(RCTEventEmitter.class).receiveEvent(
                player.getId(),
                "onCallBack",
                data
        );
    }


    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // The "bubbled" registration name is the prop a JavaScript component sets to receive the
        // events sent by sendAudioPlayerStateChange.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put(
                "onCallBack",
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onCallBack"))
        );
        return builder.build();
    }

    @Override
    public String getName() {
        return "AHRNAudioPlayer";
    }

}
