/*
 * Status listener for the React root view: when content first should appear, it signals boot
 * resume on the fragment's mSurfaceStatusNotifier, but only while the fragment is resumed and
 * visible to the user.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import com.calbedor.mainlib.business.reactnative.base.instance.AHReactRootView;

class LocationProvinceCityFragment$3 implements AHReactRootView.AHRootViewStatusListener {
    final /* synthetic */ LocationProvinceCityFragment this$0;

    LocationProvinceCityFragment$3(LocationProvinceCityFragment this$0) {
        this.this$0 = this$0;
    }

    public void isFirstShouldContentAppeared() {
        if (this.this$0.isResumed() && this.this$0.getUserVisibleHint()) {
            this.this$0.mSurfaceStatusNotifier.notifyOnBootResume();
        }
    }
}
