/*
 * Registers AHRNImageViewV2 with React Native under the component name AHRNImageView.
 * createViewInstance looks up the module name in the instance bundle held by AHRNInstanceManager
 * and builds the view with one shared Fresco controller builder. It also hooks the view's load
 * listeners so they emit onLoadError and onLoadComplete events to JS for that view's id. Props
 * then arrive through data, resizeMode and the border radius group, and after each prop batch
 * maybeUpdateView is called so the view rebuilds its image request.
 */
package com.calbedor.mainlib.business.reactnative.view.imageview;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewProps;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.image.ImageResizeMode;
import com.facebook.react.views.image.ReactImageView;
import com.facebook.yoga.YogaConstants;

import java.util.Map;

import javax.annotation.Nullable;

public class AHRNImageViewV2Manager extends SimpleViewManager<AHRNImageViewV2> {
    private static final String TAG = "ReactNative.ImageV2";
    private AbstractDraweeControllerBuilder mDraweeControllerBuilder;
    protected ReactInstanceManager mInstanceManager;

    public AHRNImageViewV2Manager(ReactInstanceManager instanceManager) {
        mInstanceManager = instanceManager;
    }

    /**
     * @brief 在创建ReactImageView之前获取DraweeController builder实例
     * @return AbstractDraweeControllerBuilder
     */
    public AbstractDraweeControllerBuilder getDraweeControllerBuilder() {
        // Created lazily on first use and then reused for every view this manager creates.
        if (mDraweeControllerBuilder == null) {
            mDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        }
        return mDraweeControllerBuilder;
    }

    @Override
    protected AHRNImageViewV2 createViewInstance(ThemedReactContext reactContext) {
        // Returns null when there is no context or the module name is empty. getModuleName gives
        // an empty name only when the bundle stores an empty string.
        if (null == reactContext) {
            return null;
        }

        String moduleName = getModuleName();

        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }

        final AHRNImageViewV2 imageViewV2 = new AHRNImageViewV2(
                reactContext,
                getDraweeControllerBuilder(),
                null,
                moduleName);


        imageViewV2.setOnLoadErrorListener(new AHRNImageViewV2.OnLoadErrorListener() {
            @Override
            public void onLoadError(String Type, String nslog, String msg) {
                WritableMap event = Arguments.createMap();
                event.putString("type", Type);
                event.putString("code", nslog);
                event.putString("message", msg);
                // Events are dropped when the instance has no current React context.
                ReactContext context = mInstanceManager.getCurrentReactContext();
                if (context == null) {
                    return;
                }
                // The event name must match a key in getExportedCustomBubblingEventTypeConstants
                // for JS to receive it.
                context
                        .getJSModule(RCTEventEmitter.class)
                        .receiveEvent(imageViewV2.getId(), "onLoadError", event);

            }
        });

        imageViewV2.setOnLoadCompleteListener(new AHRNImageViewV2.OnLoadCompleteListener() {
            @Override
            public void onLoadSuccess(String url) {
                WritableMap event = Arguments.createMap();
                event.putString("url", url);
                ReactContext context = mInstanceManager.getCurrentReactContext();
                if (context == null) {
                    return;
                }
                context
                        .getJSModule(RCTEventEmitter.class)
                        .receiveEvent(imageViewV2.getId(), "onLoadComplete", event);

            }
        });

        return imageViewV2;
    }


    @ReactProp(name = "data")
    public void setData(AHRNImageViewV2 view, ReadableMap data) {
        if (null == view) {
            return;
        }

        if (null == data) {
            return;
        }
        view.setData(data);
    }

    @Override
    public String getName() {
        return "AHRNImageView";
    }

    @ReactProp(name = "dummy")
    public void setDummy(AHRNImageViewV2 view, String data) {

    }

    @ReactPropGroup(
            names = {
                    ViewProps.BORDER_RADIUS,
                    ViewProps.BORDER_TOP_LEFT_RADIUS,
                    ViewProps.BORDER_TOP_RIGHT_RADIUS,
                    ViewProps.BORDER_BOTTOM_RIGHT_RADIUS,
                    ViewProps.BORDER_BOTTOM_LEFT_RADIUS
            },
            defaultFloat = YogaConstants.UNDEFINED)
    public void setBorderRadius(ReactImageView view, int index, float borderRadius) {
        // Undefined marks a prop that was reset and is passed through unconverted; other values
        // are converted from DIP to pixels.
        if (!YogaConstants.isUndefined(borderRadius)) {
            borderRadius = PixelUtil.toPixelFromDIP(borderRadius);
        }

        // Index 0 is borderRadius for all corners. Indexes 1 to 4 map to corners 0 to 3 in the
        // order top-left, top-right, bottom-right, bottom-left, so borderBottomRightRadius (index
        // 3) sets corner 2.
        if (index == 0) {
            view.setBorderRadius(borderRadius);
        } else {
            view.setBorderRadius(borderRadius, index - 1);
        }
    }

    @Override
    protected void onAfterUpdateTransaction(AHRNImageViewV2 view) {
        super.onAfterUpdateTransaction(view);
        // Runs after every prop of the batch is applied, so setData's defaultUri is already stored
        // when the placeholder is chosen.
        view.maybeUpdateView();
    }

    private String getModuleName() {
        Object moduleId = getParamValue("PARAM_MODULE_NAME");
        if (moduleId != null && moduleId instanceof String) {// 模块ID
            String value = (String) moduleId;
            return value;
        }
        // Fallback name when the bundle has no string under PARAM_MODULE_NAME; AHRNImageViewV2
        // sends it as an empty module extra.
        return "test_image";
    }

    public Object getParamValue(String key) {
        if (null == mInstanceManager || TextUtils.isEmpty(key)) {
            return null;
        }

        // The bundle is looked up per ReactInstanceManager, so each instance reads its own
        // parameters.
        Bundle instanceBundle = AHRNInstanceManager.getInstance().getInstanceBundle(mInstanceManager);

        if (null == instanceBundle) {
            return null;
        }

        if (instanceBundle.containsKey(key)) {
            return instanceBundle.get(key);
        }

        return null;
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(AHRNImageViewV2 view, @Nullable String resizeMode) {
        // The React Native helper maps the resize mode string to a Fresco scale type.
        view.setScaleType(ImageResizeMode.toScaleType(resizeMode));
    }

    @Override
    public
    @Nullable
    Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Declares both events as bubbling, under the same names the listeners emit.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put("onLoadError",
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onLoadError")));
        builder.put("onLoadComplete",
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onLoadComplete")));

        return builder.build();
    }
}
