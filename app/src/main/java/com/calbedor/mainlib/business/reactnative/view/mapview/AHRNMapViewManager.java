/*
 * Registers AHRNMapView with React Native under the name "AHRNMapView", creating one per themed
 * context and turning the "markData" prop into an AHRNMapView.setMarkData call. It also exports
 * the two bubbling events that the view emits.
 */
package com.calbedor.mainlib.business.reactnative.view.mapview;

import android.view.View;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseViewManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * ReactNatve嵌入的百度地图
 */

public class AHRNMapViewManager extends AHBaseViewManager<AHRNMapView> {



    public AHRNMapViewManager(final ReactInstanceManager reactManager) {
        super(reactManager);
    }

    @Override
    protected View createViewInstance(ThemedReactContext themedReactContext) {
        // No view is created for a null context.
        return themedReactContext != null ? new AHRNMapView(themedReactContext) : null;
    }




    /**
     * 属性值暴露给js使用
     */
    @ReactProp(name = "markData")
    public void setMarkData(final AHRNMapView mapView, final ReadableMap value) {
        // A null prop is ignored; missing keys default to gestures enabled, no markers and
        // position -1, which opens the own-location window once a fix arrives.
        if (mapView != null && value != null) {
            boolean isSupportGesture = true;
            ReadableArray markArray = null;
            int position = -1;
            if (value.hasKey("isSupportGesture")) {
                isSupportGesture = value.getBoolean("isSupportGesture");
            }
            if(value.hasKey("markArray")){
                markArray = value.getArray("markArray");
            }
            if(value.hasKey("position")){
                position = value.getInt("position");
            }
            // Each prop change rebuilds all markers and issues a new location request.
            mapView.setMarkData(isSupportGesture, markArray, position);
        }
    }

    /**
     * 注册冒泡事件：第一个key固定为phasedRegistrationNames，
     * bubbled的值为JS里绑定的事件回调函数名
     */
    @Override
    public
    Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Maps the native event names passed to receiveEvent in AHRNMapView to the JS props that
        // receive them during bubbling.
        return MapBuilder.<String, Object>builder()
                .put(
                        "onMapClick",// native层的事件
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onMapClick")))// 对应jsx的props
                .put(
                        "onMarkerClick",// native层的事件
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onMarkerClick")))// 对应jsx的props
                .build();
    }

    @Override
    public String getName() {
        // JS must use this name to look up the native component.
        return "AHRNMapView"; // 返回当前module的名字
    }

}
