/*
 * Registers the AHRNScaleImageView component with React Native, loads its image from the
 * setImageUrlWithSize prop map and reports taps to JS as a bubbling onScaleImageViewClick event.
 * Each created view gets the same shared tap listener, which works out the React context and
 * target id from the tapped view itself, so one listener serves any number of views.
 */
package com.calbedor.mainlib.business.reactnative.view.scaleImageView;

import android.view.View;

import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AHRNScaleImageViewManager extends SimpleViewManager<AHRNScaleImageView> {
    private static final String TAG = AHRNScaleImageView.TAG;
    /**
     * Overwritten on every createViewInstance. The tap event reports the id of the tapped view, not
     * this field's id.
     */
    private AHRNScaleImageView mRoot;

    @Override
    protected AHRNScaleImageView createViewInstance(ThemedReactContext reactContext) {
        LogUtil.i(TAG, "createViewInstance");
        mRoot = new AHRNScaleImageView(reactContext);
        mRoot.setOnViewTapListener(clickListener);
        return mRoot;

    }

    /**
     * Expects a map with url and optionally width and height; a null map, or a map without url,
     * changes nothing.
     */
    @ReactProp(name = "setImageUrlWithSize")
    public void setImageUrlWithSize(AHRNScaleImageView scaleImageView, ReadableMap useParams) {

        if (null != useParams) {
            try {
                if (useParams.hasKey("url")) {
                    String imageUrl = useParams.getString("url");
                    if (LogUtil.isDebug) {
                        LogUtil.d(TAG, ",,,,,imageUrlWithSize URL:" + imageUrl);
                    }
                    //大小参数有传入
                    if (useParams.hasKey("width") && useParams.hasKey("height")) {
                        int imageWidth = useParams.getInt("width");
                        int imageHeight = useParams.getInt("height");
                        if (LogUtil.isDebug) {
                            LogUtil.d(TAG, ",,,,,width :" + imageWidth + ",,,,height:" + imageHeight);
                        }
                        // Negative sizes load nothing at all: width 300 with height -1 skips both
                        // loads, while 0 is accepted and passed to AHResizeOptions.
                        if (imageWidth >= 0 && imageHeight >= 0) {
                            scaleImageView.setImageUrl_V2(imageUrl, new AHResizeOptions(imageWidth, imageHeight));
                        }
                    } else {
                        scaleImageView.setImageUrl(imageUrl);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, ",,,imageUrlWithSize# E:" + e.getMessage());

            }

        }
    }


    @Override
    public String getName() {
        return "AHRNScaleImageView";
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return super.getExportedCustomDirectEventTypeConstants();
    }

    /**
     * 获取自定义事件列表,key为事件名称,可以在jsx和Java端交互的调用
     *
     * @return
     */
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // Each name in EVENTS is registered with the same string as its bubbled JS handler name,
        // so the view's onScaleImageViewClick prop receives the event.
        for (String event : EVENTS) {
            builder.put(event, MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", event)));
        }
        return builder.build();
    }

    //自定义事件名称
    private static final String[] EVENTS = {"onScaleImageViewClick"};


    private PhotoViewAttacher.OnViewTapListener clickListener = new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            LogUtil.d(TAG, "receiveEvent = OnViewTapListener");
            try {
                // Views made by createViewInstance hold the ThemedReactContext, which is a
                // ReactContext, so this cast works for them.
                ReactContext reactContext = (ReactContext) view.getContext();
                WritableMap map = Arguments.createMap();
                // The payload repeats the id used as the event target, letting JS tell which image
                // was tapped.
                map.putInt("ScaleImageTarget", view.getId());
                reactContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(view.getId(),
                                "onScaleImageViewClick",
                                map);
            } catch (Throwable e) {
                // Any failure while emitting is printed and dropped instead of propagating out of
                // the tap handler.
                e.printStackTrace();
            }
        }
    };
}
