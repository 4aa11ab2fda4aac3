/*
 * Registers a star rating view with React Native under the name AHRNRatingBarView. It sets default
 * drawables and sizes when the view is created, applies the star, starCount and clickable props,
 * and sends each rating change to JavaScript as a bubbling onRatingChange event. It defines no
 * commands of its own and passes any command on to the superclass.
 */
package com.calbedor.mainlib.business.reactnative.view.ratingbar;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseSimpleViewManager;
import com.calbedor.mainlib.common.view.AHRatingBar;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

public class AHRNRatingBarViewManager extends AHBaseSimpleViewManager<AHRNRatingBar> {
    public AHRNRatingBarViewManager(ReactInstanceManager reactInstanceManager) {
        super(reactInstanceManager);
    }

    /**
     * Returns null when there is no context. Otherwise it builds the view with empty, filled and
     * half-star drawables, 20dp star images, 15dp padding and half-star selection turned off.
     */
    @Override
    protected AHRNRatingBar createViewInstance(final ThemedReactContext context) {
        if (context == null) {
            return null;
        }
        final AHRNRatingBar ahrnRatingBar = new AHRNRatingBar(context);
        //默认值
        ahrnRatingBar.setStarEmptyDrawable(context.getResources().getDrawable(R.drawable.ahlib_icon_stars_normal));
        ahrnRatingBar.setStarFillDrawable(context.getResources().getDrawable(R.drawable.ahlib_icon_stars_red_check));
        ahrnRatingBar.setStarHalfDrawable(context.getResources().getDrawable(R.drawable.ahlib_icon_stars_red_press));
        ahrnRatingBar.setStarImageHeight(ScreenUtils.dpToPx(context, 20f));
        ahrnRatingBar.setStarImageWidth(ScreenUtils.dpToPx(context, 20f));
        ahrnRatingBar.setImagePadding(ScreenUtils.dpToPx(context, 15f));
        ahrnRatingBar.halfStar(false);
        ahrnRatingBar.setOnRatingChangeListener(new AHRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                WritableMap event = Arguments.createMap();
                event.putDouble("ratingCount", RatingCount);
                ((ReactContext) ahrnRatingBar.getContext()).getJSModule(RCTEventEmitter.class)
                        .receiveEvent(ahrnRatingBar.getId(), "onRatingChange", event);
            }
        });
        return ahrnRatingBar;
    }

    @ReactProp(name = "star")
    public void star(final AHRNRatingBar ahrnRatingBar, final float star) {
        ahrnRatingBar.setStar(star);
    }

    @ReactProp(name = "starCount")
    public void starCount(final AHRNRatingBar ahrnRatingBar, final int starCount) {
        ahrnRatingBar.setStarCount(starCount);
    }

    /**
     * This overloads starCount by parameter type and backs the clickable prop, not the star count.
     */
    @ReactProp(name = "clickable")
    public void starCount(final AHRNRatingBar ahrnRatingBar,
                          final boolean clickable) {
        ahrnRatingBar.setmClickable(clickable);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put("onRatingChange", MapBuilder.of("phasedRegistrationNames", MapBuilder.of(
                "bubbled", "onRatingChange")));
        return builder.build();
    }

    /**
     * An empty map means JavaScript can reach this view through no named commands.
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = new HashMap<>();
        return map;
    }

    @Override
    public void receiveCommand(AHRNRatingBar root, int commandId, ReadableArray args) {

        super.receiveCommand(root, commandId, args);
    }

    @Override
    public String getName() {
        return "AHRNRatingBarView";
    }
}
