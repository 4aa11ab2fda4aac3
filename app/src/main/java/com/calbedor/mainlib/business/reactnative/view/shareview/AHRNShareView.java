/*
 * Native placeholder view for a share component that turns share-screen click callbacks into JS
 * events. On construction it adds itself to both static listener lists of AHRNShareActivity, and
 * AHRNShareViewManager removes it on host destroy. A platform click sends onShareClick with the
 * platform string, and an extension click sends onExtendClick with the item text and its position.
 */
package com.calbedor.mainlib.business.reactnative.view.shareview;

import android.content.Context;
import android.view.View;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.bean.ExSharePlatform;
import com.calbedor.mainlib.business.reactnative.AHRNShareActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class AHRNShareView extends View implements AHRNShareActivity.OnShareListener
                                                ,AHRNShareActivity.OnShareExtListener{

    public AHRNShareView(Context context) {
        super(context);

        AHRNShareActivity.addOnBrandsDataReqListener(this);

        AHRNShareActivity.addExtFuncClickListener(this);

    }

    @Override
    public void onClickShare(int key, AHBaseShareDrawer.SharePlatform platform) {
        // Callbacks carry a key, and only the view whose id equals it emits, so one screen's
        // clicks do not reach other share views.
        if (key != getId()) {
            return;
        }
        WritableMap data = Arguments.createMap();
        data.putString("platform", AHRNShareActivity.getPlatformStr(platform));
        ((ReactContext)(getContext())).getJSModule(RCTEventEmitter.class).receiveEvent(key, "onShareClick", data);
    }

    @Override
    public void onClickExtFunc(int key, ExSharePlatform exSharePlatform, int position) {
        if (key != getId()) {
            return;
        }
        WritableMap data = Arguments.createMap();
        data.putInt("index",position);
        data.putString("platform",exSharePlatform.text);
        ((ReactContext)(getContext())).getJSModule(RCTEventEmitter.class).receiveEvent(key, "onExtendClick", data);
    }
}
