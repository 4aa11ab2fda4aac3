/*
 * Exposes a plain ReactViewGroup to React Native as "AHTrackerView" and attaches exposure data to
 * it for the view tracker. When the exposureData prop arrives, the setter builds a PVShowEntity
 * from eventId, pageName and the filtered optional "args" map, and stores it on the view through
 * ViewTrackerHelper. It then posts a short-delayed task that walks up the parent chain and asks
 * the nearest TrackerFrameLayout to recalculate. The child-management overrides hand each
 * operation straight to the group.
 */
package com.calbedor.mainlib.business.reactnative.view.viewtracker;

import android.text.TextUtils;
import android.view.View;

import com.calbedor.mainlib.business.exposure.PVShowEntity;
import com.calbedor.mainlib.business.exposure.ViewTrackerHelper;
import com.calbedor.wireless.viewtracker.internal.ui.TrackerFrameLayout;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.view.ReactViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * RN container view whose exposure data is reported through the view tracker.
 */
public class AHTrackerViewManager extends ViewGroupManager<ReactViewGroup> {
    private static final String PROP_EXPOSURE_DATA = "exposureData";
    @Override
    protected ReactViewGroup createViewInstance(ThemedReactContext reactContext) {
        return new ReactViewGroup(reactContext);
    }


    @Override
    public String getName() {
        // The component name that JS code must use to create this view.
        return "AHTrackerView";
    }

    @ReactProp(name = PROP_EXPOSURE_DATA)
    public void setExposureData(final ReactViewGroup view, ReadableMap args){


        // A null map clears the data: the view's tags under the keys -9002 and -9001 are set to
        // empty strings, and no new entity is attached.
        if (args == null) {
            view.setTag(-9002, "");
            view.setTag(-9001, "");
            return;
        }

        // Both keys must be present and non-empty; otherwise the call is ignored and whatever data
        // was attached earlier stays.
        if(!args.hasKey("eventId") || !args.hasKey("pageName")
                || TextUtils.isEmpty(args.getString("eventId"))
                || TextUtils.isEmpty(args.getString("pageName"))
                ){
            return;
        }

        try{
            Map<String,Object> arg = new HashMap<>();
            if(args.hasKey("args")){
                ReadableMap customArg = args.getMap("args");
                Map<String, Object> map = customArg.toHashMap();

                for (Map.Entry<String, Object> entry1 : map.entrySet()) {
                    // Entries with an empty key or an empty value are dropped. For example
                    // {"a":"1","b":""} keeps only "a". Every value is cast to String, so a
                    // non-string value throws, the outer catch logs it, and nothing is attached.
                    if((TextUtils.isEmpty(entry1.getKey())) || (TextUtils.isEmpty((String)entry1.getValue()))){
                        continue;
                    }
                   arg.put(entry1.getKey(),entry1.getValue());
                }

            }
            // The raw HashMap cast holds because arg is always created as a HashMap.
            ViewTrackerHelper.setShowData(view, new PVShowEntity(args.getString("eventId"), args.getString("pageName"), (HashMap) arg));
            // 触发一次重新计算

            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        View p = view;
                        // Runs 20 ms later on the view's queue and climbs while the parent is
                        // still a View. It stops at the first TrackerFrameLayout ancestor; if
                        // there is none, no recalculation happens.
                        while (p.getParent() instanceof View) {
                            if (p.getParent() instanceof TrackerFrameLayout) {
                                TrackerFrameLayout trackerFrameLayout = (TrackerFrameLayout) p.getParent();
                                trackerFrameLayout.triggerViewCalculate();
                                return;
                            }
                            p = (View) p.getParent();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }, 20);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * All four child operations use the ReactViewGroup's own methods, so the indices React Native
     * passes map directly onto the group's children.
     */
    @Override
    public void addView(ReactViewGroup parent, View child, int index) {
        parent.addView(child, index);
    }

    @Override
    public int getChildCount(ReactViewGroup parent) {
        return parent.getChildCount();
    }

    @Override
    public View getChildAt(ReactViewGroup parent, int index) {
        return parent.getChildAt(index);
    }

    @Override
    public void removeViewAt(ReactViewGroup parent, int index) {
        parent.removeViewAt(index);
    }

    @Override
    public void removeAllViews(ReactViewGroup parent) {
        parent.removeAllViews();
    }

}
