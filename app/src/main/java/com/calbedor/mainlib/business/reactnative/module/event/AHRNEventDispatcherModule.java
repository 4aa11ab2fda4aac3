/*
 * Bridges named events between JavaScript and native code for one React instance. JS calls
 * sendEvent to broadcast through the shared AHRNEventManger and the message center, and calls
 * addEventListener to register this module in a per-event DispatcherBean. The manager later calls
 * that bean back through onReceiveEvent, which re-emits the event to JS under one device-event
 * name. The module keeps its own event-to-bean map so the same bean is reused when JS listens
 * again, and so each registration can be withdrawn from the singleton manager when the catalyst
 * instance is destroyed.
 */
package com.calbedor.mainlib.business.reactnative.module.event;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.mainlib.business.messagecenter.AHMessageCenter;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AHRNEventDispatcherModule extends AHBaseJavaModule implements IRNEventListener{
    /**
     * Holds one bean per event name for this module instance. The manager stores this same object,
     * so later unRegisterMessage calls pass it back to be matched.
     */
    private HashMap<String,DispatcherBean> mEventDispatcherMap = new HashMap<>();

    public AHRNEventDispatcherModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager) {
        super(reactContext, instanceManager);
    }

    @ReactMethod
    public void sendEvent(String event,ReadableMap readableMap,Promise promise){
        if(TextUtils.isEmpty(event)){
            if(promise!=null){
                promise.reject("event null");
            }
            return;
        }

        // The sender's module name falls back to "index" when the page parameter is missing. The
        // manager only delivers to beans whose moduleNameList contains this name.
        String moduleName = getParamValueString("PARAM_MODULE_NAME");
        if(TextUtils.isEmpty(moduleName)){
            moduleName = "index";
        }
        // The event goes first to RN listeners through the manager and then to the app's message
        // center; the promise resolves after both calls return.
        AHRNEventManger.getInstance().sendMessage(event,moduleName,readableMap);
        AHMessageCenter.forwardRnMessage(moduleName,event,readableMap);
        if(promise!=null){
            promise.resolve("success");
        }
    }

    @ReactMethod
    public void addEventListener(String event,ReadableArray readableArray,Promise promise){
        if(TextUtils.isEmpty(event)){
            if(promise!=null){
                promise.reject("event null");
            }
            return;
        }

        String defaultCurrentModule = getParamValueString("PARAM_MODULE_NAME");
        if(TextUtils.isEmpty(defaultCurrentModule)){
            defaultCurrentModule = "index";
        }

        // The listened-to modules always start with the current module. Names from readableArray
        // are appended after one copy of the current module is removed, so ["index","detail"] sent
        // from page "index" gives ["index","detail"]. Any conversion exception is swallowed,
        // leaving whatever list was built so far.
        List moduleKeyList = null;
        try {
            moduleKeyList = new ArrayList<>();
            moduleKeyList.add(defaultCurrentModule);
            List<Object> listenerModuleList = null;
            if (readableArray != null) {
                listenerModuleList = Arguments.toList(readableArray);
                if (listenerModuleList != null) {
                    if (listenerModuleList.contains(defaultCurrentModule)) {
                        listenerModuleList.remove(defaultCurrentModule);
                    }
                    moduleKeyList.addAll(listenerModuleList);
                }
            }
        }catch (Exception e){}

        // A repeated call for the same event reuses and overwrites the existing bean rather than
        // creating another. The manager's contains check keeps that bean from being listed twice.
        DispatcherBean dispatcherBean = mEventDispatcherMap.get(event);
        if(dispatcherBean == null){
            dispatcherBean = new DispatcherBean();
            mEventDispatcherMap.put(event,dispatcherBean);
        }
        dispatcherBean.eventListener = this;
        dispatcherBean.moduleNameList = moduleKeyList;
        // The instance manager's hash code tags the bean, so the four-argument sendMessage can
        // limit delivery to listeners of one React instance.
        dispatcherBean.instanceManagerId = mInstanceManager.hashCode();
        AHRNEventManger.getInstance().registerMessage(event,dispatcherBean);
        if(promise!=null){
            promise.resolve("success");
        }
    }

    @ReactMethod
    public void removeEventListener(String event){
        // Only the manager's registration is withdrawn; the bean stays in this module's map and is
        // reused if JS listens to the event again. For an event never added, get returns null,
        // which unRegisterMessage ignores.
        if(!TextUtils.isEmpty(event)){
            DispatcherBean dispatcherBean = mEventDispatcherMap.get(event);
            AHRNEventManger.getInstance().unRegisterMessage(event,dispatcherBean);
        }
    }

    @Override
    public void onReceiveEvent(String messageEvent, Bundle bundle) {
        // Every event reaches JS under the single name "AHRNEventDispatcherEventReminder". The
        // payload carries the original event name and the body converted from the Bundle, or null
        // when no bundle was sent.
        if(getReactApplicationContext()!=null){
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("event",messageEvent);
            writableMap.putMap("body",bundle!=null ? Arguments.fromBundle(bundle) : null);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("AHRNEventDispatcherEventReminder", writableMap);
        }
    }

    @Override
    public String getName() {
        return "AHRNEventDispatcherModule";
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Runs after the base cleanup and unregisters each bean in this module's map from the
        // singleton manager, so the manager stops calling this module once its instance is gone.
        clearEventListener();
    }

    private void clearEventListener(){
        Set<String> keys = mEventDispatcherMap.keySet();
        for(String key : keys){
            if(TextUtils.isEmpty(key)){
                continue;
            }
            DispatcherBean dispatcherBean = mEventDispatcherMap.get(key);
            AHRNEventManger.getInstance().unRegisterMessage(key,dispatcherBean);
        }
    }
}
