/*
 * Completion callback for building the React instance manager; it holds the fragment and the
 * launching intent. On success it keeps the manager on the fragment, starts the component named by
 * mCustomView in mReactRootView, and hands that view to the province list as its hot-city view.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import android.content.Intent;

import com.calbedor.mainlib.business.reactnative.base.instance.IReactInstanceBuilderListener;
import com.facebook.react.ReactInstanceManager;

class LocationProvinceCityFragment$4 implements IReactInstanceBuilderListener {
    final /* synthetic */ Intent val$intent;
    final /* synthetic */ LocationProvinceCityFragment this$0;

    LocationProvinceCityFragment$4(LocationProvinceCityFragment this$0, Intent intent) {
        this.this$0 = this$0;
        this.val$intent = intent;
    }

    public void onInstanceMangerBuilder(ReactInstanceManager manager) {
        this.this$0.mReactInstanceManager = manager;
        this.this$0.mReactRootView.startReactApplication(this.this$0.mReactInstanceManager, this.this$0.mCustomView, null);
        // A missing height extra gives 0.
        this.this$0.mLocationList.setHotCityView(this.val$intent.getStringExtra("rNCustomViewTitle"), this.this$0.mReactRootView, this.val$intent.getIntExtra("rnCustomViewHeight", 0));
    }

    public void onError() {
    }
}
