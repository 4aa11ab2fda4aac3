/*
 * Relays messages from native code to JavaScript through an invisible MessageView component
 * registered as "AHRNMessagerView". The AHNToRMessager source is set in one of two ways: passed to
 * the constructor and then registered by setModulename, or read from params when the first view is
 * created. Each view this manager creates is kept in a list until React drops it. Every message
 * the messager delivers is converted from Bundles into a map and emitted to each listed view as
 * "receivedNativeMessage". JavaScript receives it as the bubbling onReceivedNativeMessage prop.
 */
package com.calbedor.mainlib.business.reactnative.view.messageview;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseViewManager;
import com.calbedor.mainlib.business.reactnative.module.message.AHNToRMessager;
import com.calbedor.mainlib.business.reactnative.module.message.SendMessageListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AHRNMessagerViewManager extends AHBaseViewManager<MessageView> implements SendMessageListener {
    /**
     * The most recently created view that is still alive; onSendMessage takes the JS event emitter
     * from its context for every view.
     */
    private MessageView mMessageView;
    /**
     * The views that receive each message; a view is added when created and removed when dropped.
     */
    private ArrayList<MessageView> mMessageViewList = new ArrayList<>();
    /**
     * The message source; it stays null until the constructor or addSendMessageListener sets it.
     */
    private AHNToRMessager mMessager;

    public AHRNMessagerViewManager(ReactInstanceManager reactInstanceManager) {
        super(reactInstanceManager);
    }

    /**
     * For AHRNMessagePackage: the messager comes with the package; setModulename registers this
     * manager with it.
     */
    public AHRNMessagerViewManager(AHNToRMessager messager) {
        super(null);
        mMessager = messager;
    }

    public void setModulename(String moduleName) {
        // Registers only when a messager exists and the name is non-empty; otherwise the call does
        // nothing.
        if (mMessager != null && !TextUtils.isEmpty(moduleName)) {
            mMessager.addSendMessageListener(moduleName, this);
        }
    }

    @Override
    public String getName() {
        return "AHRNMessagerView";
    }

    @Override
    protected MessageView createViewInstance(ThemedReactContext reactContext) {
        // The params lookup runs only while no messager is set, so it never runs after the
        // messager constructor; if params hold no messager, the lookup repeats on each creation.
        if (null == mMessager) {
            addSendMessageListener();
        }
        // This field holds the most recently created view that has not been dropped.
        mMessageView = new MessageView(reactContext);
        if (!mMessageViewList.contains(mMessageView)) {
            mMessageViewList.add(mMessageView);
        }
        return mMessageView;
    }

    @Override
    public void onDropViewInstance(android.view.View view) {
        super.onDropViewInstance(view);
        // When the dropped view was the current one, the last remaining view takes its place; with
        // [A, B] and B current, dropping B makes A current, and dropping A too leaves null.
        mMessageViewList.remove(view);
        if (mMessageView == view) {
            mMessageView = mMessageViewList.isEmpty() ? null : mMessageViewList.get(mMessageViewList.size() - 1);
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> commandsMap = new HashMap<>();
        commandsMap.put("receivedNativeMessage", 0);
        return commandsMap;
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // Maps the native event name to the bubbling JS prop, so handlers on parent components can
        // also receive it.
        builder.put("receivedNativeMessage", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onReceivedNativeMessage")));
        return builder.build();
    }

    @Override
    public void onSendMessage(String moduleName, Bundle message, Bundle option) {
        for (MessageView messageView : mMessageViewList) {
            if (null == messageView) {
                continue;
            }
            WritableMap messageMap = null;
            WritableMap optionMap = null;
            // A null message or option becomes a null entry in the event map rather than an empty
            // map.
            messageMap = message == null ? null : Arguments.fromBundle(message);
            if (null != option) {
                optionMap = Arguments.fromBundle(option);
            }
            WritableMap messageEvent = Arguments.createMap();
            messageEvent.putString("module", moduleName);
            messageEvent.putMap("message", messageMap);
            messageEvent.putMap("option", optionMap);
            ReactContext context = (ReactContext) mMessageView.getContext();
            RCTEventEmitter event = context.getJSModule(RCTEventEmitter.class);
            // Each view gets the same payload under its own id, so every mounted MessageView sees
            // every message.
            event.receiveEvent(messageView.getId(), "receivedNativeMessage", messageEvent);
        }
    }

    private String getModuleName() {
        // Returns "" when the param is missing or is not a String, which makes
        // addSendMessageListener skip registration.
        Object nameObj = getParamValue("PARAM_MODULE_NAME");
        if (null != nameObj && nameObj instanceof String) {
            return (String) nameObj;
        } else {
            return "";
        }
    }

    private void addSendMessageListener() {
        Object messageObj = getParamValue("PARAM_TO_R_MESSAGER");
        if (null != messageObj && messageObj instanceof AHNToRMessager) {
            // The messager is kept even when the module name is empty, so the lazy lookup in
            // createViewInstance does not run again and this manager stays unregistered.
            mMessager = (AHNToRMessager) messageObj;
            String moduleName = getModuleName();
            if (!TextUtils.isEmpty(moduleName)) {
                mMessager.addSendMessageListener(moduleName, this);
            }
        }
    }
}
