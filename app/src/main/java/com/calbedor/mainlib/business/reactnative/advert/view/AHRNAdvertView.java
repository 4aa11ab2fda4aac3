/*
 * Hosts a React Native component inside an advert view. setData reads the "json" and "component"
 * strings from a map sent by JavaScript and starts a ReactRootView for that component. The root
 * view runs on the instance manager held by the AHRNAdvertLoader singleton, and the whole incoming
 * map goes to the component as its "data" bundle. The same JSON is then parsed into an
 * AdvertItemBean for page-view data. reLayout forces a measure and layout pass once the new child
 * is added.
 */
package com.calbedor.mainlib.business.reactnative.advert.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.mainlib.business.reactnative.advert.loader.AHRNAdvertLoader;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

/**
 * Android RN 首页广告
 */
public class AHRNAdvertView extends AdvertView {

    public AHRNAdvertView(Context context) {
        super(context);
    }

    public AHRNAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both keys must be non-empty, or nothing is rendered or reported. A null instance manager
     * returns before setPVData, so no page-view data is recorded. An exception while rendering is
     * only logged, and setPVData still runs.
     */
    public void setData(ReadableMap data) {
        if (null == data){
            return;
        }
        String jsonData = "";
        if (data.hasKey("json")) {
            jsonData = data.getString("json");
        }
        String componentName = "";
        if (data.hasKey("component")) {
            componentName =  data.getString("component");
        }
        if (TextUtils.isEmpty(jsonData) || TextUtils.isEmpty(componentName)) {
            return;
        }
        try{
            Context context = this.getContext();
            if (null != context) {
                Bundle bundle = new Bundle();
                bundle.putBundle("data", Arguments.toBundle(data));
                ReactInstanceManager reactInstanceManager = AHRNAdvertLoader.getInstance().getReactInstanceManager();
                if (null == reactInstanceManager) {
                    return;
                }
                // Old children are removed so that a repeated setData call replaces the previous
                // root view instead of stacking a second one beside it.
                if (getChildCount() > 0){
                    removeAllViews();
                }

                ReactRootView reactView = new ReactRootView(context);
                reactView.startReactApplication(reactInstanceManager, componentName, bundle);
                addView(reactView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Called right after addView so the new root view is measured and placed at the
                // current size of this view.
                reLayout();
                // Only the presence of the key matters; its value is never read.
                if (data.hasKey("removemonitor")) {
                    removeVisibleStatistics();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        setPVData(jsonData);
    }

    /**
     * Parses the JSON with Gson and passes the bean to the inherited setPVData with 0 as the
     * second argument. Parse errors are logged and no data is set.
     */
    private void setPVData(String data) {
        if (TextUtils.isEmpty(data)) return;

        try {
            AdvertItemBean advertItemBean = new Gson().fromJson(data, AdvertItemBean.class);
            if (null != advertItemBean){
                setPVData(advertItemBean, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until the view has a non-zero size. It re-measures with EXACTLY specs at the
     * current size and lays out at the same bounds. For example, a 1080x300 view at left 0 and top
     * 50 is laid out to (0, 50, 1080, 350).
     */
    public void reLayout(){
        //强制刷新布局
        if(getWidth()>0&&getHeight()>0){
            measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getWidth() + getLeft(), getHeight() + getTop());
        }
    }
}
