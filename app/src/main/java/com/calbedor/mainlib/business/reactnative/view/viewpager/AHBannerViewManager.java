/*
 * Registers AHBanner with React Native under the name AHBannerView, and gives each instance the
 * shared React instance manager so its pages can run RN components. The bannerdata prop carries
 * the item array, the looping flag, the indicator style and the round-corner flag, applied in that
 * order before a manual re-layout. JS can also send setIndex, startScroll and stopScroll commands,
 * and taps bubble back as onItemPress.
 */
package com.calbedor.mainlib.business.reactnative.view.viewpager;

import android.util.Log;
import android.view.View;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseViewManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AHBannerViewManager extends AHBaseViewManager<AHBanner> {

    public AHBannerViewManager(ReactInstanceManager reactInstanceManager) {
        super(reactInstanceManager);
    }

    @Override
    public String getName() {
        return "AHBannerView";
    }

    @Override
    protected AHBanner createViewInstance(ThemedReactContext reactContext) {
        Log.d("tinker", "devuser 2018-7-19");
        return new AHBanner(reactContext, mInstanceManager);
    }

    /**
     * 轮播数据（包含了角标控制）
     */
    @ReactProp(name = "bannerdata")
    public void setBannerData(AHBanner view,ReadableMap readableMap){
        if(view == null || readableMap == null)return;
        // A missing itemarray passes null, which setData ignores, so only the remaining settings
        // take effect.
        ReadableArray readableArray = readableMap.hasKey("itemarray") ? readableMap.getArray("itemarray") : null;
        // isloop is passed to setData as its isAuto flag and defaults to false.
        boolean isLoop = readableMap.hasKey("isloop") ? readableMap.getBoolean("isloop") : false;
        view.setData(readableArray,isLoop);
        if(readableMap.hasKey("indicatorstyle")){
            ReadableMap indicatorstyle = readableMap.getMap("indicatorstyle");
            // Missing keys default to hidden, position 0 (right-aligned) and style 0, which keeps
            // the current color mode.
            boolean show = indicatorstyle.hasKey("show") ? indicatorstyle.getBoolean("show") : false;
            int position = indicatorstyle.hasKey("position") ? indicatorstyle.getInt("position") : 0;
            int style = indicatorstyle.hasKey("style") ? indicatorstyle.getInt("style") : 0;
            view.setIndicatorStyle(show,position,style);
        }
        // 设置是否启用圆角
        if (readableMap.hasKey("enableRoundCorner")) {
            view.setEnableRoundCorner(readableMap.getBoolean("enableRoundCorner"));
        }
        // Re-measures and lays out after all settings above are applied, so the new pages get the
        // current size.
        view.reLayout();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Maps the native onItemPress event to the onItemPress prop in the bubbling phase.
        return MapBuilder.<String, Object>builder()
                .put(
                        "onItemPress",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onItemPress")))
                .build();
    }

    @Override
    public @Nullable Map<String, Integer> getCommandsMap()
    {
        Map<String, Integer> map = new HashMap<String, Integer>();
        // These IDs must match the case values in receiveCommand.
        map.put("setIndex", 0);
        map.put("startScroll", 1);
        map.put("stopScroll", 2);
        return map;
    }

    @Override
    public void receiveCommand(View view, int commandId, @Nullable ReadableArray args) {
        // The base manager sees each command before the cases below.
        super.receiveCommand((AHBanner)view,commandId,args);
        switch (commandId)
        {
            case 0:
            {
                if(!(view instanceof AHBanner))return;
                int index = 0;
                try{
                    // The JS index is shifted by one for the pager, so setIndex(2) selects pager
                    // item 3. A missing or unreadable argument leaves the index at 0.
                    index = args.getInt(0) + 1;
                }catch (Exception e){

                }
                AHBanner banner = (AHBanner)view;
                banner.setCurrentItem(index);
                break;
            }
            case 1:
            {
                if(!(view instanceof AHBanner))return;
                AHBanner banner = (AHBanner)view;
                // Overrides the auto-scroll choice made by setData until bannerdata is set again.
                banner.setAutoScrollEnable(true);
                banner.startScroll();
                break;
            }
            case 2:
            {
                if(!(view instanceof AHBanner))return;
                AHBanner banner = (AHBanner)view;
                banner.setAutoScrollEnable(false);
                banner.stopScroll();
                break;
            }
        }
    }
}
